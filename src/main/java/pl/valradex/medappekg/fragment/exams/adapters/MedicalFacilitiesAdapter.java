/*
 * Shows a list of medical facility wrappers as swipe rows, each with name, address, price and
 * maximum description time. Send and Show taps go to a callback together with the single reading
 * the adapter was built with. setData replaces the list contents but does not call any notify
 * method, so the caller must refresh the view. Each bind goes through InitializeElements, which
 * sets the swipe behaviour, the click handlers and the texts, and registers the row with
 * mItemManger.
 */
package pl.valradex.medappekg.fragment.exams.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.example.Models.MedicalFacilityPricing;
import com.example.Models.Readings;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Models.MedicalFacilitiesWrapper;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.Holders.ViewHolderMedicalFacilities;
import pl.valradex.medappekg.R;

public class MedicalFacilitiesAdapter extends RecyclerSwipeAdapter<ViewHolderMedicalFacilities> {


    /**
     * Public and also returned by getListMedicalFacilities, so outside code can change the rows
     * directly; getItemCount reads its size.
     */
    public ArrayList<MedicalFacilitiesWrapper> listMedicalFacilities = new ArrayList<>();
    public Context context;

    private OnClickMedicalFacilitiesAdapter onClickMedicalFacilitiesAdapter;
    public Readings readings;

    /**
     * The same reading is passed to every row's callback.
     */
    public MedicalFacilitiesAdapter(Context context, Readings readings,OnClickMedicalFacilitiesAdapter onClickMedicalFacilitiesAdapter) {
        this.context = context;
        this.readings = readings;
        this.onClickMedicalFacilitiesAdapter = onClickMedicalFacilitiesAdapter;
    }

    /**
     * The given list is copied, not kept. Passing the list returned by getListMedicalFacilities
     * would leave it empty, because it is cleared before the copy.
     */
    public void setData(List<MedicalFacilitiesWrapper> list) {
        listMedicalFacilities.clear();
        listMedicalFacilities.addAll(list);
    }

    public ArrayList<MedicalFacilitiesWrapper> getListMedicalFacilities() {
        return listMedicalFacilities;
    }

    @Override
    public ViewHolderMedicalFacilities onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clinics_item_swipe, parent, false);
        ViewHolderMedicalFacilities vh = new ViewHolderMedicalFacilities(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolderMedicalFacilities holder, final int position) {
        // The position indexes listMedicalFacilities directly.
        final MedicalFacilitiesWrapper medicalFacilities = listMedicalFacilities.get(position);
        InitializeElements(holder, position, medicalFacilities);
    }

    @Override
    public int getItemCount() {
        return listMedicalFacilities.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id from clinics_item_swipe.
        return R.id.swipe;
    }

    //region Utils

    private void InitializeElements(final ViewHolderMedicalFacilities holder, final int position, final MedicalFacilitiesWrapper medicalFacilities) {
        // Pull-out mode with bottom_wrapper on the right edge reveals the Send and Show buttons
        // when the row is dragged left.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper));
        // Tapping the row surface opens it instead of selecting it, and click-to-close lets a
        // later tap close it again.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.swipeLayout.setClickToClose(true);
                holder.swipeLayout.open();
            }
        });
        // The callbacks capture the wrapper bound at this moment, so a tap reports the item
        // currently shown in the row.
        holder.tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onClickMedicalFacilitiesAdapter != null)
                    onClickMedicalFacilitiesAdapter.onClickSend(medicalFacilities, readings);
            }
        });
        holder.tvShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onClickMedicalFacilitiesAdapter != null)
                    onClickMedicalFacilitiesAdapter.onClickShow(medicalFacilities, readings);
            }
        });
        // Lets the swipe adapter track each row's open or closed state by position across recycled
        // holders.
        mItemManger.bindView(holder.itemView, position);

        // An empty or null name leaves the text view unchanged.
        if (!StringUtils.isEmptyOrNull(medicalFacilities.getMedicalFacilities().getName()))
            holder.name.setText(medicalFacilities.getMedicalFacilities().getName());

        holder.address.setText(ECGUtils.BuildAddress(medicalFacilities.getMedicalFacilities()));

        // getPriceExamination is assumed non-null; only the payment may be missing, and without it
        // the price and time fields are cleared.
        if (medicalFacilities.getPriceExamination().getPayment() != null) {
            // The price text uses the same format as the send screen, for example "120.5 EUR"
            // becomes "120,5 EUR" with a comma separator.
            StringBuilder stringBuilder = new StringBuilder();
            MedicalFacilityPricing medicalFacilityPricing = medicalFacilities.getPriceExamination().getPayment();
            stringBuilder.append(medicalFacilityPricing.getPrice()).append(" ").append(medicalFacilityPricing.getCurrencyCode());
            holder.price.setText(stringBuilder.toString().replace('.', getDecimalSeparator()));
            // Each non-zero unit adds " N <unit word>" after the text_in prefix. For example, days
            // 1, hours 2 and minutes 0 give "<text_in> 1 <day word> 2 <hour word>".
            DateTimeUtils.TimeForDescription time = DateTimeUtils.convertMinutesToYMDHM(medicalFacilityPricing.getMaxDescriptionTime());
            StringBuilder stringBuilderTime = new StringBuilder();
            String year = time.years == 0 ? "" : (" " + String.valueOf(time.years) + " " + context.getString(R.string.text_time_value_year));
            String month = time.months  == 0 ? "" : (" " + String.valueOf(time.months) + " " + context.getString(R.string.text_time_value_month));
            String day = time.days  == 0 ? "" : (" " + String.valueOf(time.days) + " " + context.getString(R.string.text_time_value_day));
            String hours = time.hours  == 0 ? "" : (" " + String.valueOf(time.hours) + " " + context.getString(R.string.text_time_value_hour));
            String mins =  time.mins  == 0 ? "" : (" " + String.valueOf(time.mins) + " " + context.getString(R.string.text_time_value));

            // When every unit is zero, the text ends in " 0 <minute word>" instead of just the
            // prefix.
            if(year.equals("") && month.equals("") && day.equals("") && hours.equals("") && mins.equals("")) {
                mins = (" " + String.valueOf(time.mins) + " " + context.getString(R.string.text_time_value));
            }

            stringBuilderTime.append(context.getString(R.string.text_in)).append(year).append(month).append(day).append(hours).append(mins);
            holder.time.setText(stringBuilderTime.toString());
        } else {
            // Both fields are cleared because a recycled holder may still show another facility's
            // price and time.
            holder.price.setText("");
            holder.time.setText("");
        }
    }

    public char getDecimalSeparator() {
        // The separator comes from the default locale's format symbols and is read on every call.
        DecimalFormatSymbols decimalFormat = new DecimalFormatSymbols();
        return decimalFormat.getDecimalSeparator();
    }

    //endregion

    //region Interface
    public interface OnClickMedicalFacilitiesAdapter {
        /**
         * Called by a row's Send button; onClickShow is called by its Show button. Both receive
         * the row's wrapper and the adapter's reading.
         */
        void onClickSend(MedicalFacilitiesWrapper medicalFacilities, Readings readings);
        void onClickShow(MedicalFacilitiesWrapper medicalFacilities, Readings readings);
    }
    //endregion

}
