package pl.valradex.ecgcore.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.Models.OrderDetails;

import java.text.DecimalFormatSymbols;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.medappekg.fragment.raports.adapters.PaymentsAdapter;

/**
 * Payment details of one order, opened from the payments list over the whole screen: order number,
 * medical facility, date, amount and payment status.
 */
public class FragmentPaymentInfo extends Fragment {

    /**
     * Bundle key under which newInstance stores the order and onCreate reads it back.
     */
    private static final String SERIALIZABLE_ORDER_DETAILS = "SERIALIZABLE_ORDER_DETAILS";

    private OrderDetails orderDetails;

    /**
     * The way to create this fragment with its order. onCreate reads the order only from the
     * arguments, so a fragment built without them fails there.
     */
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
        // Read each time the fragment is created, also after recreation. The id, facility, date,
        // price and currency shown below all come from this order.
        orderDetails = (OrderDetails) getArguments().getSerializable(SERIALIZABLE_ORDER_DETAILS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain title, txv_info1, txv_dataReading, txv_amount and txv_status. A
        // missing id gives a NullPointerException below.
        View view = inflater.inflate(R.layout.fragment_payment_info, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.menu_title_payment) + " #" + orderDetails.getIdSerwer());
        ((TextView) view.findViewById(R.id.txv_info1)).setText(orderDetails.getMedicalFacilityName());
        ((TextView) view.findViewById(R.id.txv_dataReading)).setText(DateTimeUtils.parseDateFinals(orderDetails.getDateTime()));
        // Same amount text as the payments list: the locale's decimal separator and the currency.
        ((TextView) view.findViewById(R.id.txv_amount)).setText(String.valueOf(orderDetails.getPrice()).replace('.', new DecimalFormatSymbols().getDecimalSeparator())
                + " " + orderDetails.getCurrencyCode());
        ((TextView) view.findViewById(R.id.txv_status)).setText(getString(R.string.text_status) + ": " + getString(PaymentsAdapter.getStatus(orderDetails)));
        return view;
    }
}
