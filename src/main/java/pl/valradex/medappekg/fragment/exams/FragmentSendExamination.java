/*
 * Shows one medical facility's name, address, maximum description time and price for a reading,
 * and sends an order for that reading when the accept button is tapped. A tap on accept builds an
 * Order from the facility, pricing and reading ids, and StartSendOrder passes it to the host
 * activity. The outcome comes back as an ApiEvents of type OrderDetailsSend through EventBus, and
 * onApiEvents then shows a success dialog or an error message. The fragment is registered on
 * EventBus and holds the host interface only between onAttach and onDetach, and the host must
 * implement ITaskFragmentInterfaces.
 */
package pl.valradex.medappekg.fragment.exams;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.Models.MedicalFacilityPricing;
import com.example.Models.Order;
import com.example.Models.Readings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Models.MedicalFacilitiesWrapper;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.fragments.AFragmentSendExamination;
import pl.valradex.medappekg.R;

public class FragmentSendExamination extends AFragmentSendExamination {

    /**
     * Tag handed to iServicesListener.OnOpenFragmentListener when the user confirms the success
     * dialog.
     */
    public static final String TAG_END_SEND_EXAM = "TAG_END_SEND_EXAM";
    /**
     * Set in onAttach and cleared in onDetach; StartSendOrder sends nothing while it is null.
     */
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;
    /**
     * Kept in a field so the confirm listener can dismiss the same dialog that EndSuccess showed.
     */
    SweetAlertDialog alertDialog;

    /**
     * Public no-argument constructor that the framework needs to re-create the fragment; callers
     * use newInstance.
     */
    public FragmentSendExamination() {
    }

    /**
     * Both objects go into the argument bundle as Serializable values, which the framework keeps
     * when it re-creates the fragment.
     */
    public static FragmentSendExamination newInstance(MedicalFacilitiesWrapper medicalFacilities, Readings readings) {
        FragmentSendExamination fragment = new FragmentSendExamination();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_MEDICAL_FALCILITIES", medicalFacilities);
        args.putSerializable("SERIALIZABLE_READINGS", readings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is not used; this fragment's own layout is inflated and returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ragment, container, false);
        // The empty listener makes the root view consume taps, so they do not fall through to
        // views beneath the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // These helpers look up children of the inflated view, so they must run after inflate and
        // before the view is returned.
        InitializeToolbar(view,getString(R.string.v_send_reading).toUpperCase());
        InitializeTextView(view);
        InitializeLinearlLayout(view);
        InitializeMenuItemEcg(view);
        return view;
    }

    @Override
    public void InitializeTextView(View view) {
        super.InitializeTextView(view);
        // Without a facility wrapper, none of the facility texts below are set.
        if (medicalFacilities != null) {
            // An empty or null name leaves the name view unchanged.
            if (!StringUtils.isEmptyOrNull(medicalFacilities.getMedicalFacilities().getName())) {
                txv_name.setText(medicalFacilities.getMedicalFacilities().getName());
            }
            txv_address.setText(ECGUtils.BuildAddress(medicalFacilities.getMedicalFacilities()));
        // Time and price are filled only when both the price examination and its payment are
        // present.
        if (medicalFacilities.getPriceExamination() != null && medicalFacilities.getPriceExamination().getPayment() != null) {
            MedicalFacilityPricing temPay = medicalFacilities.getPriceExamination().getPayment();
            StringBuilder stringBuilder = new StringBuilder();
            // Index 0 holds days, 1 holds hours and 2 holds minutes; each later non-zero part
            // starts on a new line when an earlier part is non-zero. For example, {1, 2, 30} gives
            // " 1 <day word>\n2 <hour word>\n30 <minute word>".
            int[] minudsDays = DateTimeUtils.covertMinutesToDaysHoursMins(temPay.getMaxDescriptionTime());
            String day = minudsDays[0] == 0 ? "" : (" " + String.valueOf(minudsDays[0]) + " " + StringUtils.getStringPlural(minudsDays[0], "text_time_value_day", getContext()));
            String hours = minudsDays[1] == 0 ? "" : (((minudsDays[0] != 0) ? "\n" : "") + String.valueOf(minudsDays[1]) + " " + getContext().getString(R.string.text_time_value_hour));
            String mins = minudsDays[2] == 0 ? "" : (((minudsDays[0] != 0 || minudsDays[1] != 0) ? "\n" : "") + String.valueOf(minudsDays[2]) + " " + getContext().getString(R.string.text_time_value));
            // When all three parts are zero, the text reads "0 <minute word>" instead of staying
            // empty.
            if (day.equals("") && hours.equals("") && mins.equals("")) {
                mins = (String.valueOf(minudsDays[2]) + " " + getContext().getString(R.string.text_time_value));
            }
            stringBuilder.append(day).append(hours).append(mins);
            txv_time.setText(stringBuilder.toString());
            // The builder is cleared so it can be reused for the price text.
            stringBuilder.setLength(0);
            stringBuilder.append(temPay.getPrice()).append(" ").append(temPay.getCurrencyCode());
            // Each '.' in the price text is replaced by getDecimalSeparator's character, so "49.99
            // EUR" becomes "49,99 EUR" where the separator is a comma.
            txv_price.setText(stringBuilder.toString().replace('.', getDecimalSeparator()));
        }

        }
    }

    private void InitializeMenuItemEcg(View view) {
        btn_accept = ((MenuItemEcg) view.findViewById(R.id.btn_accept));
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are read from the wrapper, its payment and the reading without null
                // checks, so all of them must be present when the button is tapped.
                Order order = new Order();
                order.setMedicalFacilityId(medicalFacilities.getMedicalFacilities().getIdSerwer());
                order.setMedicalFacilityPricingId(medicalFacilities.getPriceExamination().getPayment().getServerId());
                order.setPatientId(readings.getPatientId());
                order.setReadingId(readings.getIdSerwer());
                order.setReadingDataTime(readings.getReadingStartDate());
                StartSendOrder(order);
            }
        });
    }

    private void StartSendOrder(Order order) {
        // The info layout is shown before the network check. EndError hides it again, and on
        // success it stays visible until the dialog is confirmed.
        layout_info.setVisibility(View.VISIBLE);
        // The host does the sending, and the result arrives later in onApiEvents.
        if (ECGUtils.IsNetwork(getActivity(), userItem)) {
            if (iTaskFragmentInterfaces != null)
                iTaskFragmentInterfaces.startSendOrder(EFragmentType.Order, order);
        } else
            EndError(getString(R.string.text_error_send_description_error_2));
    }

    private void EndSuccess() {
        // The dialog cannot be cancelled, so the user must press confirm, which hides the info
        // layout and notifies iServicesListener.
        alertDialog = showAlertInfoBluetooth();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void EndError(String msg) {
        // Hiding the info layout after the message leaves the accept button usable for another
        // try.
        aInfoUtils.showInfo(msg);
        layout_info.setVisibility(View.GONE);
    }

    /**
     * Builds the success dialog shown after the order is sent; nothing here calls show.
     */
    private SweetAlertDialog showAlertInfoBluetooth() {
        return new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.v_msg_send_data_reading_success))
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // If the fragment is no longer attached to an activity, confirming does
                        // nothing and the dialog stays open.
                        if (getActivity()!=null) {
                            layout_info.setVisibility(View.GONE);
                            if (iServicesListener != null){
                                iServicesListener.OnOpenFragmentListener(TAG_END_SEND_EXAM);
                            }
                            // Dismisses the dialog stored in the field, which is the same object
                            // passed to this listener.
                            alertDialog.dismissWithAnimation();
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so API events are delivered only while the fragment
        // is attached.
        EventBus.getDefault().register(this);
        // A host that does not implement the interface makes attaching fail with a
        // RuntimeException.
        if (context instanceof ITaskFragmentInterfaces)
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        else
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view and dialog calls below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        // Only OrderDetailsSend is handled and other API types are ignored; isChange true means
        // the order was accepted.
        switch (apiEvents.apiType) {
            case OrderDetailsSend: {
                if (apiEvents.isChange)
                    EndSuccess();
                 else
                    EndError(getString(R.string.text_error_send_description_error_1));
                break;
            }
        }
    }
}
