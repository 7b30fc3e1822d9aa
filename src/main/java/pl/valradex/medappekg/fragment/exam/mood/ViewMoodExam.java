/*
 * Full-screen dialog fragment that shows one mood record read-only: the date and time, mood label,
 * comment, origin device and a toolbar title with the record's server id. The record travels as a
 * Serializable in the fragment arguments, so newInstance is the way to create it; onCreateView
 * inflates the layout, binds the views with ButterKnife, reads the record, then fills the fields
 * and the toolbar in that order.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.MoodDO;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewMoodExam extends ADialogFragmentFullScrean {

    /**
     * Bundle key under which newInstance stores the record and onCreateView reads it back.
     */
    public static String THIS_EXAM = "THIS_EXAM";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_hour)
    TextView tv_hour;

    @BindView(R.id.tv_mood)
    TextView tv_mood;

    @BindView(R.id.tv_comment)
    TextView tv_comment;

    @BindView(R.id.tv_origin)
    TextView tv_origin;

    @BindView(R.id.image_origin)
    ImageView image_origin;

    /**
     * Empty record used when the arguments carry no record under THIS_EXAM.
     */
    MoodDO moodDO = new MoodDO();

    public static ViewMoodExam newInstance(MoodDO moodDO) {
        ViewMoodExam fragment = new ViewMoodExam();

        Bundle bundle = new Bundle();
        bundle.putSerializable(THIS_EXAM, moodDO);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_mood_view, container, false);

        ButterKnife.bind(this, view);
        // getArguments() is expected to be non-null, which holds when the fragment comes from
        // newInstance.
        if (getArguments().containsKey(THIS_EXAM)) {
            moodDO = (MoodDO) getArguments().get(THIS_EXAM);
        }

        fillValues(moodDO);
        initializeToolbar();
        return view;
    }

    private void initializeToolbar() {
        String id = null;
        if (moodDO != null)
            id = " " + moodDO.getIdServer();


        // The title is the upper-cased label followed by a space and the server id, e.g. id 42
        // appends " 42".
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        initializeToolbar(toolbar);
    }

    private void fillValues(MoodDO moodDO) {
        if (moodDO != null) {

            // Unlike the list cell, the full date is shown here, e.g. "03.11.2019 14:05:09"; "-"
            // stands in when it is empty.
            if (!StringUtils.isEmptyOrNull(moodDO.getCreatedDate().toString())) {
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(moodDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            } else {
                tv_hour.setText("-");
            }

            ECGUtils.setMoodIcoWithDescription(moodDO.getMood(), tv_mood, getContext());

            if (!StringUtils.isEmptyOrNull(moodDO.getComment())) {
                tv_comment.setText(moodDO.getComment());
            } else {
                tv_comment.setText("-");
            }

            setOriginImage(getContext(), tv_origin, image_origin, moodDO.getDeviceType());

        }
    }
}
