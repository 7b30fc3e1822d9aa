/*
 * Full-screen dialog showing every measured value of one spirometry reading. newInstance stores
 * the reading in the arguments bundle under THIS_EXAM. onCreateView inflates the layout, binds the
 * annotated view fields and reads the reading back. It then fills the values before the toolbar;
 * both steps need the bound views and the restored reading.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.SpirometryDO;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewSpirometryExam extends ADialogFragmentFullScrean {

    @BindView(R.id.image_origin)
    ImageView image_origin;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_origin)
    TextView tv_origin;
    @BindView(R.id.tv_mood)
    TextView tv_mood;
    @BindView(R.id.tv_fev1)
    TextView fev1;
    @BindView(R.id.tv_pef)
    TextView pef;
    @BindView(R.id.tv_mef)
    TextView mef;
    @BindView(R.id.tv_hct)
    TextView hct;
    @BindView(R.id.tv_fef)
    TextView fef;
    @BindView(R.id.tv_fvc)
    TextView fvc;
    @BindView(R.id.tv_hour)
    TextView tv_hour;
    /**
     * Starts as an empty reading and is replaced by the one in the arguments when that key is
     * present.
     */
    SpirometryDO spirometryDO = new SpirometryDO();
    /**
     * Bundle key for the reading; putSerializable requires SpirometryDO to be Serializable.
     */
    public static String THIS_EXAM = "THIS_EXAM";

    /**
     * The reading travels in the arguments bundle, so it comes back with the fragment when the
     * platform recreates it.
     */
    public static ViewSpirometryExam newInstance(SpirometryDO spirometryDO) {
        ViewSpirometryExam fragment = new ViewSpirometryExam();
        Bundle bundle = new Bundle();
        bundle.putSerializable(THIS_EXAM, spirometryDO);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Empty public constructor the platform needs to recreate the fragment; all data comes through
     * the arguments.
     */
    public ViewSpirometryExam() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_spirometry_view, container, false);
        // Binding must come after inflation and before fillValues, which writes into the bound
        // fields.
        ButterKnife.bind(this, view);
        if (getArguments().containsKey(THIS_EXAM))
            spirometryDO = (SpirometryDO) getArguments().get(THIS_EXAM);

        fillValues(spirometryDO);
        initializeToolbar();
        return view;
    }

    private void initializeToolbar() {
        String id = null;
        if (spirometryDO != null)
            id = " " + spirometryDO.getIdServer();

        // The title is the upper-cased exam label followed by a space and the server id, e.g. the
        // label plus " 42" for id 42.
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        initializeToolbar(toolbar);
    }


    private void fillValues(SpirometryDO spirometryDO) {

        if (spirometryDO != null) {

            // Shows the full date as day.month.year followed by the time, or a dash when the date
            // text is empty.
            if (!StringUtils.isEmptyOrNull(spirometryDO.getCreatedDate().toString())) {
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(spirometryDO.getCreatedDate(),"dd.MM.yyyy' 'HH:mm:ss"));
            } else {
                tv_hour.setText("-");
            }

            // Each measure is shown in its plain string form, with no unit or rounding added.
            fev1.setText(String.valueOf(spirometryDO.getFEV1()));
            fvc.setText(String.valueOf(spirometryDO.getFVC()));
            mef.setText(String.valueOf(spirometryDO.getMEF()));
            hct.setText(String.valueOf(spirometryDO.getHCT()));
            fef.setText(String.valueOf(spirometryDO.getFEF()));
            pef.setText(String.valueOf(spirometryDO.getPEF()));
            ECGUtils.setMoodIcoWithDescription(spirometryDO.getMood(), tv_mood, getContext());


            // A missing or empty comment shows as a dash, not a blank field.
            if (!StringUtils.isEmptyOrNull(spirometryDO.getComment())) {
                tv_comment.setText(spirometryDO.getComment());
            } else {
                tv_comment.setText("-");
            }
            // The base-class helper fills the origin label and image from the device type.
            setOriginImage(getContext(), tv_origin, image_origin, spirometryDO.getDeviceType());
        }
    }

}
