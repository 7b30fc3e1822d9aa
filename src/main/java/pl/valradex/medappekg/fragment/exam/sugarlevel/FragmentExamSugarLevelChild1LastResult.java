/*
 * Shows a summary of the current patient's stored sugar-level measurements: how many there are,
 * the date of the newest, and their average in mg or mmol units chosen by the parent
 * FragmentExamSugarLevelParent. onCreateView binds views, registers on EventBus, hides the
 * information and no-data layouts, reads the unit from the parent, then calls update. update runs
 * setValueCount first because it sets isData, which decides whether the average is computed and
 * whether the add-exam hint shows; setRefreshStatus later reads the same flag. The menu items open
 * a manual entry screen, start a device connection or open the device list, and an EventBus event
 * refreshes the device buttons.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.SugarLevelDO;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEventsPatient;
import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentDeviceList;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragmentExamSugarLevelChild1LastResult extends AFragmentNoDrawerMain implements ITitledFragment {


    /**
     * False means averages are shown in mg with no decimals; true means mmol with one decimal.
     * Only ShouldIConvertUnits changes it.
     */
    private boolean convertToMmol = false;
    @BindView(R.id.txv_all_count)
    TextView txv_all_count;

    @BindView(R.id.txv_last_date)
    TextView txv_last_date;

    @BindView(R.id.avg_sugar)
    TextView avg_sugar;

    @BindView(R.id.avg_sugar_label)
    TextView avg_sugar_label;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;

    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;

    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;

    MenuItemEcg fb_manual, fb_device, change_device;

    FloatingActionButton newExamButton2, newExamButton;

    RelativeLayout informationLayout;

    FrameLayout layout_not_data_arrow;

    /**
     * True when the last setValueCount found at least one row for the patient; stays false until
     * update has run.
     */
    boolean isData;


    public static FragmentExamSugarLevelChild1LastResult newInstance() {
        return new FragmentExamSugarLevelChild1LastResult();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_sugar_level_child1_last_exam, container, false);
        // Binds the @BindView fields and @OnClick handlers through
        // FragmentExamSugarLevelChild1LastResult_ViewBinder before any of them are used below.
        ButterKnife.bind(this, view);

        // The check keeps a recreated view from registering twice, which EventBus rejects with an
        // exception; onDetach removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layout_not_data_arrow = ButterKnife.findById(view, R.id.layout_not_data);
        TextView textView = (TextView) view.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));


        informationLayout = (RelativeLayout) ButterKnife.findById(view, R.id.informationLayout);
        // Both start hidden; setRefreshStatus later shows whichever matches isData.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);
        // These buttons are looked up without a required binding, so each is null-checked before
        // being hidden.
        if (newExamButton2 != null) {
            newExamButton2.setVisibility(View.GONE);
        }
        if (newExamButton != null) {
            newExamButton.setVisibility(View.GONE);
        }

        fb_device = (MenuItemEcg) view.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) view.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) view.findViewById(R.id.change_device);
        video_button = (MenuItemEcg) view.findViewById(R.id.video_button);
        // The unit is read from the parent before update(), so the first display already shows
        // the average in the parent's unit.
        ShouldIConvertUnits();
        update();
        return view;
    }

    public void update() {
        final View view = newExamButton2;
        setValueCount();

        if (isData) {
            setAvgTemperature();
        }

        setAddExamInfoVisibility(isData);
        // Posting defers hiding the keyboard until the view has been laid out; the activity check
        // skips it if the fragment was detached in the meantime.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
                }
            }
        });
        // Refreshes the device-related menu items for sugar measurements; onPatientApiEvent
        // repeats this when the available devices change.
        updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.SUGAR);
    }

    private void setValueCount() {
        // Newest rows come first, so the first row gives the last measurement date.
        String exportSQuery = "SELECT * from SugarLevelDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";
        Cursor measurements = Cache.openDatabase().rawQuery(exportSQuery, null);

        int size = measurements.getCount();
        // patient has data in db
        if (measurements.moveToFirst()) {
            showInfoNoData(false);
            int colIndexDate = measurements.getColumnIndexOrThrow("CreatedDate");
            // CreatedDate is read as epoch milliseconds and shown as day.month.year.
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(new Date(measurements.getLong(colIndexDate)), "dd.MM.yyyy"));
        } else {
            showInfoNoData(true);
        }
        // The count was read before closing, so the cursor is not needed after this.
        measurements.close();

        txv_all_count.setText(String.valueOf(size));
        // Picks the plural form of the count message that matches size, for example different
        // wording for 1 and for 5 exams.
        tv_info_count_exam.setText(StringUtils.getStringPlural(size, "info_count_exam", MyApplication.getContext()));
    }

    /**
     * Averages every stored glucose level for the patient after converting each to the display
     * unit. Only called when isData is true, so the list is expected to hold at least one entry.
     */
    private void setAvgTemperature() {
        List<SugarLevelDO> sugarLevelDOList = new Select().from(SugarLevelDO.class).where("PatientId = " + userItem.getIdServera()).execute();

        double sugar, avgLvl = 0;
        if (sugarLevelDOList != null) {
            for (int i = 0; i < sugarLevelDOList.size(); i++) {
                sugar = sugarLevelDOList.get(i).getGlucoseLevel();

                // In mmol mode only records with unit code 1 are converted; in mg mode only
                // records with unit code 2 are converted; all others are summed as stored.
                if (convertToMmol) {
                    if (sugarLevelDOList.get(i).getGlucoseUnit() == 1) {
                        int digits = 1;
                        double scale = Math.pow(10, digits);
                        // Rounds to one decimal before summing: a converted 5.55 becomes
                        // round(55.5) = 56, then 5.6.
                        sugar = Math.round(UnitCalculationUtils.glucose_mg_to_mmol(sugarLevelDOList.get(i).getGlucoseLevel()) * scale) / Math.pow(10, digits);
                    }
                } else {
                    if (sugarLevelDOList.get(i).getGlucoseUnit() == 2) {
                        int digits = 1;
                        double scale = Math.pow(10, digits);
                        sugar = Math.round(UnitCalculationUtils.glucose_mmol_to_mg(sugarLevelDOList.get(i).getGlucoseLevel()) * scale) / Math.pow(10, digits);
                    }
                }

                avgLvl = avgLvl + sugar;
            }

            if (convertToMmol) {
                // Example: levels 5.6 and 6.0 sum to 11.6, divided by 2 gives 5.8, shown as "5.8".
                avg_sugar.setText(String.valueOf(new DecimalFormat("0.0").format(avgLvl / sugarLevelDOList.size())));
                avg_sugar_label.setText(getString(R.string.avg_sugar_mmol));
            } else {
                // DecimalFormat rounds half to even by default, so levels 100 and 105 averaging
                // 102.5 are shown as "102".
                avg_sugar.setText(String.valueOf(new DecimalFormat("0").format(avgLvl / sugarLevelDOList.size())));
                avg_sugar_label.setText(getString(R.string.avg_sugar));
            }

        }
    }

    private void showInfoNoData(boolean yesNo) {
        // Inverts the argument: showInfoNoData(true) means there is no data, so isData becomes
        // false.
        isData = yesNo ? false : true;
    }


    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        // Passes the current unit so the entry screen starts in the same unit as the average shown
        // here.
        replaceToFragmentWithTagIfPossible(AddSugarLevelFragment.newInstance(convertToMmol), "TAG");
    }

    @OnClick(R.id.fb_device)
    public void connectWithDevice() {
        connectWithDeviceIfPossible(EDeviceMeasurementType.SUGAR);
    }

    @OnClick(R.id.change_device)
    public void changeDevice() {
        replaceToFragmentWithTagIfPossible(FragmentDeviceList.newInstance(EDeviceMeasurementType.SUGAR, false, false, true), "TAG");
    }

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }


    /**
     * While refreshing, only the sync layout is visible; afterwards either the information and
     * statistics layouts or the no-data arrow are shown, depending on isData from the last update.
     */
    public void setRefreshStatus(boolean yesNo) {

        if (yesNo) {
            refreshLayout.setVisibility(View.VISIBLE);
            informationLayout.setVisibility(View.INVISIBLE);
            layout_not_data_arrow.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            if (isData) {
                informationLayout.setVisibility(View.VISIBLE);
                statisticLayout.setVisibility(View.VISIBLE);
                layout_not_data_arrow.setVisibility(View.GONE);
            } else {
                layout_not_data_arrow.setVisibility(View.VISIBLE);
                informationLayout.setVisibility(View.INVISIBLE);
                statisticLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setAddExamInfoVisibility(boolean yesNo) {

        // The add-exam hint is shown only when there is no data.
        if (yesNo)
            tv_info_add_exam.setVisibility(View.GONE);
        else
            tv_info_add_exam.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread so it may touch views; only successful PatientAvailableDevices
     * results are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatientApiEvent(ApiEventsPatient event) {
        if (event.apiType == EApiType.PatientAvailableDevices) {
            if (!event.isError) {
                // The refresh is skipped while onRefreshAvailableDevices is null.
                if (onRefreshAvailableDevices != null) {
                    updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.SUGAR);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView, so events stop reaching this fragment once
        // it leaves its activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies the parent's unit choice; with no parent fragment convertToMmol keeps its previous
     * value, false by default.
     */
    public void ShouldIConvertUnits() {
        FragmentExamSugarLevelParent parent = (FragmentExamSugarLevelParent) getParentFragment();
        if (parent != null) {
            convertToMmol = parent.shouldConvertToMmol();
        }
    }
}
