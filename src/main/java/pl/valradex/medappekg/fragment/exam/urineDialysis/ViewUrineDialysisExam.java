/*
 * Shows one urine-dialysis reading read-only in a full-screen dialog fragment. newInstance stores
 * the reading in the fragment's arguments as a Serializable. onCreateView inflates the layout,
 * binds the view fields through ButterKnife, reads the reading back from the arguments, writes its
 * values into the text views and then titles the toolbar with the reading's server id. Binding
 * must come before fillValues, which writes into the bound fields. The arguments must be read
 * before initializeToolbar, which takes its id from the same field.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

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
import com.example.Models.UrineDialysisDO;

import pl.valradex.ecgcore.Helper.ResourceDictionaryMap;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewUrineDialysisExam extends ADialogFragmentFullScrean{
    /**
     * Key under which newInstance stores the reading and onCreateView reads it back.
     */
    public static String THIS_EXAM = "THIS_EXAM";
    /**
     * An empty reading stays here when the arguments lack the key, so the screen is still filled
     * from an object.
     */
    UrineDialysisDO urineDialysisDO = new UrineDialysisDO();
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.weight) TextView weight;
    @BindView(R.id.bloodPressureSystolic) TextView bloodPressureSystolic;
    @BindView(R.id.bloodPressureDiasystolic) TextView bloodPressureDiasystolic;
    @BindView(R.id.ultrafiltration) TextView ultrafiltration;
    @BindView(R.id.urineColorId) TextView urineColorId;
    @BindView(R.id.urineDrugId) TextView urineDrugId;
    @BindView(R.id.glucose) TextView glucose;
    @BindView(R.id.urineDrugQuantity) TextView urineDrugQuantity;
    @BindView(R.id.oralLiquidVolume) TextView oralLiquidVolume;
    @BindView(R.id.diuresis) TextView diuresis;
    @BindView(R.id.urineDialysisDrugId) TextView urineDialysisDrugId;
    @BindView(R.id.tv_hour) TextView tv_hour;
    @BindView(R.id.tv_mood) TextView tv_mood;
    @BindView(R.id.tv_comment) TextView tv_comment;
    @BindView(R.id.tv_origin) TextView tv_origin;
    @BindView(R.id.image_origin) ImageView image_origin;

    /**
     * Passing the reading through the arguments bundle lets Android restore it when it recreates
     * the fragment.
     */
    public static ViewUrineDialysisExam newInstance(UrineDialysisDO urineDialysisDO)
    {
        ViewUrineDialysisExam fragment = new ViewUrineDialysisExam();
        Bundle args = new Bundle();
        args.putSerializable(THIS_EXAM, urineDialysisDO);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_urine_dialysis_view, container, false);
        ButterKnife.bind(this,view);
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        if(getArguments().containsKey(THIS_EXAM))
            urineDialysisDO = (UrineDialysisDO)getArguments().get(THIS_EXAM);
        fillValues(urineDialysisDO);

        initializeToolbar();


        return view;
    }
    /**
     * The title is the upper-cased exam label followed by a space and the server id, so id 42
     * appends " 42". The toolbar is then handed to the base-class overload.
     */
    private void initializeToolbar(){
        String id = null;
        if(urineDialysisDO != null)
            id = " "+urineDialysisDO.getIdServer();
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        initializeToolbar(toolbar);

    }
    /**
     * Most numeric fields are shown in their raw string form. Only the urine colour id is turned
     * into a readable name, through getUrineColor.
     */
    private void fillValues(UrineDialysisDO urineDialysisDO)
    {
        if(urineDialysisDO!=null)
        {

                weight.setText(String.valueOf(urineDialysisDO.getWeight()));
                bloodPressureSystolic.setText(String.valueOf(urineDialysisDO.getBloodPressureSystolic()));
                bloodPressureDiasystolic.setText(String.valueOf(urineDialysisDO.getBloodPressureDiasystolic()));
                ultrafiltration.setText(String.valueOf(urineDialysisDO.getUltrafiltration()));
                urineColorId.setText(getUrineColor(urineDialysisDO.getUrineColorDOId()));
                urineDrugId.setText(String.valueOf(urineDialysisDO.getUrineDrugDOId()));
                urineDrugQuantity.setText(String.valueOf(urineDialysisDO.getUrineDrugQuantity()));
                oralLiquidVolume.setText(String.valueOf(urineDialysisDO.getOralLiquidVolume()));
                glucose.setText(String.valueOf(urineDialysisDO.getGlucose()));
                diuresis.setText(String.valueOf(urineDialysisDO.getDiuresis()));
                urineDialysisDrugId.setText(String.valueOf(urineDialysisDO.getUrineDialysisDrugId()));

            if(!StringUtils.isEmptyOrNull(urineDialysisDO.getCreatedDate().toString())) {
                // Day.month.year, then a space, then 24-hour time with seconds.
                this.tv_hour.setText(DateTimeUtils.convertToCustomFormat(urineDialysisDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            }else
                this.tv_hour.setText("-");

            ECGUtils.setMoodIcoWithDescription(urineDialysisDO.getMood(),this.tv_mood,this.getContext());


            // A null or empty comment is shown as "-".
            if(!StringUtils.isEmptyOrNull(urineDialysisDO.getComment()))
                this.tv_comment.setText(urineDialysisDO.getComment());
            else
                this.tv_comment.setText("-");

            // The base class sets both the origin text and its icon from the device type.
            setOriginImage(getContext(),this.tv_origin,this.image_origin, urineDialysisDO.getDeviceType());
        }
    }
    /**
     * Looks up the UrineColor whose server id matches, then maps its colour to display text
     * through ResourceDictionaryMap.
     */
    private String getUrineColor(int colorID){
        UrineColor urineColor = UrineColor.getByIdServer(colorID);

        return ResourceDictionaryMap.GetValueUrineColor(urineColor.getColor());
    }
}
