/*
 * Dialog that lists units, lets the user pick one and returns the choice to a target fragment.
 * newInstance serializes the list into the arguments, and onCreateView restores it and binds it to
 * SimpleUnitAdapter, which routes row taps back through onPositionClick. That method sets
 * chosenUnit and dismisses, and onDismiss then calls the target fragment's onActivityResult with
 * DIALOG_REQUEST_CODE. Closing with the cancel icon takes the same dismiss path, with chosenUnit
 * left null.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.valradex.ecgcore.Interfaces.IAdapterPositionClick;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.model.Unit;

public class UnitSelectionDialogFragment extends DialogFragment implements IAdapterPositionClick {
    ListView unitsListView;
    /**
     * Starts empty so the adapter still has a list when the arguments lack UNITS_LIST.
     */
    ArrayList<Unit> unitsList = new ArrayList<Unit>();
    public static final String UNITS_LIST = "UNITS_LIST";
    public static final String CHOSEN_UNIT = "CHOSEN_UNIT";
    /**
     * Request code the target fragment sees in onActivityResult when this dialog closes.
     */
    public static final int DIALOG_REQUEST_CODE = 99999;
    ImageView cancel;

    /**
     * Reset to null each time the view is built, and only a row tap sets it, so null means no
     * choice was made.
     */
    Unit chosenUnit;

    public static UnitSelectionDialogFragment newInstance(ArrayList<Unit> unitsList) {
        UnitSelectionDialogFragment df = new UnitSelectionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(UNITS_LIST, unitsList);
        df.setArguments(bundle);
        return df;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_unit_selection, container, false);

        unitsListView = (ListView) v.findViewById(R.id.unitsList);
        cancel = (ImageView) v.findViewById(R.id.cancel);

        if(getArguments().containsKey(UNITS_LIST)){
            // The double cast through ArrayList<?> turns the Serializable read from the bundle
            // into the typed list without a checked conversion.
            unitsList = (ArrayList<Unit>)(ArrayList<?>) getArguments().get(UNITS_LIST);
        }
        unitsListView.setAdapter(new SimpleUnitAdapter(MyApplication.getContext(),unitsList,this));
        chosenUnit = null;

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skips reporting while the Activity is being recreated for a configuration change, so the
        // target gets no result for a dialog that is only being rebuilt.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(CHOSEN_UNIT, chosenUnit);
        Fragment targetFragment = getTargetFragment();
        // The result code is always 200. The data is null when no unit was chosen and otherwise an
        // Intent carrying the Unit under CHOSEN_UNIT, so the receiver tells a cancel from a choice
        // by the null data.
        targetFragment.onActivityResult(DIALOG_REQUEST_CODE, 200, chosenUnit == null ? null : intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature must be requested before content is set, which is why this happens here
        // rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        // Centers the dialog and sizes it to its content.
        wmlp.gravity = Gravity.CENTER;
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(wmlp);

        return dialog;
    }


    @Override
    public void onPositionClick(final int position) {
        // position is the index the adapter was bound with, and it matches unitsList because the
        // adapter holds that same list.
        chosenUnit = unitsList.get(position);
        dismiss();
    }

    public class SimpleUnitAdapter extends BaseAdapter {
        /**
         * The constructor replaces this with its argument, so the adapter and the fragment share
         * one list.
         */
        private ArrayList<Unit> data=new ArrayList<>();
        private Context context;
        private IAdapterPositionClick iAdapterPositionClick;

        public SimpleUnitAdapter(Context c, ArrayList<Unit> units, IAdapterPositionClick caller){
            context=c;
            data=units;
            iAdapterPositionClick = caller;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the index.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Unit unit=data.get(position);

            convertView = LayoutInflater.from(context).inflate(R.layout.unit_item,parent,false);

            TextView tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);

            tvUnit.setText(unit.getUnitName());

            // The listener is on the text rather than the whole row, so only taps on the text
            // select a unit.
            tvUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iAdapterPositionClick != null){
                        iAdapterPositionClick.onPositionClick(position);
                    }
                }
            });


            return convertView;
        }
    }
}
