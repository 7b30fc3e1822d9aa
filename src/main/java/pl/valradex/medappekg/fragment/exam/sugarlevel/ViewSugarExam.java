/*
 * Full-screen dialog that shows one stored glucose reading passed in through the arguments. It
 * converts the value to mg/dl or mmol/l as the CONVERT flag asks and colours it by the threshold
 * limits for its meal state. An edit menu opens a dialog to pick a new meal state, which is
 * written to the reading at once and shown in the food row. When this dialog is dismissed with a
 * state different from the one it opened with, the reading is saved and an upload is started
 * through the host activity. The host must implement ITaskFragmentInterfaces.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.SugarLevelDO;

import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.dialogfragment.RandomTestOptionDialogFragment;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.enums.EGlycemiaRandomTest;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewSugarExam extends ADialogFragmentFullScrean implements Toolbar.OnMenuItemClickListener {

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    static public String THIS_EXAM = "THIS_EXAM";
    static public String CONVERT = "CONVERT";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_sugarlevel)
    TextView tv_sugarlevel;
    @BindView(R.id.tv_sugarlabel)
    TextView tv_sugarlabel;
    @BindView(R.id.tv_mood)
    TextView tv_mood;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_food)
    TextView tv_food;
    @BindView(R.id.tv_insuline)
    TextView tv_insuline;

    @BindView(R.id.tv_origin)
    TextView tv_origin;
    @BindView(R.id.image_origin)
    ImageView image_origin;

    /**
     * Replaced by the reading from the arguments when one is given; until then this default
     * instance is shown.
     */
    SugarLevelDO sugarLevelDO = new SugarLevelDO();
    private boolean convertToMmol = false;

    EGlycemiaRandomTest randomTestOption;
    /**
     * Meal state when the view was created, compared in onDismiss with newFoodState, which the
     * edit dialog updates, to decide whether to save.
     */
    int oldFoodState;
    int newFoodState;

    ITaskFragmentInterfaces iTaskFragmentInterfaces;

    /**
     * The boolean is boxed and stored as a Serializable Boolean, which getBoolean in onCreateView
     * can read back.
     */
    public static ViewSugarExam newInstance(SugarLevelDO sugarLevelDO, boolean convert) {
        ViewSugarExam fragment = new ViewSugarExam();
        Bundle bundle = new Bundle();
        bundle.putSerializable(THIS_EXAM, sugarLevelDO);
        bundle.putSerializable(CONVERT, convert);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_sugarlevel_view, container, false);
        // Views must be bound before fillValues writes into them.
        ButterKnife.bind(this, view);
        this.setHasOptionsMenu(true);
        // Assumes arguments were set, as newInstance does; getArguments() is used without a null
        // check.
        if (getArguments().containsKey(THIS_EXAM)) {
            sugarLevelDO = (SugarLevelDO) getArguments().get(THIS_EXAM);
            oldFoodState = sugarLevelDO.getFoodState();
            newFoodState = oldFoodState;
        }
        if (getArguments().containsKey(CONVERT)) {
            convertToMmol = getArguments().getBoolean(CONVERT);
        }
        // convertToMmol is read before this call because fillValues picks both the limits and the
        // displayed unit from it.
        fillValues(sugarLevelDO);
        initializeToolbar();
        return view;
    }

    /**
     * Rounds to one decimal as round(x*10)/10, for example 123.456 → 1234.56 → 1235 → 123.5. A
     * unit code of 1 is converted to mmol/l only when converting, and 2 to mg/dl only when not.
     * Any other code is shown as stored. Returns the displayed number so that threshold checks use
     * the same unit as the limits.
     */
    private double adjustTextViewsForUnits(SugarLevelDO sugarLevelDO) {
        double data = sugarLevelDO.getGlucoseLevel();
        double round = Math.round(data * Math.pow(10, 1)) / Math.pow(10, 1);

        if (convertToMmol) {
            if (sugarLevelDO.getGlucoseUnit() == 1) {
                // The converted value is rounded to one decimal the same way.
                round = Math.round(UnitCalculationUtils.glucose_mg_to_mmol(sugarLevelDO.getGlucoseLevel()) * Math.pow(10, 1)) / Math.pow(10, 1);
            }
            // The dot from String.valueOf is swapped for the locale's decimal separator, so the
            // text is for display only.
            tv_sugarlevel.setText(String.valueOf(round).replace('.', getDecimalSeparator()));
            tv_sugarlabel.setText(getString(R.string.sugar_chart_label_mmol));
        } else {
            if (sugarLevelDO.getGlucoseUnit() == 2) {
                round = Math.round(UnitCalculationUtils.glucose_mmol_to_mg(sugarLevelDO.getGlucoseLevel()) * Math.pow(10, 1)) / Math.pow(10, 1);
            }
            tv_sugarlevel.setText(String.valueOf(round).replace('.', getDecimalSeparator()));
            tv_sugarlabel.setText(getString(R.string.sugar_chart_label));
        }
        return round;
    }

    private void initializeToolbar() {
        String s = "";
        if (sugarLevelDO != null) {
            s = " " + sugarLevelDO.getIdServer();
        }
        // The menu and the click listener are set before the toolbar is handed to the base class.
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase());
        toolbar.inflateMenu(R.menu.menu_edit_white);
        toolbar.setOnMenuItemClickListener(this);
        super.initializeToolbar(toolbar);
    }

    private void fillValues(SugarLevelDO sugarLevelDO) {
        if (null != sugarLevelDO) {
            double[] limits;
            // A food state of 2 selects the after-meal limits. Every other state, including 0,
            // uses the before-meal limits. The unit of the limits follows convertToMmol.
            if (sugarLevelDO.getFoodState() == 2) {
                limits = pl.valradex.ecgcore.ExamLimits.SugarRates.getAfterFoodLimitsMg();
                if (convertToMmol) {
                    limits = pl.valradex.ecgcore.ExamLimits.SugarRates.getAfterFoodLimitsMmol();
                }
            } else {
                limits = pl.valradex.ecgcore.ExamLimits.SugarRates.getBeforeFoodLimitsMg();
                if (convertToMmol) {
                    limits = pl.valradex.ecgcore.ExamLimits.SugarRates.getBeforeFoodLimitsMmol();
                }
            }

            ECGUtils.setSugarFoodIcoWithDescription(sugarLevelDO.getFoodState(), tv_food, getContext());

            // The creation date is shown as day.month.year hours:minutes:seconds, or as a dash
            // when its string form is empty.
            if (!StringUtils.isEmptyOrNull(sugarLevelDO.getCreatedDate().toString())) {
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(sugarLevelDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            } else {
                tv_hour.setText("-");
            }

            double adjustSugarLevel = adjustTextViewsForUnits(sugarLevelDO);

            // ALERT shows in ekg_color_7, while HIGH and LOW both show in ekg_color_9. Any other
            // result keeps the text colour from the layout.
            switch (ExamValidatorUtils.checkThreshold(limits, adjustSugarLevel)) {
                case ALERT:
                    tv_sugarlevel.setTextColor(getResources().getColor(R.color.ekg_color_7));
                    break;

                case HIGH:
                    tv_sugarlevel.setTextColor(getResources().getColor(R.color.ekg_color_9));
                    break;

                case LOW:
                    tv_sugarlevel.setTextColor(getResources().getColor(R.color.ekg_color_9));
                    break;

                default:
                    break;
            }

            ECGUtils.setSugarInsulineIcoWithDesription(sugarLevelDO.getDrug(), tv_insuline, getContext());
            ECGUtils.setMoodIcoWithDescription(sugarLevelDO.getMood(), tv_mood, getContext());

            if (!StringUtils.isEmptyOrNull(sugarLevelDO.getComment())) {
                tv_comment.setText(sugarLevelDO.getComment());
            } else {
                tv_comment.setText("-");
            }

            // The origin label and icon come from the device type through the base class helper.
            setOriginImage(this.getContext(), tv_origin, image_origin, sugarLevelDO.getDeviceType());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false on both paths, including after opening the edit dialog.
        switch (item.getItemId()) {
            case R.id.action_edit:
                openEditFoodStateDialog();
                return false;
        }
        return false;
    }

    private void openEditFoodStateDialog() {
        RandomTestOptionDialogFragment frag = RandomTestOptionDialogFragment.newInstance(true);
        // Setting this fragment as the target with this request code sends the dialog's choice
        // back to onActivityResult.
        frag.setTargetFragment(this, RandomTestOptionDialogFragment.DIALOG_REQUEST_CODE);
        frag.setCancelable(true);
        frag.show(getFragmentManager(), "edit_exam");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles results from the meal-state dialog that carry data. Only the food row is
        // refreshed here; saving waits until onDismiss.
        if (requestCode == RandomTestOptionDialogFragment.DIALOG_REQUEST_CODE && data != null) {
            randomTestOption = (EGlycemiaRandomTest) data.getExtras().get("CHOSEN_OPTION");
            newFoodState = newFoodState(randomTestOption);
            sugarLevelDO.setFoodState(newFoodState);
            ECGUtils.setSugarFoodIcoWithDescription(sugarLevelDO.getFoodState(), tv_food, getContext());
        }
    }

    /**
     * Maps the chosen option to the stored food-state code. For example, AFTER_MEAL gives 2, which
     * fillValues treats as after meal. No option gives 3, and any enum value not listed gives 0.
     */
    private int newFoodState(EGlycemiaRandomTest newState) {
        int toReturn = 0;
        switch (newState) {
            case BEFORE_MEAL:
                toReturn = 1;
                break;
            case AFTER_MEAL:
                toReturn = 2;
                break;
            case MORNING:
                toReturn = 4;
                break;
            case BEFORE_SLEEP:
                toReturn = 5;
                break;
            case ACTIVITY:
                toReturn = 6;
                break;
            case STRESS:
                toReturn = 7;
                break;
            case DRUGS:
                toReturn = 8;
                break;
            case OTHER:
                toReturn = 9;
                break;
        }
        return toReturn;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Compares against the state at creation. Picking another state and then the original one
        // again therefore saves nothing.
        if (newFoodState != oldFoodState) {
            sugarLevelDO.save();
            if (iTaskFragmentInterfaces != null) {
                // Uploads by server id after the local save, and only while a host is attached.
                iTaskFragmentInterfaces.startPut(EFragmentType.SugarLevelDO, sugarLevelDO.getIdServer());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host activity does not implement the
        // callback interface.
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else throw new RuntimeException(context.toString()
                + " must implement ITaskFragmentInterfaces");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host here means a dismiss after detach still saves locally but starts no
        // upload.
        iTaskFragmentInterfaces = null;
    }
}
