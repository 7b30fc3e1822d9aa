/*
 * Lets the user choose how data is sent, with one option for Wi-Fi and one for Wi-Fi with GSM.
 * Tapping an option passes the matching entry of the typ_connect_value string array to the target
 * fragment under VALUE_SET, with result code REQUEST_SEND_DATA, and then dismisses the dialog. The
 * cancel icon dismisses without a result. When the inherited persistence callback supplies a user
 * item, per-user shared preferences are opened during view creation.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.MenuItemEcg;

public class DialogFragmentTypeSendDataSettings extends ASupportDialogFragmentNoTitle {

    ImageView toolbarIcon;
    SharedPreferences preferences;
    public static final String VALUE_SET = "VALUE_SET";
    /**
     * Passed in the result-code position of onActivityResult, not as the request code.
     */
    public static final int REQUEST_SEND_DATA = 100;
    ImageView cancel;
    String[] arrayConnectType;
    MenuItemEcg save;
    RadioGroup radio_group;
    RadioButton radio_wifi, radio_wifi_gsm;
    TextView tvWifi, tvWifiGsm;

    public static DialogFragmentTypeSendDataSettings newInstance() {
        DialogFragmentTypeSendDataSettings fragment = new DialogFragmentTypeSendDataSettings();
        Bundle args = new Bundle();
        // An empty bundle is still set so that getArguments() is non-null in onCreate, which lets
        // the user item load.
        fragment.setArguments(args);
        return fragment;
    }

    public DialogFragmentTypeSendDataSettings() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onPersistedData and userItem come from the base class; without the callback,
            // userItem stays unset and no preferences are opened.
            if (onPersistedData != null)
                userItem = onPersistedData.onGetUserItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_type_send_data_settings, container, false);
        cancel = (ImageView) view.findViewById(R.id.cancel);
        tvWifi = (TextView) view.findViewById(R.id.tvWifi);
        tvWifiGsm = (TextView) view.findViewById(R.id.tvWifiGSM);

        // The preferences file is named after the user's name; it stays null when no user item was
        // loaded.
        if (userItem != null)
            preferences = getActivity().getSharedPreferences(userItem.getUserName(), getActivity().MODE_PRIVATE);
        // The array must hold at least two entries: index 0 is returned for Wi-Fi and index 1 for
        // Wi-Fi with GSM.
        arrayConnectType = getResources().getStringArray(R.array.typ_connect_value);
        initializeTextViews();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void initializeTextViews() {
        tvWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(VALUE_SET, arrayConnectType[0]);
                // A target fragment must be set; the result is delivered before the dialog is
                // dismissed.
                getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_SEND_DATA, intent);
                dismiss();
            }
        });
        tvWifiGsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(VALUE_SET, arrayConnectType[1]);
                getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_SEND_DATA, intent);
                dismiss();
            }
        });
    }

}
