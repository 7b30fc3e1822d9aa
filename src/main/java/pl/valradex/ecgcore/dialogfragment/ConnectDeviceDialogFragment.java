package pl.valradex.ecgcore.dialogfragment;

/**
 * Progress dialog shown while a device connects; its break button reports to the target fragment
 * as ConnectDeviceProgressDialog does.
 */
public class ConnectDeviceDialogFragment extends ConnectDeviceProgressDialog {

    public static ConnectDeviceDialogFragment newInstance() {
        return new ConnectDeviceDialogFragment();
    }
}
