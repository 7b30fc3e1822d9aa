/*
 * Shows one urine exam record read-only in a full-screen dialog fragment. newInstance stores the
 * UrineDO in the arguments under THIS_EXAM. onCreateView inflates the layout, binds the views,
 * takes the record back out of the arguments, writes each measured value into its text view with a
 * colour from the UrineRates limits, and then titles the toolbar with the record's server id.
 * fillValues writes into the bound views, so ButterKnife.bind must run before it.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.urine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.UrineColor;
import com.example.Models.UrineDO;

import pl.valradex.ecgcore.ExamLimits.UrineRates;
import pl.valradex.ecgcore.Helper.ResourceDictionaryMap;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewUrineExam extends ADialogFragmentFullScrean {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.leukocytes)
    TextView leukocytes;
    @BindView(R.id.nitrite)
    TextView nitrite;
    @BindView(R.id.protein)
    TextView protein;
    @BindView(R.id.blood)
    TextView blood;
    @BindView(R.id.gravity)
    TextView gravity;
    @BindView(R.id.bilirubin)
    TextView bilirubin;
    @BindView(R.id.uroBilinogen)
    TextView uroBilinogen;
    @BindView(R.id.urineColor)
    TextView urineColor;
    @BindView(R.id.glucose)
    TextView glucose;
    @BindView(R.id.tv_mood)
    TextView tv_mood;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_origin)
    TextView tv_origin;
    @BindView(R.id.image_origin)
    ImageView image_origin;

    /**
     * Starts as an empty record and is replaced in onCreateView when the arguments carry one under
     * THIS_EXAM.
     */
    UrineDO urineDO = new UrineDO();
    /**
     * Bundle key that newInstance writes and onCreateView reads; both must use the same string for
     * the record to arrive.
     */
    public static String THIS_EXAM = "THIS_EXAM";

    /**
     * Uses putSerializable, so the record travels inside the fragment's arguments and is read back
     * in onCreateView.
     */
    public static ViewUrineExam newInstance(UrineDO urineDO) {
        ViewUrineExam fragment = new ViewUrineExam();
        Bundle args = new Bundle();
        args.putSerializable(THIS_EXAM, urineDO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_urine_view, container, false);
        ButterKnife.bind(this, view);

        // Without the key, the empty UrineDO from the field initializer is shown.
        if (getArguments().containsKey(THIS_EXAM)) {
            urineDO = (UrineDO) getArguments().get(THIS_EXAM);
        }

        fillValues(urineDO);

        initializeToolbar();
        return view;
    }

    private void initializeToolbar() {
        String id = null;
        if (urineDO != null) {
            // The leading space separates the server id from the upper-cased title text joined on
            // the next line.
            id = " " + urineDO.getIdServer();
        }
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        initializeToolbar(toolbar);
    }

    private void fillValues(UrineDO urineDO) {
        if (urineDO != null) {
            leukocytes.setText(String.valueOf(urineDO.getLeukocytes()));
            nitrite.setText(String.valueOf(urineDO.getNitrite()));
            protein.setText(String.valueOf(urineDO.getProtein()));
            blood.setText(String.valueOf(urineDO.getBlood()));
            bilirubin.setText(String.valueOf(urineDO.getBilirubin()));
            uroBilinogen.setText(String.valueOf(urineDO.getUroBilinogen()));
            gravity.setText(String.valueOf(urineDO.getGravity()));
            // The colour is stored as a server id, so it goes through getUrineColor to become
            // display text rather than String.valueOf.
            urineColor.setText(getUrineColor(urineDO.getUrineColorDOId()));
            glucose.setText(String.valueOf(urineDO.getGlucose()));

            // The timestamp is formatted as two-digit day and month, four-digit year, then 24-hour
            // time with seconds; the quoted space in the pattern is a literal separator.
            if (!StringUtils.isEmptyOrNull(urineDO.getCreatedDate().toString()))
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(urineDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            else
                tv_hour.setText("-");
            ECGUtils.setMoodIcoWithDescription(urineDO.getMood(), tv_mood, getContext());

            // An empty or null comment shows a single dash, matching the placeholder used for the
            // date.
            if (!StringUtils.isEmptyOrNull(urineDO.getComment()))
                tv_comment.setText(urineDO.getComment());
            else
                tv_comment.setText("-");

            // Each value is passed with its own UrineRates limit set to the inherited
            // setTextColors, which colours the view that already holds that value's text.
            setTextColors(leukocytes, UrineRates.leukocytesLimits, urineDO.getLeukocytes());
            setTextColors(nitrite, UrineRates.nitrineLimits, urineDO.getNitrite());
            setTextColors(protein, UrineRates.proteinLimits, urineDO.getProtein());
            setTextColors(blood, UrineRates.bloodLimits, urineDO.getBlood());
            setTextColors(bilirubin, UrineRates.bilirubinLimits, urineDO.getBilirubin());
            setTextColors(uroBilinogen, UrineRates.urobilinogenLimits, urineDO.getUroBilinogen());
            setTextColors(gravity, UrineRates.gravityLimits, urineDO.getGravity());
            setTextColors(glucose, UrineRates.glucoseLimits, urineDO.getGlucose());

            // The device type picks the origin label and icon through the inherited
            // setOriginImage.
            setOriginImage(getContext(), tv_origin, image_origin, urineDO.getDeviceType());

        }
    }

    /**
     * Resolves the server colour id to a UrineColor, then maps that colour to its display text
     * through ResourceDictionaryMap.
     */
    private String getUrineColor(int colorID) {
        UrineColor urineColor = UrineColor.getByIdServer(colorID);
        return ResourceDictionaryMap.GetValueUrineColor(urineColor.getColor());
    }
}
