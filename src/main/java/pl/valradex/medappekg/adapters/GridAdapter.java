/*
 * Feeds a RecyclerView grid of exam tiles for one patient. The exam entries come from ReadingsDB
 * for the patient's server id, are filtered against the patient's exam-type settings, and get a
 * fixed quick-exam tile in front. onBindViewHolder maps each entry's upper-cased exam name to a
 * background, icon, title and click action that asks the FragmentReplacer to show the matching
 * exam fragment under a tag. isAveable and setVisibleRootServer do the filtering: they collect
 * disabled entries in removeExm and then remove them in one step. updateList rebuilds activeExam
 * from scratch, and the constructor ends by calling it.
 */
package pl.valradex.medappekg.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.Models.Patient;
import com.example.Models.PatientExamTypeSettings;
import com.example.Models.UserExamDB;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.Interfaces.FragmentReplacer;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.attachExam.FragmentAttachExamParent;
import pl.valradex.medappekg.fragment.exam.bloodpressure.FragmentExamBloodPressureParent;
import pl.valradex.medappekg.fragment.exam.bodyMassAnalysis.FragExamBodyMassParent;
import pl.valradex.medappekg.fragment.exam.ekg.FragExamEkgParent;
import pl.valradex.medappekg.fragment.exam.food.FragmentExamFoodParent;
import pl.valradex.medappekg.fragment.exam.heartRate.FragHRParent;
import pl.valradex.medappekg.fragment.exam.laboratory.FragExamLaboratoryParent;
import pl.valradex.medappekg.fragment.exam.mood.FragmentExamMoodParent;
import pl.valradex.medappekg.fragment.exam.pulseoximetry.FragmentExamPulseOximetryParent;
import pl.valradex.medappekg.fragment.exam.quickExam.FragmentQuickExam;
import pl.valradex.medappekg.fragment.exam.spirometry.FragExamSpirometryParent;
import pl.valradex.medappekg.fragment.exam.sugarlevel.FragmentExamSugarLevelParent;
import pl.valradex.medappekg.fragment.exam.temperature.FragmentExamTemperatureParent;
import pl.valradex.medappekg.fragment.exam.urineDialysis.FragExamUrineDialysisParent;
import pl.valradex.medappekg.fragment.exam.weight.FragmentExamWeightParent;

/**
 * Each row is one UserExamDB entry from activeExam, and its view is a single MenuItemEcg tile. The
 * exam-name strings handled in onBindViewHolder and in setVisibleRootServer are the same twenty
 * names. A name added to only one of the two switches is either drawn without being filterable or
 * filtered without ever being drawn.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

    /**
     * Exam name of the quick-exam entry. It is already upper case, so after the toUpperCase call
     * in onBindViewHolder it still matches the QUICK_EXAM case label.
     */
    static final String QUICK_EXAM = "QUICK_EXAM";
    private Context context;
    /**
     * The listener reads this field when the user clicks, not when the tile is bound, so a null
     * value makes every tile click do nothing.
     */
    private FragmentReplacer onFragmentReplacer;
    private Patient user;
    /**
     * Backing list for the grid, in display order. After updateList it holds quickExam at index 0,
     * followed by the enabled entries in the order ReadingsDB returned them. getItemCount reports
     * its size.
     */
    List<UserExamDB> activeExam;
    /**
     * Scratch list of entries to drop, reused across filter passes. updateList clears it before
     * each pass so that entries marked in an earlier pass do not affect the new list.
     */
    List<UserExamDB> removeExm = new ArrayList<>();
    /**
     * Built once per adapter and inserted again on every refresh. activeExam is cleared first each
     * time, so the grid shows this tile only once.
     */
    UserExamDB quickExam;
    public GridAdapter(Context mContext, FragmentReplacer onFragmentReplacer, Patient user){
        context = mContext;
        this.onFragmentReplacer = onFragmentReplacer;
        this.user = user;
        activeExam = new ArrayList<>();
        // The quick-exam entry is never in the ReadingsDB result. It is kept apart here so the
        // filtering never sees it.
        quickExam = new UserExamDB(QUICK_EXAM, true);
        // This first load and filter pass is cleared and redone by updateList two lines below. The
        // list that the grid shows comes from that call.
        activeExam.addAll(ReadingsDB.getAllSelect(user.getIdSerwer()));
        // This pass uses the settings already held by the passed-in Patient, while updateList
        // reloads the patient from the database to get its settings.
        isAveable(this.user.getPatientExamTypeSettings(), activeExam, removeExm);
        // Rebuilds activeExam and puts the quick-exam tile first. A new adapter therefore has at
        // least one item, even when every exam type is disabled.
        updateList();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root of recyclerview_item_home to be a MenuItemEcg; any other root
        // view throws ClassCastException here. attachToRoot is false because RecyclerView adds the
        // view to the parent itself.
        MenuItemEcg v = (MenuItemEcg) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_home, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Each case sets the tile's look through fillHolder and installs a new click listener,
     * replacing the one left from the view's previous position. A name that matches no case leaves
     * the recycled tile exactly as it was last bound, including its listener.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position indexes activeExam directly, so index 0 is the quick-exam tile after updateList
        // has run.
        final UserExamDB type = activeExam.get(position);
        // Matching ignores the stored case: an entry named "ekg" still reaches the "EKG" branch. A
        // null exam name would throw here.
        switch (type.getExamName().toUpperCase()){
            case "FOOD":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_food, R.string.food);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, so a tile clicked when no replacer is set does
                        // nothing instead of throwing.
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentExamFoodParent.newInstance(), "TAG_FRAGMENT_FOOD_EXAM");
                        }
                    }
                });
                break;
            case "PULSEOXIMETRY":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_pulseoximetry, R.string.pulse_oximetry);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentExamPulseOximetryParent.newInstance(), "TAG_FRAGMENT_PULSE_OXIMETRY_EXAM");
                        }
                    }
                });
                break;
            case "WEIGHT":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_type_weight, R.string.weight);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentExamWeightParent.newInstance(), "TAG_FRAGMENT_WEIGHT_EXAM");
                        }
                    }
                });
                break;
            case "TEMPERATURE":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_type_temp, R.string.temperature);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentExamTemperatureParent.newInstance(), "TAG_FRAGMENT_TEMPERATURE_EXAM");
                        }
                    }
                });
                break;
            case "SUGAR":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_sugar, R.string.sugar);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentExamSugarLevelParent.newInstance(), "TAG_FRAGMENT_SUGAR_LEVEL_EXAM");
                        }
                    }
                });
                break;
            case "BLOODPRESSURE":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_blood_pressure, R.string.blood_pressure);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentExamBloodPressureParent.newInstance(), "TAG_FRAGMENT_BLOOD_PRESSURE_EXAM");
                        }
                    }
                });
                break;
            case "BODY_MASS_ANALYSIS":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_accessibility, R.string.type_exam_15);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragExamBodyMassParent.newInstance(), "TAG_FRAGMENT_BODY_CONTENT_ANALYSIS");
                        }
                    }
                });
                break;
            case "LABORATORY":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_insert_chart, R.string.type_exam_17);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragExamLaboratoryParent.newInstance(), "TAG_FRAGMENT_LABORATORY_EXAMS");
                        }
                    }
                });
                break;
            case "SPIROMETRY":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_record_voice, R.string.type_exam_4);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragExamSpirometryParent.newInstance(), "TAG_FRAGMENT_SPIROMETRY");
                        }
                    }
                });
                break;
            case "KTG":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_ektg, R.string.type_exam_18);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // KTG, HEARING, COMPUTED_TOMOGRAPHY, MRI, RTG, DERMATOLOGY and USG all
                        // open FragmentAttachExamParent under the same tag and differ only in the
                        // integer passed to newInstance. Here that integer is 4.
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentAttachExamParent.newInstance(4), "TAG_FRAGMENT_IMAGERY_EXAM");
                        }
                    }
                });
                break;
            case "URINE_DIALYSIS":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_opacity, R.string.type_exam_19);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragExamUrineDialysisParent.newInstance(), "TAG_FRAGMENT_DIALYSIS_MONITOR");
                        }
                    }
                });
                break;
            case "HEARING":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_hearing, R.string.type_exam_20);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentAttachExamParent.newInstance(5), "TAG_FRAGMENT_IMAGERY_EXAM");
                        }
                    }
                });
                break;
            case "COMPUTED_TOMOGRAPHY":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_laptop_windows, R.string.ExamType_Tomography);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentAttachExamParent.newInstance(1), "TAG_FRAGMENT_IMAGERY_EXAM");
                        }
                    }
                });
                break;
            case "MRI":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_laptop_windows, R.string.ExamType_Resonance);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentAttachExamParent.newInstance(2), "TAG_FRAGMENT_IMAGERY_EXAM");
                        }
                    }
                });
                break;
            case "RTG":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_type_lungs, R.string.ExamType_RTG);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentAttachExamParent.newInstance(3), "TAG_FRAGMENT_IMAGERY_EXAM");
                        }
                    }
                });
                break;
            case "DERMATOLOGY":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_sett_done_records, R.string.ExamType_Dermatology);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentAttachExamParent.newInstance(6), "TAG_FRAGMENT_IMAGERY_EXAM");
                        }
                    }
                });
                break;
            case "EKG":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_heart_loading, R.string.type_exam_1);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragExamEkgParent.newInstance(), "TAG_FRAGMENT_EKG_EXAM");
                        }
                    }
                });
                break;
            case "HR":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_hr, R.string.type_exam_23);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragHRParent.newInstance(), "TAG_FRAGMENT_HR_EXAM");
                        }
                    }
                });
                break;
            case "USG":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ic_computer_tomography, R.string.ExamType_USG);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentAttachExamParent.newInstance(22), "TAG_FRAGMENT_IMAGERY_EXAM");
                        }
                    }
                });
                break;
            // Only the entry created in the constructor carries this name, so this is the one tile
            // drawn with the red background instead of the dark blue one.
            case QUICK_EXAM:
                fillHolder(holder, R.drawable.button_red, R.string.ico_time, R.string.quick_exam);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            // user is the adapter's field, so the fragment gets the Patient passed
                            // to the constructor. updateList reloads settings from the database
                            // but does not replace this Patient.
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentQuickExam.newInstance(user), "TAG_FRAGMENT_QUICK_EXAM");
                        }
                    }
                });
                break;
            case "MOOD":
                fillHolder(holder, R.drawable.button_blue_dark, R.string.ico_smile, R.string.mood_exam);
                holder.mMenuItemEcg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GridAdapter.this.onFragmentReplacer != null) {
                            GridAdapter.this.onFragmentReplacer.replaceToFragmentWithTagIfPossible(FragmentExamMoodParent.newInstance(), "TAG_FRAGMENT_MOOD_EXAM");
                        }
                    }
                });
                break;
        }

    }


    /**
     * The count includes the quick-exam tile, so it is one more than the number of enabled exams
     * once updateList has run.
     */
    @Override
    public int getItemCount() {
        return this.activeExam.size();
    }

    /**
     * Replaces the contents of activeExam in place and does not notify the RecyclerView. A caller
     * refreshing an adapter that is already attached has to signal the change for the grid to
     * redraw.
     */
    public void updateList() {
        // Always true after construction, because the constructor assigns activeExam before it
        // calls this method.
        if(activeExam != null){
            // Both lists are cleared before the reload. A stale removeExm entry could otherwise
            // strip an entry from the new list, and old entries would otherwise pile up alongside
            // new ones.
            removeExm.clear();
            activeExam.clear();
            // The exam list is read again on each refresh, so entries added or removed in
            // ReadingsDB since the last call show up here.
            activeExam.addAll(ReadingsDB.getAllSelect(this.user.getIdSerwer()));
            // The settings come from a fresh database read of the patient by server id, not from
            // the stored user object. Settings changed after the adapter was built therefore take
            // effect on refresh.
            isAveable(Patient.getFromDatabase(this.user.getIdSerwer()).getPatientExamTypeSettings(), activeExam, removeExm);
            // The quick-exam tile is added after filtering, so the settings check never sees it
            // and it always sits first. For example, three stored exams with one disabled give a
            // list of the quick tile plus the two remaining exams.
            activeExam.add(0, quickExam);
        }
    }

    /**
     * An inner class, so each holder is tied to this adapter instance. It keeps the tile that
     * fillHolder and the click listeners work on.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public MenuItemEcg mMenuItemEcg;
        public ViewHolder(MenuItemEcg m) {
            super(m);
            mMenuItemEcg = m;
        }
    }

    /**
     * drawable, ico and title are resource ids. The icon and title ids are resolved to strings
     * through the adapter's Context before they are handed to the tile.
     */
    private void fillHolder(ViewHolder holder, int drawable, int ico, int title){
        // The font file name is set first on every bind, together with an icon given as text, so
        // each tile gets the same typeface whatever its previous binding was.
        holder.mMenuItemEcg.setExampleIcoTypeface("icomoon55.ttf");
        holder.mMenuItemEcg.setExampleDrawable(drawable);
        holder.mMenuItemEcg.setExampleIco(context.getString(ico));
        holder.mMenuItemEcg.setExampleTitle(context.getString(title));
    }

    /**
     * Edits list in place and also adds to removeExm, which belongs to the caller. With null
     * settings nothing new is marked, and only entries already in removeExm are removed.
     */
    public static void isAveable(PatientExamTypeSettings examTypeSettings, List<UserExamDB> list, List<UserExamDB> removeExm){
        // Entries are only collected inside the loop. Removing them from list during the for-each
        // would throw ConcurrentModificationException, so the removal happens after the loop.
        if(examTypeSettings != null){
            for(UserExamDB d : list){
                setVisibleRootServer(d, examTypeSettings, removeExm);
            }
        }
        // Removes every element of list that equals any element of removeExm, using UserExamDB's
        // equals, in a single pass after the loop.
        list.removeAll(removeExm);
    }


    /**
     * Adds the entry to removeExm when its exam type's flag in the settings is false. Entries
     * whose name matches no case, such as the quick-exam entry, are never marked. The method never
     * removes anything itself; isAveable does the removal afterwards.
     */
    private static void setVisibleRootServer(UserExamDB userExamDB, PatientExamTypeSettings examTypeSettings, List<UserExamDB> removeExm) {

        // Case-insensitive, like onBindViewHolder. An entry named "Weight" is checked against
        // isWeight, and if that returns false the entry is dropped from the grid.
        switch (userExamDB.getExamName().toUpperCase()){

            case "EKG":
                if(!examTypeSettings.isECG())
                    removeExm.add(userExamDB);
                break;

            case "SUGAR":
                if(!examTypeSettings.isSugar())
                    removeExm.add(userExamDB);
                break;

            case "PULSEOXIMETRY":
                if(!examTypeSettings.isPulseOximetry())
                    removeExm.add(userExamDB);
                break;

            case "TEMPERATURE":
                if(!examTypeSettings.isTemperature())
                    removeExm.add(userExamDB);
                break;

            case "WEIGHT":
                if(!examTypeSettings.isWeight())
                    removeExm.add(userExamDB);
                break;

            case "BLOODPRESSURE":
                if(!examTypeSettings.isBloodPressure())
                    removeExm.add(userExamDB);
                break;

            case "FOOD":
                if(!examTypeSettings.isFood())
                    removeExm.add(userExamDB);
                break;

            case "BODY_MASS_ANALYSIS":
                if(!examTypeSettings.isBodyMassAnalysis())
                    removeExm.add(userExamDB);
                break;

            case "LABORATORY":
                if(!examTypeSettings.isLabolatoryExams())
                    removeExm.add(userExamDB);
                break;

            case "SPIROMETRY":
                if(!examTypeSettings.isSpirometry())
                    removeExm.add(userExamDB);
                break;

            // The KTG entry is governed by the isCTG flag, so the flag names do not always match
            // the exam names used here.
            case "KTG":
                if(!examTypeSettings.isCTG())
                    removeExm.add(userExamDB);
                break;

            case "URINE_DIALYSIS":
                if(!examTypeSettings.isDialysisMonitor())
                    removeExm.add(userExamDB);
                break;

            case "HEARING":
                if(!examTypeSettings.isHearing())
                    removeExm.add(userExamDB);
                break;

            case "COMPUTED_TOMOGRAPHY":
                if(!examTypeSettings.isTomography())
                    removeExm.add(userExamDB);
                break;

            case "MRI":
                if(!examTypeSettings.isResonance())
                    removeExm.add(userExamDB);
                break;

            case "RTG":
                if(!examTypeSettings.isRTG())
                    removeExm.add(userExamDB);
                break;

            case "DERMATOLOGY":
                if(!examTypeSettings.isDermatology())
                    removeExm.add(userExamDB);
                break;

            case "HR":
                if(!examTypeSettings.isHr())
                    removeExm.add(userExamDB);
                break;

            case "USG":
                if(!examTypeSettings.isUsg())
                    removeExm.add(userExamDB);
                break;

            // The MOOD entry is governed by the isWellbeing flag. When that flag is false, the
            // mood tile is left out of the grid.
            case "MOOD":
                if(!examTypeSettings.isWellbeing())
                    removeExm.add(userExamDB);

                break;
        }
    }

}
