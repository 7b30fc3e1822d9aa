package pl.valradex.ecgcore.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.Models.OrderDetails;

import java.text.DecimalFormatSymbols;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;

/**
 * Payment details of one order, opened from the payments list over the whole screen: order number,
 * medical facility, date, amount and payment status.
 */
public class FragmentPaymentInfo extends Fragment {

    private static final String SERIALIZABLE_ORDER_DETAILS = "SERIALIZABLE_ORDER_DETAILS";

    private OrderDetails orderDetails;

    public static FragmentPaymentInfo newInstance(OrderDetails orderDetails) {
        FragmentPaymentInfo fragment = new FragmentPaymentInfo();
        Bundle args = new Bundle();
        args.putSerializable(SERIALIZABLE_ORDER_DETAILS, orderDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderDetails = (OrderDetails) getArguments().getSerializable(SERIALIZABLE_ORDER_DETAILS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);

        addLine(content, getString(R.string.menu_title_payment) + " #" + orderDetails.getIdSerwer(), 20);
        addLine(content, orderDetails.getMedicalFacilityName(), 16);
        addLine(content, DateTimeUtils.parseDateFinals(orderDetails.getDateTime()), 16);
        // Same amount text as the payments list: the locale's decimal separator and the currency.
        addLine(content, String.valueOf(orderDetails.getPrice()).replace('.', new DecimalFormatSymbols().getDecimalSeparator())
                + " " + orderDetails.getCurrencyCode(), 16);
        addLine(content, getString(R.string.text_status) + ": " + getString(getStatus()), 16);

        // The view is laid over the screen's content, so it is opaque and takes the touches.
        ScrollView view = new ScrollView(getActivity());
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        view.addView(content);
        return view;
    }

    /**
     * Paid and not in payment is paid, in payment is processing, anything else is rejected, as in
     * the payments list.
     */
    private int getStatus() {
        if (orderDetails.getIsPaid() && !orderDetails.getIsDuringPayment()) {
            return R.string.text_pay_status_paid;
        } else if (orderDetails.getIsDuringPayment()) {
            return R.string.text_pay_status_processing;
        }
        return R.string.text_pay_status_rejected;
    }

    private void addLine(LinearLayout content, String text, int sizeSp) {
        TextView line = new TextView(getActivity());
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        line.setTextColor(Color.BLACK);
        content.addView(line);
    }
}
