/*
 * Shows the current patient's exam types as a grid of switches with one "select all" checkbox, and
 * saves each on/off change straight to that exam record. onCreate loads the patient and its exam
 * list into availableTypes and works out the checkbox's starting state. onCreateView builds the
 * RecyclerView and checkbox, and onStart attaches an ExamGridAdapter over that same list. The row
 * switches and the master checkbox both change the shared list, and each detaches the other's
 * listener before setting it so one change does not cascade. A save_examtype event on EventBus
 * writes the patient's visible-types string back to the database.
 */
package pl.valradex.medappekg.fragment.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.Patient;
import com.example.Models.UserExamDB;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.MessageEventReadings;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.adapters.GridAdapter;

/**
 * The host activity must implement OnChangeExamAdapter, or onAttach throws; the reference is held
 * only while the fragment is attached.
 */
public class SettingsFragmentPatientExamTypes extends ASupportFragmentEKG {
    OnChangeExamAdapter onChangeExamAdapter;
    ExamGridAdapter examGridAdapter;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    int numberOfColumns;
    CheckBox chbx_all;
    /**
     * This one list instance is shared by the adapter and by checkBoxListener, so a flag changed
     * in either place shows in the other after notifyDataSetChanged.
     */
    List<UserExamDB> availableTypes = new ArrayList<>();
    String encodedShownExamTypes;
    /**
     * Only the GridAdapter.isAveable call in onCreate receives this list; nothing else in this
     * class reads it.
     */
    List<UserExamDB> removeExm = new ArrayList<>();
    /**
     * Stays true when there is no patient or the list is empty, so an empty grid starts with the
     * master checkbox ticked.
     */
    boolean chBxAllShouldInitiallyBeChecked = true;
    Patient userPatient;
    public static SettingsFragmentPatientExamTypes newInstance() {
        SettingsFragmentPatientExamTypes frag = new SettingsFragmentPatientExamTypes();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting from an empty list each time onCreate runs keeps database rows from being
        // appended a second time.
        availableTypes.clear();

        // If the persisted-data callback, the user item or the patient lookup yields null, the
        // later steps are skipped: availableTypes stays empty and the checkbox starts checked.
        if(onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
        }
        if(userItem != null) {
            userPatient = Patient.getFromDatabase(userItem.getIdServera());
        }
        if(userPatient != null) {
            encodedShownExamTypes = userPatient.getVisibleExamTypes();
            availableTypes.addAll(ReadingsDB.getAll(userPatient.getIdSerwer()));

            // The helper receives the patient's exam-type settings along with both lists before
            // the scan below, so the scan sees the list exactly as that call leaves it.
            GridAdapter.isAveable(userPatient.getPatientExamTypeSettings(), availableTypes, removeExm);
            // A single inactive type clears the initial master state. For example, flags true,
            // false, true set it to false and the loop stops at index 1.
            for(int j = 0 ; j < availableTypes.size(); j++) {
                if(availableTypes.get(j).isActiv() == false) {
                    chBxAllShouldInitiallyBeChecked = false;
                    break;
                }
            }
        }

        // greenrobot EventBus throws when the same subscriber registers twice, hence the check;
        // the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Applies the master state to every exam type and saves each record one by one, then redraws
     * all rows. It uses examGridAdapter, which onStart creates, so it relies on onStart having run
     * before the user can tap.
     */
    CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            for(int i = 0; i < availableTypes.size(); i++) {
                availableTypes.get(i).setActiv(isChecked);
                availableTypes.get(i).save();
            }
            examGridAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_exam_types, container, false);

        // The portrait_only resource gives one column when true and two otherwise; the adapter
        // reads numberOfColumns later to choose its striping.
        numberOfColumns = getResources().getBoolean(R.bool.portrait_only) ? 1 : 2;

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_exam_types);
        gridLayoutManager = new GridLayoutManager(MyApplication.getContext(), numberOfColumns);
        recyclerView.setLayoutManager(gridLayoutManager);

        chbx_all = (CheckBox) view.findViewById(R.id.chbx_all);
        // The state is set before the listener is attached, so this first setChecked does not
        // rewrite and save every exam type.
        chbx_all.setChecked(chBxAllShouldInitiallyBeChecked);
        chbx_all.setOnCheckedChangeListener(checkBoxListener);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh adapter is built over the same shared list on every start, so rows are rebound
        // from the flags currently in memory.
        examGridAdapter = new ExamGridAdapter(MyApplication.getContext(), availableTypes);
        recyclerView.setAdapter(examGridAdapter);
    }

    private boolean[] createExamVisibilityArray(String userExamVisibility) {
        boolean[] array = new boolean[EDeviceMeasurementType.values().length];
        if (userExamVisibility == null) { // wszystkie badania maja wlaczone wyswietlanie
            char[] chars = new char[EDeviceMeasurementType.values().length];
            for (int i = 0; i < EDeviceMeasurementType.values().length; i++) {
                if (EDeviceMeasurementType.values()[i] != EDeviceMeasurementType.NONE) {
                    array[i] = true;
                    chars[i] = '1';
                } else {
                    array[i] = false;
                    chars[i] = '0';
                }
            }
            encodedShownExamTypes = new String(chars);
            userPatient.setVisibleExamTypes(encodedShownExamTypes);
            userPatient.save();
        } else {
            char[] visibilityChars = userExamVisibility.toCharArray();
            for (int i = 0; i < EDeviceMeasurementType.values().length; i++) {
                array[i] = visibilityChars[i] == '1';
            }
        }
        return array;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnChangeExamAdapter) {
            onChangeExamAdapter = (OnChangeExamAdapter) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChangeExamAdapter");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onChangeExamAdapter = null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void SetActionBar() {
    }

    /**
     * Callback the host must provide; it takes a measurement type and the new checked state.
     */
    public interface OnChangeExamAdapter {
        void onChangeSwitch(EDeviceMeasurementType deviceMeasurementType, boolean isChecked);
    }

    /**
     * Binds each UserExamDB in the list to one row holding a name and a switch. Below API 21 rows
     * use a layout with SwitchCompat, and from 21 on a layout with the framework Switch. Both bind
     * paths carry the same logic, so a change to one must be made to the other too.
     */
    public class ExamGridAdapter extends RecyclerView.Adapter<ExamGridAdapter.ViewHolder> {
        List<UserExamDB> data;
        Context context;

        public ExamGridAdapter(Context context, List<UserExamDB> list) {
            this.data = list;
            this.context = context;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            RelativeLayout v;
            // Both layouts must have a RelativeLayout root, because the cast below and the
            // ViewHolder depend on it.
            if(Build.VERSION.SDK_INT < 21) {
                v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_exam_type_item, parent, false);
            }
            else {
                v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_exam_type_item_newapi, parent, false);
            }

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final RelativeLayout relativeLayout = holder.parent;
            final UserExamDB examtype = data.get(position);

            TextView tv_type_name = (TextView) relativeLayout.findViewById(R.id.tv_type_name);
            // The exam name is upper-cased before lookup, so "ekg" and "EKG" both resolve to
            // R.string.type_exam_1; a name with no match leaves the label empty.
            tv_type_name.setText(getGroupTitle(context, examtype.getExamName().toUpperCase()));

            if(Build.VERSION.SDK_INT < 21) {

                final SwitchCompat switch_exam = (SwitchCompat) relativeLayout.findViewById(R.id.switch_exam);
                // A recycled view still carries the listener bound for its previous position.
                // Removing it first stops setChecked from firing that listener and saving the
                // wrong record.
                switch_exam.setOnCheckedChangeListener(null);

                switch_exam.setChecked(examtype.isActiv());

                switch_exam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                        // Stores the switch state, redraws every row so text colours follow, then
                        // saves this record.
                        data.get(position).setActiv(switch_exam.isChecked());
                        notifyDataSetChanged();
                        data.get(position).save();
                        // Turning a switch on ticks the master checkbox only when every type is
                        // now active. Turning one off always unticks it. In both cases
                        // checkBoxListener is detached around setChecked, so the master change
                        // does not write the same state to every item.
                        if(switch_exam.isChecked()) {
                            boolean isAllSelect = true;
                            for(int j = 0 ; j < data.size(); j++) {
                                if(data.get(j).isActiv() == false) {
                                    isAllSelect = false;
                                    break;
                                }
                            }
                            if(isAllSelect) {
                                chbx_all.setOnCheckedChangeListener(null);
                                chbx_all.setChecked(true);
                                chbx_all.setOnCheckedChangeListener(checkBoxListener);
                            }
                        }
                        else {
                            chbx_all.setOnCheckedChangeListener(null);
                            chbx_all.setChecked(false);
                            chbx_all.setOnCheckedChangeListener(checkBoxListener);
                        }
                    }
                });

                // Tapping anywhere on the row flips the switch, and that runs the change listener
                // above just as a direct tap would.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch_exam.setChecked(!switch_exam.isChecked());
                    }
                });

                // The stripe colour comes from a position test chosen by the column count:
                // MathUtils.isEven for one column and MathUtils.fourDivHelper for two. With any
                // other count the background is left as inflated.
                if (numberOfColumns == 1) {
                    if (MathUtils.isEven(position)) {
                        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                    } else {
                        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                    }
                } else if (numberOfColumns == 2) {
                    if (MathUtils.fourDivHelper(position)) {
                        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                    } else {
                        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                    }
                }
                // Active types get black text and inactive ones the text_off colour; the redraw
                // after each toggle keeps this in step.
                if (switch_exam.isChecked()) {
                    tv_type_name.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                } else {
                    tv_type_name.setTextColor(ContextCompat.getColor(context, R.color.text_off));
                }
            }
            else {
                // Framework Switch path for API 21 and up, mirroring the SwitchCompat branch above
                // step for step.
                final Switch switch_exam = (Switch) relativeLayout.findViewById(R.id.switch_exam);
                // Cleared for the same recycling reason as in the SwitchCompat branch.
                switch_exam.setOnCheckedChangeListener(null);

                switch_exam.setChecked(examtype.isActiv());

                switch_exam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                        // Same order as the older-API branch: update the flag, redraw, then
                        // persist.
                        data.get(position).setActiv(switch_exam.isChecked());
                        notifyDataSetChanged();
                        data.get(position).save();
                        // Keeps the master checkbox in step exactly as the older-API branch does.
                        if(switch_exam.isChecked()) {
                            boolean isAllSelect = true;
                            for(int j = 0 ; j < data.size(); j++) {
                                if(data.get(j).isActiv() == false) {
                                    isAllSelect = false;
                                    break;
                                }
                            }
                            if(isAllSelect) {
                                chbx_all.setOnCheckedChangeListener(null);
                                chbx_all.setChecked(true);
                                chbx_all.setOnCheckedChangeListener(checkBoxListener);
                            }
                        }
                        else {
                            chbx_all.setOnCheckedChangeListener(null);
                            chbx_all.setChecked(false);
                            chbx_all.setOnCheckedChangeListener(checkBoxListener);
                        }
                    }
                });

                // As in the older-API branch, a row tap toggles the switch and runs its listener.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch_exam.setChecked(!switch_exam.isChecked());
                    }
                });

                // Same striping rule as the older-API branch.
                if (numberOfColumns == 1) {
                    if (MathUtils.isEven(position)) {
                        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                    } else {
                        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                    }
                } else if (numberOfColumns == 2) {
                    if (MathUtils.fourDivHelper(position)) {
                        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                    } else {
                        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                    }
                }
                // Same text colour rule as the older-API branch.
                if (switch_exam.isChecked()) {
                    tv_type_name.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                } else {
                    tv_type_name.setTextColor(ContextCompat.getColor(context, R.color.text_off));
                }
            }
        }



        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Equals the size of the shared availableTypes list, so the grid is empty when no
            // patient was loaded.
            return data.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Root of the row; onBindViewHolder finds the name and switch inside it with
             * findViewById on every bind.
             */
            RelativeLayout parent;

            public ViewHolder(RelativeLayout relativeLayout) {
                super(relativeLayout);
                parent = relativeLayout;
            }
        }
    }


    /**
     * Runs on the main thread. Only save_examtype has an effect: it writes encodedShownExamTypes,
     * as read from the patient in onCreate, back to the patient and saves it. All other events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventReadings(MessageEventReadings event) {
        switch (event.readingsEvent) {
            case save_examtype:
                userPatient.setVisibleExamTypes(encodedShownExamTypes);
                userPatient.save();
                break;
            default:
                break;
        }
    }

    /**
     * Maps an upper-case exam name to its localized label from string resources. "NONE" and any
     * name not listed both return "", so a new exam type needs a case here to get a label.
     */
    private String getGroupTitle(Context context, String key) {
        String group = "";

        switch (key) {
            case "EKG":
                group = context.getResources().getString(R.string.type_exam_1);
                break;
            case "SUGAR":
                group = context.getResources().getString(R.string.type_exam_3);
                break;
            case "PULSEOXIMETRY":
                group = context.getResources().getString(R.string.type_exam_7);
                break;
            case "TEMPERATURE":
                group = context.getResources().getString(R.string.type_exam_8);
                break;
            case "WEIGHT":
                group = context.getResources().getString(R.string.type_exam_5);
                break;
            case "BLOODPRESSURE":
                group = context.getResources().getString(R.string.type_exam_13);
                break;
            case "FOOD":
                group = context.getResources().getString(R.string.type_exam_14);
                break;
            case "BODY_MASS_ANALYSIS":
                group = context.getResources().getString(R.string.type_exam_15);
                break;
            case "LABORATORY":
                group = context.getResources().getString(R.string.type_exam_17);
                break;
            case "SPIROMETRY":
                group = context.getResources().getString(R.string.type_exam_4);
                break;
            case "KTG":
                group = context.getResources().getString(R.string.type_exam_18);
                break;
            case "URINE_DIALYSIS":
                group = context.getResources().getString(R.string.type_exam_19);
                break;
            case "HEARING":
                group = context.getResources().getString(R.string.type_exam_20);
                break;
            case "COMPUTED_TOMOGRAPHY":
                group = context.getResources().getString(R.string.ExamType_Tomography);
                break;
            case "MRI":
                group = context.getResources().getString(R.string.ExamType_Resonance);
                break;
            case "RTG":
                group = context.getResources().getString(R.string.ExamType_RTG);
                break;
            case "DERMATOLOGY":
                group = context.getResources().getString(R.string.ExamType_Dermatology);
                break;
            case "HR":
                group = context.getResources().getString(R.string.type_exam_23);
                break;
            case "USG":
                group = context.getResources().getString(R.string.ExamType_USG);
                break;
            case "MOOD":
                group = context.getResources().getString(R.string.mood_exam);
                break;
            case "NONE":
                group = "";
                break;
        }

        return group;
    }
}
