/*
 * Summary tab for the current patient's spirometry exams. onCreateView binds the layout and starts
 * with the statistics, the device menu items and the second add button hidden. update queries the
 * local database for the patient's exam count, newest date and average FEV1, sets the isData flag,
 * and shows the statistics if any rows exist. setRefreshStatus later chooses between the sync
 * layout, the statistics and the no-data arrow from that same flag, so update should run first.
 * showAddWindow opens AddSpirometryExam.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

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

import com.activeandroid.Cache;

import java.text.NumberFormat;
import java.util.Date;

import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragExamSpirometryChild1LastExam extends AFragmentNoDrawerMain implements ITitledFragment {

    @BindView(R.id.avg_fev1) TextView avg_fev1;

    @BindView(R.id.txv_last_date) TextView txv_last_date;
    @BindView(R.id.txv_all_count) TextView txv_all_count;
    @BindView(R.id.info_count_exam) TextView tv_info_count_exam;
    @BindView(R.id.info_add_exam) TextView tv_info_add_exam;

    @BindView(R.id.statisticLayout) LinearLayout statisticLayout;
    @BindView(R.id.synchronizeLayout) RelativeLayout refreshLayout;

    RelativeLayout informationLayout;
    FrameLayout layout_not_data_arrow;
    MenuItemEcg fb_device;
    MenuItemEcg change_device;
    MenuItemEcg fb_manual;

    /**
     * True when the last setValueCount found at least one exam. It is read by update and
     * setRefreshStatus.
     */
    boolean isData;

    FloatingActionButton newExamButton2;
    FloatingActionButton newExamButton;

    public static FragExamSpirometryChild1LastExam newInstance() {
        return new FragExamSpirometryChild1LastExam();
    }

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.frag_exam_spirometry_child1, container, false);
        ButterKnife.bind(this, mainView);

        layout_not_data_arrow = (FrameLayout) ButterKnife.findById(mainView, R.id.layout_not_data);
        TextView text_notData = (TextView) mainView.findViewById(R.id.text_notData);
        text_notData.setText(getString(R.string.text_info_no_data));

        informationLayout = (RelativeLayout) ButterKnife.findById(mainView, R.id.informationLayout);
        // Statistics stay invisible until update finds data, and the no-data arrow stays gone
        // until setRefreshStatus(false) finds none.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) mainView.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) mainView.findViewById(R.id.newExamButton);

        if (newExamButton2 != null) {
            newExamButton2.setVisibility(View.GONE);
        }

        fb_device = (MenuItemEcg) mainView.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) mainView.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) mainView.findViewById(R.id.change_device);

        change_device.setVisibility(View.GONE);
        fb_device.setVisibility(View.GONE);

        return mainView;
    }

    public void update() {
        // The view is used only as a target for post, whose runnable runs after the current
        // message, when the keyboard can be hidden.
        final View p = newExamButton2;

        // Sets isData, so it must run before the checks below.
        setValueCount();

        if (isData) {
            setAvgBMI();
            layout_not_data_arrow.setVisibility(View.GONE);
            informationLayout.setVisibility(View.VISIBLE);
        }

        setAddExamInfoVisibility(isData);

        p.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached before the runnable runs; in that case
                // getActivity is null and nothing happens.
                if(getActivity() != null) {
                    ((ActivityDrawerMain)getActivity()).hideSoftKeyboard(p);
                }
            }
        });
    }

    private void setValueCount() {
        // Rows come newest first, so the first row holds the latest CreatedDate.
        String sql = "SELECT * from SpirometryDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";
        Cursor count = Cache.openDatabase().rawQuery(sql, null);
        // The full row count drives both texts below; for example, 3 exams shows 3 and picks the
        // plural form of info_count_exam for 3.
        int countTotal = count.getCount();

        if(count.moveToFirst()){
            showInfoNoData(false);
            // CreatedDate is read as epoch milliseconds and shown as day.month.year.
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(new Date(count.getLong(count.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
        }
        else
            showInfoNoData(true);

        count.close();

        txv_all_count.setText(String.valueOf(countTotal));
        tv_info_count_exam.setText(StringUtils.getStringPlural(countTotal, "info_count_exam", MyApplication.getContext()));
    }

    private void setAvgBMI(){
        // The average keeps its fraction, so 2.9 and 2.1 show as they are. Only called when
        // rows exist; with none avg would be NULL.
        String sql = "select avg(FEV1) from SpirometryDO where PatientId = " + userItem.getIdServera();
        Cursor avg = Cache.openDatabase().rawQuery(sql, null);

        if(avg.moveToFirst()){
            // NumberFormat uses the default locale and at most three fraction digits. For example,
            // an average of 2.3333 shows as 2.333, or as 2,333 where the decimal mark is a comma.
            avg_fev1.setText(NumberFormat.getInstance().format(avg.getDouble(0)));
        }

        avg.close();
    }

    private void showInfoNoData(boolean visibleNoData){
        // The argument is inverted: passing true for no data sets isData to false.
        isData = !visibleNoData;
    }

    @OnClick(R.id.newExamButton2)
    public void showAddWindow(){
        // Replaces this screen with a fresh entry form under the tag TAG.
        replaceToFragmentWithTagIfPossible(AddSpirometryExam.newInstance(), "TAG");
    }

    public void setRefreshStatus(boolean status){
        // While syncing, only the sync layout is shown.
        if(status) {
            refreshLayout.setVisibility(View.VISIBLE);
            informationLayout.setVisibility(View.INVISIBLE);
            layout_not_data_arrow.setVisibility(View.GONE);
        }
        else {
            refreshLayout.setVisibility(View.GONE);
            // Once sync ends, isData picks either the statistics or the no-data arrow. The arrow
            // path also removes the statistic block from the layout.
            if(isData) {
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

    public void setAddExamInfoVisibility(boolean visibility){
        // The add-exam hint shows only when there is no data.
        if(visibility){
            tv_info_add_exam.setVisibility(View.GONE);
        } else {
            tv_info_add_exam.setVisibility(View.VISIBLE);
        }
    }
}
