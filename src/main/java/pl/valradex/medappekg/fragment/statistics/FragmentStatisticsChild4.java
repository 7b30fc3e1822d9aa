/*
 * Shows the share of readings per mood as four rows, each an icon glyph beside a percentage text.
 * onCreate reads the Statistics from the arguments, and onCreateView inflates the layout, binds
 * the icons and text views, then fills them or shows the no-data layout. setPercentValueFealing
 * and setRefreshStatus are also called by the parent page when new data or a sync state arrives,
 * and both need onCreateView to have run because they write to the views it binds.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.Models.Mood;
import com.example.Models.Statistics;

import java.io.Serializable;

import pl.valradex.ecgcore.fragments.AFragmentStatistic;
import pl.valradex.medappekg.R;

public class FragmentStatisticsChild4 extends AFragmentStatistic {

    TextView smile_1;
    TextView smile_2;
    TextView smile_3;
    TextView smile_4;

    TextView textMood_1;
    TextView textMood_2;
    TextView textMood_3;
    TextView textMood_4;

    RelativeLayout synchronizeLayout;

    public static FragmentStatisticsChild4 newInstance(Statistics statistics) {
        FragmentStatisticsChild4 fragment = new FragmentStatisticsChild4();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_STATISTICS",statistics);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentStatisticsChild4() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            Serializable serializableObjectExtra = getArguments().getSerializable("SERIALIZABLE_STATISTICS");
            if (serializableObjectExtra != null) {
                statistics = (Statistics) serializableObjectExtra;
            }

        }

        if (onPersistedData != null)
            userItem = onPersistedData.onGetUserItem();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_statistics_child4, container, false);

        layout_not_data = (LinearLayout) rootView.findViewById(R.id.layout_not_data);

        smile_1 = (TextView) rootView.findViewById(R.id.smile_1);
        smile_2 = (TextView) rootView.findViewById(R.id.smile_2);
        smile_3 = (TextView) rootView.findViewById(R.id.smile_3);
        smile_4 = (TextView) rootView.findViewById(R.id.smile_4);

        setSmileIco(smile_1,1);
        setSmileIco(smile_2,2);
        setSmileIco(smile_3,3);
        setSmileIco(smile_4,4);

        // These lookups must come before the setPercentValueFealing call below, which writes
        // through these fields and would fail on null ones.
        textMood_1 = (TextView) rootView.findViewById(R.id.textMood_1);
        textMood_2 = (TextView) rootView.findViewById(R.id.textMood_2);
        textMood_3 = (TextView) rootView.findViewById(R.id.textMood_3);
        textMood_4 = (TextView) rootView.findViewById(R.id.textMood_4);

        synchronizeLayout = (RelativeLayout) rootView.findViewById(R.id.synchronizeLayout);

        // Null statistics, a null mood list or an empty mood list shows the no-data layout.
        if (statistics == null || statistics.getMood() == null || statistics.getMood().size()==0)
            layout_not_data.setVisibility(View.VISIBLE);
        else
            setPercentValueFealing(statistics);

        return rootView;
    }

    private void setSmileIco(TextView textView,int smile)
    {

        // The icon font is loaded from the app assets on every call, four times per view creation,
        // and the string chosen below is rendered in that font.
        android.graphics.Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "icoEkg.ttf");
        textView.setTypeface(custom_font);

        // Values 1 to 4 pick an icon string; any other value leaves the text as it was, with only
        // the font changed.
        switch (smile)
        {
            case 1:
                textView.setText(getString(R.string.ico_face_smille_01));
                break;
            case 2:
                textView.setText(getString(R.string.ico_face_smille_02));
                break;
            case 3:
                textView.setText(getString(R.string.ico_face_smille_03));
                break;
            case 4:
                textView.setText(getString(R.string.ico_face_smille_04));
                break;
        }


    }


    public void setPercentValueFealing(Statistics statistic) {

        if (statistic != null && statistic.getMood() != null) {
            // Data that arrives after the page was built without it replaces the no-data layout.
            layout_not_data.setVisibility(statistic.getMood().isEmpty() ? View.VISIBLE : View.GONE);
            // Each Mood writes into its own row; a mood listed twice leaves the last value, and
            // rows for moods absent from the list keep their earlier text.
            for (Mood mood : statistic.getMood()) {
                SetText(mood.getMood(), mood.getPercentageTermsOfTotal());
            }

        }
    }


    private void SetText(int moodInt, double moodValue) {

        StringBuilder stringBuilder = new StringBuilder();
        // Formats with two decimals in the default locale, so 12.5 becomes "12.50 %" and the
        // decimal separator may be a comma.
        stringBuilder.append(String.format("%.2f", moodValue)).append(" ").append("%");

        String moodValueString = stringBuilder.toString();

        // Mood codes 1 to 3 go to rows 1 to 3 and code 0 goes to the fourth row; other codes are
        // ignored.
        switch (moodInt)
        {
            case 1:
                textMood_1.setText(moodValueString);
                break;
            case 2:
                textMood_2.setText(moodValueString);
                break;
            case 3:
                textMood_3.setText(moodValueString);
                break;
            case 0:
                textMood_4.setText(moodValueString);
                break;
        }

    }


    /**
     * Shows or hides the sync indicator; the parent calls this one second after a sync starts or
     * ends, and only once this page has been created.
     */
    public void setRefreshStatus(boolean value) {

        if (value) {
            synchronizeLayout.setVisibility(View.VISIBLE);
        } else {
            synchronizeLayout.setVisibility(View.GONE);
        }
    }

}
