/*
 * Lists the current measurement unit for two kinds of measurement in a RecyclerView and lets the
 * user change each one. Each row carries a pre-built unit-selection dialog whose target is this
 * fragment. When the user picks a unit, onActivityResult passes it to saveChosenUnit, which
 * replaces the user's UnitsPerUser record and then rebuilds the list. The adapter shares the
 * unitsList object with the fragment, so rebuilding the list and calling notifyDataSetChanged
 * redraws the rows with the unit names looked up again.
 */
package pl.valradex.medappekg.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Enums.EExamTypes;

import java.util.ArrayList;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Groups.GroupUnits;
import pl.valradex.ecgcore.Interfaces.ITargetFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.dialogfragment.UnitSelectionDialogFragment;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.ecgcore.model.Unit;
import pl.valradex.ecgcore.model.UnitsPerUser;
import pl.valradex.medappekg.R;

/**
 * Klasa fragmentu ustawień.
 */
public class SettingsFragmentPatientUnits extends ASupportFragmentEKG implements ITargetFragment {

    RecyclerView rvUnits;
    RecyclerView.LayoutManager manager;
    UnitAdapter adapter;
    ArrayList<GroupUnits> unitsList = new ArrayList<>();

    @Override
    public void SetActionBar() {     }

    public static SettingsFragmentPatientUnits newInstance()
    {
        return new SettingsFragmentPatientUnits();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_units, container, false);

        rvUnits = (RecyclerView)v.findViewById(R.id.rvUnits);

        initializeUnitsList();
        initializeRecyclerView();

        return v;
    }

    private void initializeUnitsList()
    {
        // Clearing first keeps repeated calls from saveChosenUnit from adding duplicate rows; each
        // call also creates fresh dialog instances.
        unitsList.clear();

        // The true flag marks the row as single-unit, so a tap opens the dialog; the null argument
        // is the unused fragment for the other path.
        unitsList.add(new GroupUnits(EExamTypes.Sugar, EMeasuredParameters.GlucoseLevelBefore, true,
                UnitSelectionDialogFragment.newInstance(Unit.getAvailableUnits(EExamTypes.Sugar, EMeasuredParameters.GlucoseLevelBefore)), null));


        unitsList.add(new GroupUnits(EExamTypes.Temperature, EMeasuredParameters.Temperature, true,
                UnitSelectionDialogFragment.newInstance(Unit.getAvailableUnits(EExamTypes.Temperature, EMeasuredParameters.Temperature)), null));

    }

    private void initializeRecyclerView()
    {
        manager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
        rvUnits.setLayoutManager(manager);

        // Passing this as the ITargetFragment makes every dialog opened from a row return its
        // result to this fragment's onActivityResult.
        adapter = new UnitAdapter(MyApplication.getContext(), unitsList, this);
        rvUnits.setAdapter(adapter);
    }

    @Override
    public Fragment returnTargetFragment() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // DIALOG_REQUEST_CODE matches the request code that openDialog assigns, and the extra is checked because
        // a cancelled dialog may return no data.
        if(requestCode == UnitSelectionDialogFragment.DIALOG_REQUEST_CODE && data != null && data.hasExtra("CHOSEN_UNIT"))
        {
            Unit u = (Unit)data.getSerializableExtra("CHOSEN_UNIT");
            saveChosenUnit(u);
        }
    }

    public void saveChosenUnit(Unit newUnit)
    {
        // Looks up the unit currently in use for the same exam type and parameter, then finds the
        // stored link between that unit and the user's server id.
        Unit current = Unit.getCurrentUnit(newUnit.getExamType(), newUnit.getMeasuredParameterId(), userItem);
        UnitsPerUser uu = UnitsPerUser.getFromDatabase(userItem.getIdServera(), current.getUnitId());

        // If a link exists, its doctor flag is kept, and the old row is deleted and replaced with
        // one for the new unit; exceptions are only printed, and the list is rebuilt either way.
        if(uu != null)
        {
            try {
                boolean isDoctor = uu.isDoctor();

                uu.delete();
                UnitsPerUser newUU = new UnitsPerUser(newUnit.getUnitId(), userItem.getIdServera(), isDoctor);
                newUU.save();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // With no existing link, the doctor flag is true in every application type other than
            // PATIENT.
            UnitsPerUser newUunit = new UnitsPerUser(newUnit.getUnitId(), userItem.getIdServera(), Finals.APPLICATION_TYPE != EApplicationType.PATIENT);
            newUunit.save();
        }

        // The list is rebuilt and the adapter refreshed so onBindViewHolder shows the new current
        // unit.
        initializeUnitsList();
        adapter.notifyDataSetChanged();
    }

    private void setSameUnitForSugarAfterAsBefore(Unit newUnit)
    {
        // Acts only when the unit has exam type 8 and parameter 0; it then applies the same
        // replace-or-create step to the record for exam type 8 and parameter 1.
        if(newUnit.getExamType() == 8 && newUnit.getMeasuredParameterId() == 0)
        {
            Unit current = Unit.getCurrentUnit(8, 1, userItem);
            UnitsPerUser uu = UnitsPerUser.getFromDatabase(userItem.getIdServera(), current.getUnitId());

            if(uu != null)
            {
                try {
                    boolean isDoctor = uu.isDoctor();

                    uu.delete();
                    UnitsPerUser newUU = new UnitsPerUser(newUnit.getUnitId(), userItem.getIdServera(), isDoctor);
                    newUU.save();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                UnitsPerUser newUunit = new UnitsPerUser(newUnit.getUnitId(), userItem.getIdServera(), Finals.APPLICATION_TYPE != EApplicationType.PATIENT);
                newUunit.save();
            }
        }
    }

    /*** KLASA ADAPTERA RECYCLERVIEW ***/
    public class UnitAdapter extends RecyclerView.Adapter<UnitViewHolder> {
        /**
         * This initial list is replaced by the constructor with the fragment's own unitsList
         * object, so changes to that list reach the adapter.
         */
        private ArrayList<GroupUnits> data = new ArrayList<>();
        private Context context;
        private ITargetFragment iTargetFragment;

        public UnitAdapter(Context c, ArrayList<GroupUnits> exams, ITargetFragment itf) {
            this.context = c;
            this.data = exams;
            this.iTargetFragment = itf;
        }

        @Override
        public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unit_holder_item, parent, false);
            UnitViewHolder holder = new UnitViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(UnitViewHolder holder, int position) {
            final GroupUnits item = this.data.get(position);

            holder.tvCaption.setText(item.getFriendlyExamName(context));
            // The unit name is looked up on every bind rather than cached, which is what lets a
            // refresh show a newly saved unit.
            holder.tvValue.setText(Unit.getCurrentUnit(item.examType, item.parameter, userItem).getUnitName());

            // Row backgrounds alternate between two greys based on MathUtils.isEven(position).
            if(MathUtils.isEven(position)) {
                holder.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
            } else {
                holder.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
            }

            // Both groups built in initializeUnitsList pass true, so every row here takes the
            // dialog branch.
            if(item.isSingleUnit)
            {
                holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.ekg_color_3));
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDialog(item.unitDialog);
                    }
                });
            }
            else
            {
                holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.ekg_color_19));
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFragment(item.complexUnitFragment);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        private void openDialog(DialogFragment dialog)
        {
            // A null dialog is ignored, and the target is set only when an ITargetFragment was
            // supplied; without it, no result reaches onActivityResult.
            if(dialog != null)
            {
                dialog.setCancelable(true);
                if(iTargetFragment != null) {
                    dialog.setTargetFragment(iTargetFragment.returnTargetFragment(), UnitSelectionDialogFragment.DIALOG_REQUEST_CODE);
                }

                // The dialog is shown with the outer fragment's fragment manager under the tag
                // "units".
                dialog.show(getFragmentManager(), "units");
            }
        }

        private void openFragment(Fragment fragment)
        {

        }
    }

    /*** KLASA VIEWHOLDERA DLA RECYCLERVIEW ***/
    public class UnitViewHolder extends RecyclerView.ViewHolder {
        TextView tvCaption, tvValue;
        LinearLayout parent;
        boolean isSingleUnit;

        public UnitViewHolder(View itemView) {
            super(itemView);
            tvCaption = (TextView)itemView.findViewById(R.id.tvCaption);
            tvValue = (TextView)itemView.findViewById(R.id.tvValue);
            parent = (LinearLayout)itemView.findViewById(R.id.layoutParent);
            isSingleUnit = true;
        }
    }
}
