/*
 * Shows patients as swipeable rows with the server id, names, PESEL and two address lines, plus a
 * right-edge panel whose buttons report the patient through OnClickPatientAdapter. Tapping a row's
 * surface opens its panel, and mItemManger tracks which rows are open. getFilter narrows the rows
 * by a text query against a snapshot held in originalList and publishes the result into data.
 * notifyData swaps in a new list and clears that snapshot. When isFromExams is true, the file
 * button is shown and the edit button hidden.
 */
package pl.valradex.ecgcore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.example.Models.Patient;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.holders.PatientHolder;

/**
 * Class provides an adapter for a list of patients. It show a contact of a specific patient in each item.
 * Besides, each item contains swippable options - edit or patient file, and video.
 *
 */

public class PatientSwipeAdapter extends RecyclerSwipeAdapter<PatientHolder> implements Filterable
{
    /**
     * These are the rows currently shown. After a filter run this is the filtered list, not the
     * one passed to the constructor.
     */
    public List<Patient>    data;
    public Context    context;
    private OnClickPatientAdapter   onClickPatientAdapter;
    boolean isFromExams = false;

    /**
     * originalList is filled from data on the first filter run with a non-empty data list and is
     * reset by notifyData, so the next filter run takes a fresh copy of the new list.
     */
    private  List<Patient> originalList = new ArrayList<>();

    public PatientSwipeAdapter(Context c, List<Patient> myDataset, OnClickPatientAdapter onClickPatientAdapter, boolean isFromExams) {
        context = c;
        data = myDataset;
        this.onClickPatientAdapter = onClickPatientAdapter;
        this.isFromExams = isFromExams;
    }

    public PatientHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_item_swipe_call, parent, false);

        return new PatientHolder(v);
    }

    @Override
    public void onBindViewHolder(final PatientHolder viewHolder, int position)
    {
        final Patient patient = data.get(position);

        viewHolder.txv_id.setText(String.valueOf(patient.getIdSerwer()));
        viewHolder.txv_firstName.setText(patient.getFirstName());
        viewHolder.txv_lastName.setText(patient.getLastName());

        viewHolder.txv_pesel.setText(patient.getPESEL());

        // City with postal code forms the upper address line, and street with house and apartment
        // numbers forms the lower one, both formatted by StringUtils.
        String miejscowosc = StringUtils.parseCityAndPostalCode(patient.getCity(), patient.getPostalCode());
        viewHolder.txv_address_upper.setText(miejscowosc);

        String ulica = StringUtils.parseStreetAndHouseNumbers(patient.getStreet(), patient.getHouseNumber(), patient.getApartmentNumber());
        viewHolder.txv_address_lower.setText(ulica);

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // bottom_wrapper is the panel pulled out from the right edge in PullOut mode.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap on the surface turns on click-to-close for this row and opens its
                // panel.
                viewHolder.swipeLayout.setClickToClose(true);
                viewHolder.swipeLayout.open();
            }
        });

        // mItemManger is member in RecyclerSwipeAdapter Class
        mItemManger.bindView(viewHolder.itemView, position);


        // Only the true case changes visibility. With isFromExams false, both buttons keep their
        // layout defaults, which hold for every row because the flag is fixed per adapter.
        if(isFromExams) {
            viewHolder.btn_patient_file.setVisibility(View.VISIBLE);
            viewHolder.btn_patient_edit.setVisibility(View.GONE);
        }

        viewHolder.btn_patient_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the buttons do nothing.
                if(onClickPatientAdapter != null)
                    onClickPatientAdapter.onClickEdit(patient);
            }
        });

        viewHolder.btn_patient_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file button reports through onClickEdit, the same callback as the edit
                // button.
                if(onClickPatientAdapter != null)
                    onClickPatientAdapter.onClickEdit(patient);
            }
        });



        viewHolder.btn_patient_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickPatientAdapter != null)
                    onClickPatientAdapter.onClickVideo(patient);
            }
        });



    }

    public interface OnClickPatientAdapter
    {
        public void onClickDelete(Patient patient);

        public void onClickEdit(Patient patient);

        void onClickVideo(Patient patient);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Tells RecyclerSwipeAdapter the id of the swipe layout in every row, which the item manager
     * uses to find it.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Each call builds a new Filter. performFiltering runs on a worker thread, and publishResults
     * applies the result on the main thread.
     */
    public Filter getFilter()
    {

            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    // If data is empty on a run, the snapshot stays empty and is taken again on
                    // the next run.
                    FilterResults filterResults = new FilterResults();
                    List<Patient> filteredPatientList = new ArrayList<>();

                    // We implement here the filter logic

                    if (originalList.isEmpty())
                    {
                        // Keep a copy of the unfiltered list so later filtering starts from all patients
                        originalList.addAll(data);
                    }

                    filteredPatientList.clear();

                    // A null or empty query restores every patient from the snapshot.
                    if (constraint == null || constraint.length() <= 0)
                    {
                        filteredPatientList.addAll(originalList);
                    }
                    else
                    {
                        // We perform filtering operation
                        String s_cont = constraint.toString().toLowerCase();

                        // Each patient becomes one search text: id, "=", first and last name, "=",
                        // then city, postal code, street, house and apartment number. Names, city
                        // and street are lowercased, with null turned into an empty string. Postal
                        // code and the numbers are appended unchanged, so a null among them reads
                        // as the text null. For example, id 12, first name Ann and no last name
                        // give a text starting "12=ann =", which the query "2=A" matches after
                        // lowercasing.
                        for(int i = 0; i < originalList.size(); i++)
                        {
                            String s_text = originalList.get(i).getIdSerwer()
                                            + "=" +
                                            (originalList.get(i).getFirstName() != null ? originalList.get(i).getFirstName().toLowerCase() : "") + " " +
                                            (originalList.get(i).getLastName() != null ? originalList.get(i).getLastName().toLowerCase() : "")
                                            + "=" +
                                            (originalList.get(i).getCity() != null ? originalList.get(i).getCity().toLowerCase() : "") + " " +
                                            originalList.get(i).getPostalCode() + " " +
                                            (originalList.get(i).getStreet() != null ? originalList.get(i).getStreet().toLowerCase() : "") + " " +
                                            originalList.get(i).getHouseNumber() + " " +
                                            originalList.get(i).getApartmentNumber();

                            // This is a plain substring match, so a query can span field
                            // boundaries such as the "=" separators.
                            if(s_text.contains(s_cont))
                            {
                                filteredPatientList.add(originalList.get(i));
                            }
                        }
                    }

                    filterResults.count = filteredPatientList.size();

                    filterResults.values = filteredPatientList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Replaces data but not originalList, so a later, broader query still searches
                    // all patients.
                    data = (List<Patient>) results.values;

                    notifyDataSetChanged();
                }
            };

            return filter;
    }

    public void notifyData(List<Patient> patientsList)
    {
        // Replaces the shown list and resets originalList, so the next filter starts from this list.
        data = patientsList;
        originalList = new ArrayList<>();

        notifyDataSetChanged();
    }

}
