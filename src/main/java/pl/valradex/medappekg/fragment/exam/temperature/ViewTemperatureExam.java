/*
 * Displays the full record of one temperature reading. newInstance puts the reading and the
 * display unit into the arguments. onCreateView binds the views, reads both values back, and then
 * fills the unit label, the values and the toolbar in that order; each later step reads the fields
 * set first. The reading is converted into the chosen unit and colored by the same threshold check
 * the list uses.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.TemperatureDO;

import java.text.DecimalFormat;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

/**
 * Shows the details of a temperature exam.
 */

public class ViewTemperatureExam extends ADialogFragmentFullScrean {

    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_temperature)
    TextView tv_temperature;
    @BindView(R.id.tv_temperature_label)
    TextView tv_temperature_label;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_mood)
    TextView tv_mood;
    @BindView(R.id.tv_origin)
    TextView tv_origin;
    @BindView(R.id.image_origin)
    ImageView image_origin;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Argument key for the EUnit that selects the display unit and the limits.
     */
    private static final String UNIT = "unit";
    EUnit myUnit;


    /**
     * Starts as an empty object so that fillValues and the toolbar title still have a reading when
     * the arguments hold none.
     */
    TemperatureDO temperatureDO = new TemperatureDO();

    /**
     * Argument key for the serialized reading, shared with newInstance.
     */
    public static String THIS_EXAM = "THIS_EXAM";


    public static ViewTemperatureExam newInstance(TemperatureDO temperatureDO, EUnit temperatureUnit) {
        ViewTemperatureExam fragment = new ViewTemperatureExam();
        Bundle args = new Bundle();
        args.putSerializable(THIS_EXAM, temperatureDO);
        args.putSerializable(UNIT, temperatureUnit);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_temperature_view, container, false);
        ButterKnife.bind(this, view);

        // The reading is optional in the arguments; without it the empty default object is
        // displayed.
        if (getArguments().containsKey(THIS_EXAM)) {
            temperatureDO = (TemperatureDO) getArguments().get(THIS_EXAM);
        }
        // The unit is read without a check, and setTempLabelText switches on it. A null unit there
        // throws NullPointerException.
        myUnit = (EUnit) getArguments().get(UNIT);
        setTempLabelText(myUnit);
        fillValues(temperatureDO);
        initializeToolbar();
        return view;
    }

    private void initializeToolbar() {

        String id = null;

        if (temperatureDO != null) {
            id = " " + temperatureDO.getIdServer();
        }

        // The title is the uppercased label followed by a space and the server id, so id 42 ends
        // the title with " 42".
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        initializeToolbar(toolbar);
    }

    /**
     * Kelvin and Fahrenheit pick their own unit string and any other unit falls back to Celsius.
     * The result takes the form "label [unit]".
     */
    private void setTempLabelText(EUnit temperatureUnit) {
        String temp = MyApplication.getContext().getString(R.string.temp_value_view) + " [";
        switch (temperatureUnit) {
            case Kelvin:
                temp += MyApplication.getContext().getString(R.string.unit_kelvin) + "]";
                break;
            case Fahrenheit:
                temp += MyApplication.getContext().getString(R.string.unit_fahrenheit) + "]";
                break;
            default:
                temp += MyApplication.getContext().getString(R.string.unit_celsius) + "]";
                break;
        }
        tv_temperature_label.setText(temp);

    }

    private void fillValues(TemperatureDO temperatureDO) {

        if (temperatureDO != null) {

            // The full timestamp uses dd.MM.yyyy HH:mm:ss. An empty date string shows "-".
            if (!StringUtils.isEmptyOrNull(temperatureDO.getCreatedDate().toString()))
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(temperatureDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            else
                tv_hour.setText("-");

            // Converts and formats the value exactly as the list adapter does, so both screens
            // show the same number.
            double tempValue = UnitCalculationUtils.ConvertTemperature(EUnit.valueOf(temperatureDO.getTemperatureUnit()), myUnit, temperatureDO.getTemperature());
            tv_temperature.setText(String.valueOf(new DecimalFormat("0.0").format(tempValue)).replace('.', getDecimalSeparator()));
            // LOW or HIGH uses ekg_color_9 and ALERT uses ekg_color_7. OK and any other result
            // leave the layout's default text color.
            switch (ExamValidatorUtils.checkThreshold(pl.valradex.ecgcore.ExamLimits.TemperatureRates.getTemperatureLimits(myUnit), tempValue)) {
                case LOW:
                case HIGH:
                    tv_temperature.setTextColor(getResources().getColor(R.color.ekg_color_9));
                    break;
                case ALERT:
                    tv_temperature.setTextColor(getResources().getColor(R.color.ekg_color_7));
                    break;
                default:
                    break;
            }

            ECGUtils.setMoodIcoWithDescription(temperatureDO.getMood(), tv_mood, getContext());

            // An empty or null comment shows "-" so the field never appears blank.
            if (!StringUtils.isEmptyOrNull(temperatureDO.getComment())) {
                tv_comment.setText(temperatureDO.getComment());
            } else {
                tv_comment.setText("-");
            }

            setOriginImage(getContext(), tv_origin, image_origin, temperatureDO.getDeviceType());
        }
    }
}
