/*
 * Shows one weight measurement read-only in a full-screen dialog. newInstance stores the record in
 * the argument bundle under THIS_EXAM. onCreateView inflates the layout, binds the views with
 * ButterKnife, reads the record back, fills the text and image views, and then titles the toolbar
 * with the record's server id. Binding has to run before fillValues and initializeToolbar because
 * both write to the bound views.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.WeightDO;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewWeightExam extends ADialogFragmentFullScrean {
    /**
     * Bundle key that newInstance writes and onCreateView reads. It must stay the same in both
     * places.
     */
    public static String THIS_EXAM = "THIS_EXAM";
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_weight)
    TextView tv_weight;
    @BindView(R.id.tv_mood)
    TextView tv_mood;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_origin)
    TextView tv_origin;
    @BindView(R.id.image_origin)
    ImageView image_origin;


    /**
     * Starts as an empty record, so fillValues still has an object to read when the arguments hold
     * no THIS_EXAM entry.
     */
    WeightDO weightDO = new WeightDO();

    /**
     * Use this factory instead of the constructor so the record travels in the fragment arguments.
     * The record is stored as a Serializable.
     */
    public static ViewWeightExam newInstance(WeightDO weightDO) {
        ViewWeightExam fragment = new ViewWeightExam();
        Bundle bundle = new Bundle();
        bundle.putSerializable(THIS_EXAM, weightDO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_weight_view, container, false);
        ButterKnife.bind(this, view);
        // If the key is missing, the default empty record from the field initialiser is shown.
        if (getArguments().containsKey(THIS_EXAM)) {
            weightDO = (WeightDO) getArguments().get(THIS_EXAM);
        }
        fillValues(weightDO);
        initializeToolbar();
        return view;
    }

    private void initializeToolbar() {
        String id = null;
        if (weightDO != null) {
            id = " " + weightDO.getIdServer();
        }
        // The title is the uppercased "view exam" string followed by a space and the server id.
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        super.initializeToolbar(toolbar);
    }

    private void fillValues(WeightDO ecgData) {
        if (ecgData != null) {
            if (!StringUtils.isEmptyOrNull(ecgData.getCreatedDate().toString())) {
                // Formats the date and time with dots between date parts, a space, and seconds
                // included.
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(ecgData.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            } else {
                tv_hour.setText("-");
            }

            // The weight is shown in the locale's notation, so 72.5 is shown as "72,5" where the
            // separator is a comma.
            tv_weight.setText(String.valueOf(ecgData.getWeight()).replace('.', getDecimalSeparator()));

            ECGUtils.setMoodIcoWithDescription(ecgData.getMood(), tv_mood, getContext());
            // An empty or null comment is shown as "-" so the field never appears blank.
            if (!StringUtils.isEmptyOrNull(ecgData.getComment())) {
                tv_comment.setText(ecgData.getComment());
            } else {
                tv_comment.setText("-");
            }
            setOriginImage(getContext(), tv_origin, image_origin, ecgData.getDeviceType());
        }

    }
}
