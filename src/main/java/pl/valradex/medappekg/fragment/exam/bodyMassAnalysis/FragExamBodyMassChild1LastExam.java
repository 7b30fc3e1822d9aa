/*
 * Shows a summary of the current patient's body mass analysis records (total count, newest exam
 * date and average BMI), read directly from the local BodyMassAnalysisDO table. onCreateView binds
 * the views and hides both the statistics panel and the no-data arrow. update() then reloads the
 * figures and sets isData from whether any row exists. setRefreshStatus(false) uses that flag to
 * choose which panel to reveal, so update must run first for the panels to match the data. The
 * three click handlers open manual entry, start a device connection for BODY_MASS_ANALYSIS, or
 * open a device list.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import android.database.Cursor;
import android.os.Bundle;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activeandroid.Cache;
import com.example.Enums.EDeviceMeasurementType;

import java.util.Date;

import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentDeviceList;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragExamBodyMassChild1LastExam extends AFragmentNoDrawerMain implements ITitledFragment {
    /**
     * Written only through showInfoNoData; true when the last setValueCount found at least one
     * row. Its default of false means a fresh fragment shows the no-data state.
     */
    boolean isData;

    MenuItemEcg fb_manual;
    MenuItemEcg fb_device;
    MenuItemEcg change_device;
    FloatingActionButton newExamButton;
    FloatingActionButton newExamButton2;

    RelativeLayout informationLayout;

    @BindView(R.id.txv_all_count)
    TextView txv_all_count;
    @BindView(R.id.txv_last_date)
    TextView txv_last_date;
    @BindView(R.id.avg_bmi)
    TextView avg_bmi;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    FrameLayout layout_not_data_arrow;

    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;
    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;
    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay; use
     * newInstance to create one.
     */
    public FragExamBodyMassChild1LastExam() {
    }

    public static FragExamBodyMassChild1LastExam newInstance() {
        FragExamBodyMassChild1LastExam fragment = new FragExamBodyMassChild1LastExam();
        return fragment;
    }

    @Override
    public int getTitleStringRes() {
        return (R.string.examine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_body_mass_child1, container, false);

        ButterKnife.bind(this, view);

        // The no-data panel and its text are looked up directly from the inflated view.
        layout_not_data_arrow = (FrameLayout) ButterKnife.findById(view, R.id.layout_not_data);
        TextView textView = (TextView) view.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));

        informationLayout = (RelativeLayout) ButterKnife.findById(view, R.id.informationLayout);
        // Both panels start hidden; setAvgBMI or setRefreshStatus reveals the right one once the
        // data state is known.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);
        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);
        fb_device = (MenuItemEcg) view.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) view.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) view.findViewById(R.id.change_device);
        change_device.setVisibility(View.GONE);
        fb_device.setVisibility(View.VISIBLE);

        if (newExamButton2 != null)
            newExamButton2.setVisibility(View.GONE);

        // Runs after the defaults just set on fb_device and change_device, so anything it changes
        // on them is what the user sees.
        updateButtons(fb_device, change_device, null, EDeviceMeasurementType.BODY_MASS_ANALYSIS);

        return view;
    }

    /**
     * Order matters: setValueCount sets isData, which is then read to decide whether to query the
     * average and whether to show the add-exam hint.
     */
    public void update() {
        final View view = newExamButton2;
        setValueCount();
        if(isData)
            setAvgBMI();
        setAddExamInfoVisibility(isData);
        // Posted to the view's queue so the keyboard is hidden on the UI thread after the current
        // work finishes. The activity is checked again inside because the fragment may have
        // detached by the time the runnable runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
            }
        });
    }
    /**
     * Rows come newest first, so the first row's CreatedDate, an epoch-millisecond value, is the
     * latest exam. With no rows, moveToFirst fails, isData becomes false, the last-date text is
     * left unchanged and the count shows "0".
     */
    private void setValueCount() {
        String query = "SELECT * from BodyMassAnalysisDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";
        Cursor res = Cache.openDatabase().rawQuery(query, null);

        // The count is read before the cursor is moved and closed, and is used after close for
        // both text views.
        int count = res.getCount();
        if (res.moveToFirst()) {
            showInfoNoData(false);
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(new Date(res.getLong(res.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
        } else {
            showInfoNoData(true);
        }
        res.close();

        txv_all_count.setText(String.valueOf(count));
        // The plural form of the exam-count message is chosen from count, so 1 and 5 exams get
        // different wording.
        tv_info_count_exam.setText(StringUtils.getStringPlural(count, "info_count_exam", MyApplication.getContext()));
    }

    /**
     * SQLite's avg returns a real value; the CAST to INTEGER truncates it, so an average of 24.7
     * displays as 24. The method is only called from update when rows exist, and after filling the
     * value it switches from the no-data arrow to the statistics panel.
     */
    private void setAvgBMI(){
        String query="select CAST(avg(BodyMassIndex) AS INTEGER) from BodyMassAnalysisDO where PatientId = " + userItem.getIdServera();
        Cursor res = Cache.openDatabase().rawQuery(query, null);
        if (res.moveToFirst())
            avg_bmi.setText(String.valueOf(res.getInt(0)));
        res.close();
        layout_not_data_arrow.setVisibility(View.GONE);
        informationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only flips the flag; no view is changed here.
     */
    private void showInfoNoData(boolean noData) {
        isData = !noData;
    }

    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        replaceToFragmentWithTagIfPossible(AddBodyMassAnalysisExam.newInstance(), "TAG");
    }

    /**
     * True shows the sync layout and hides both data panels, leaving statisticLayout as it was.
     * False hides the sync layout and, from isData, shows either the statistics and information
     * panels or the no-data arrow.
     */
    public void setRefreshStatus(boolean Pstatus) {
        if (Pstatus) {
            refreshLayout.setVisibility(View.VISIBLE);
            informationLayout.setVisibility(View.INVISIBLE);
            layout_not_data_arrow.setVisibility(View.GONE);


        } else {
            refreshLayout.setVisibility(View.GONE);
            if (isData) {
                statisticLayout.setVisibility(View.VISIBLE);
                informationLayout.setVisibility(View.VISIBLE);
                layout_not_data_arrow.setVisibility(View.GONE);
            } else {
                layout_not_data_arrow.setVisibility(View.VISIBLE);
                informationLayout.setVisibility(View.INVISIBLE);
                statisticLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The parameter means "data exists": true hides the add-exam hint, false shows it.
     */
    public void setAddExamInfoVisibility(boolean visibility) {
        if (visibility)
            tv_info_add_exam.setVisibility(View.GONE);
        else
            tv_info_add_exam.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.fb_device)
    public void connectWithDevice() {
        // When the inherited readiness check fails, an information dialog with a single button
        // replaces the connection attempt, and that button only dismisses the dialog.
        if(isReadyForBodyComposition()) {
            connectWithDeviceIfPossible(EDeviceMeasurementType.BODY_MASS_ANALYSIS);
        } else {
            SweetAlertDialogInfo.infoOneButton(getString(R.string.body_comp_error), "Info",
                    getActivity(),
                    1,
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }
    }


    @OnClick(R.id.change_device)
    public void changeDevice() {
        // Opens the device list filtered to body mass analysis, under the same "TAG" used for the
        // manual entry screen.
        replaceToFragmentWithTagIfPossible(FragmentDeviceList.newInstance(EDeviceMeasurementType.BODY_MASS_ANALYSIS, false, false, true), "TAG");
    }


}
