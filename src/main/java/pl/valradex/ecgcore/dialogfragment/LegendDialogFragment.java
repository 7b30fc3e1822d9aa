/*
 * Shows a legend dialog that explains the status icons, using a layout whose icon text views get
 * fonts loaded from the app's assets. The exam type passed to newInstance goes into the arguments
 * bundle and is read back in onCreate. In onCreateView it decides which legend rows are styled or
 * hidden. An ECG exam keeps the ECG info rows and colors the warning and archive rows; any other
 * type rewrites those two labels and hides the ECG rows, and the dismiss label closes the dialog.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.R;

public class LegendDialogFragment extends ASupportDialogFragmentNoTitle {
    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    public static String EXAM_TYPE = "EXAM_TYPE";
    /**
     * Stays 0 when the arguments hold no EXAM_TYPE entry. onCreateView compares it with
     * EExamTypes.ECG.getValue() to pick the layout branch.
     */
    int examType = 0;
    /**
     * Keeping the type in the arguments bundle rather than a field lets it survive when the system
     * recreates the fragment.
     */
    public static LegendDialogFragment newInstance(int examinationType) {
        LegendDialogFragment df = new LegendDialogFragment();
        Bundle b = new Bundle();
        b.putInt(EXAM_TYPE, examinationType);
        df.setArguments(b);
        return df;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey(EXAM_TYPE)) {
            // newInstance stored the value with putInt. The boxed Integer is Serializable, so
            // getSerializable returns it and the cast unboxes it back to an int.
            examType = (int) getArguments().getSerializable(EXAM_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.legend_dialog_layout, container, false);
        // setMinimumWidth takes pixels, so the dialog is at least 400 px wide whatever the screen
        // density.
        v.setMinimumWidth(400);

        // Both typefaces are read from the assets folder again on every onCreateView call.
        Typeface myTypeface= Typeface.createFromAsset(getContext().getAssets(), "segoe_font.ttf");
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "icomoon45.ttf");
        TextView uploadIcon = (TextView)v.findViewById(R.id.uploadfile_icon);
        uploadIcon.setTypeface(myTypeface);
        uploadIcon.setText(R.string.ic_exams);
        // Sizing in dip keeps the 24-unit glyphs the same physical size on every density.
        uploadIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        TextView notificationCenter = (TextView)v.findViewById(R.id.notification_center_icon);
        notificationCenter.setTypeface(myTypeface);
        notificationCenter.setText(R.string.ic_exams_file);
        notificationCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

        TextView examDownloaded = (TextView)v.findViewById(R.id.examination_download_icon);
        examDownloaded.setTypeface(typeface);
        examDownloaded.setText(R.string.ic_exams_download);
        examDownloaded.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

        TextView legend_dismiss = (TextView)v.findViewById(R.id.legend_dismiss);
        legend_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView iconWarning = (TextView)v.findViewById(R.id.warning_info_icon);
        TextView iconArchive = (TextView)v.findViewById(R.id.archive_info_icon);
        TextView iconAlarm= (TextView)v.findViewById(R.id.exams_icon_alarm);
        // A third asset font is used for the three status icons whose text depends on the exam
        // type.
        Typeface myIcoFont= Typeface.createFromAsset(getContext().getAssets(), "icoEkg_new.ttf");
        iconWarning.setTypeface(myIcoFont);
        iconArchive.setTypeface(myIcoFont);
        iconAlarm.setTypeface(myIcoFont);
        // ECG exams give the alarm row its own glyph and give the warning and archive rows green
        // and blue backgrounds.
        if (examType == EExamTypes.ECG.getValue()) {
            iconWarning.setText(getResources().getString(R.string.ic_exams_number));
            iconArchive.setText(getResources().getString(R.string.ic_exams_number));
            iconAlarm.setText(getResources().getString(R.string.ico_alarmowe));
            LinearLayout warning = (LinearLayout) v.findViewById(R.id.warning_info_layout);
            warning.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.status_green_tick));
            LinearLayout archive = (LinearLayout) v.findViewById(R.id.exam_info_archive_layout);
            archive.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.status_blue_face));
        } else {
            iconWarning.setText(getResources().getString(R.string.ic_exams_number));
            iconArchive.setText(getResources().getString(R.string.ic_exams_number));
            iconAlarm.setText(getResources().getString(R.string.ic_exams_number));
            TextView warning = (TextView) v.findViewById(R.id.warning);
            TextView archive = (TextView) v.findViewById(R.id.archive);
            warning.setText(getString(R.string.legend_warning));
            archive.setText(getString(R.string.legend_archive_info));
            LinearLayout ecgInfo = (LinearLayout) v.findViewById(R.id.ecg_info_layout);
            LinearLayout ecgInfo_group = (LinearLayout) v.findViewById(R.id.ecg_info_group);
            ecgInfo.setVisibility(View.GONE);
            ecgInfo_group.setVisibility(View.GONE);
        }

        return v;
    }
}
