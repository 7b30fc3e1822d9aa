/*
 * Shows one food exam record read-only in a full-screen dialog. newInstance puts the record into
 * the arguments bundle under THIS_EXAM, and onCreateView inflates the layout, binds the annotated
 * views, reads the record back and fills the views before setting the toolbar title. Views must be
 * bound before fillValues and initializeToolbar run, because both write straight into the bound
 * fields.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.FoodDO;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.dialogfragment.ADialogFragmentFullScrean;

public class ViewFoodExam extends ADialogFragmentFullScrean {
    /**
     * Bundle key shared by newInstance, which writes the record, and onCreateView, which reads it.
     */
    public static String THIS_EXAM = "THIS_EXAM";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_food)
    TextView tv_food;
    @BindView(R.id.tv_water)
    TextView tv_water;
    @BindView(R.id.tv_mood)
    TextView tv_mood;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_origin)
    TextView tv_origin;
    @BindView(R.id.image_origin)
    ImageView image_origin;

    /**
     * Starts as an empty record so fillValues has an object even when the arguments lack the key;
     * otherwise it is replaced by the object stored in the arguments.
     */
    FoodDO foodDO = new FoodDO();


    /**
     * Passing the record through the arguments, rather than a setter, keeps it available when the
     * framework recreates the fragment; FoodDO must therefore be Serializable.
     */
    public static ViewFoodExam newInstance(FoodDO foodDO) {
        ViewFoodExam fragment = new ViewFoodExam();
        Bundle bundle = new Bundle();
        bundle.putSerializable(THIS_EXAM, foodDO);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_food_view, container, false);
        ButterKnife.bind(this, view);

        // If the key holds null, foodDO becomes null and fillValues leaves every view untouched.
        if (getArguments().containsKey(THIS_EXAM)) {
            foodDO = (FoodDO) getArguments().get(THIS_EXAM);
        }
        fillValues(foodDO);

        initializeToolbar();

        return view;
    }

    private void initializeToolbar() {
        String id = null;
        if (foodDO != null) {
            // The leading space separates the server id from the title, e.g. the upper-cased title
            // text followed by " 42".
            id = " " + foodDO.getIdServer();
        }
        toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase() + id);
        initializeToolbar(toolbar);
    }

    private void fillValues(FoodDO foodDO) {
        if (foodDO != null) {
            // Shows the creation time as day.month.year hour:minute:second, or "-" when its text
            // form is empty.
            if (!StringUtils.isEmptyOrNull(foodDO.getCreatedDate().toString()))
                tv_hour.setText(DateTimeUtils.convertToCustomFormat(foodDO.getCreatedDate(), "dd.MM.yyyy' 'HH:mm:ss"));
            else tv_hour.setText("-");

            ECGUtils.setFoodIcoWithDescrption(foodDO.getFoodState(), tv_food, getContext());
            // The water amount is shown as its raw numeric value, with no unit or formatting.
            tv_water.setText(String.valueOf(foodDO.getWater()));
            ECGUtils.setMoodIcoWithDescription(foodDO.getMood(), tv_mood, getContext());

            if (!StringUtils.isEmptyOrNull(foodDO.getComment()))
                tv_comment.setText(foodDO.getComment());
            else tv_comment.setText("-");

            // The origin label and icon are chosen from the record's device type.
            setOriginImage(getContext(), tv_origin, image_origin, foodDO.getDeviceType());
        }
    }
}
