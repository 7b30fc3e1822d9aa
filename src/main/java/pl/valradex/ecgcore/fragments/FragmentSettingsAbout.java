package pl.valradex.ecgcore.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * About screen: the application's name and its version, read from the installed package.
 */
public class FragmentSettingsAbout extends Fragment {

    public static FragmentSettingsAbout newInstance() {
        return new FragmentSettingsAbout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels for this screen, e.g. 48 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);

        PackageManager pm = getActivity().getPackageManager();
        TextView name = new TextView(getActivity());
        // The label comes from the installed application, so the screen follows the application's
        // name.
        name.setText(getActivity().getApplicationInfo().loadLabel(pm));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.addView(name);

        TextView version = new TextView(getActivity());
        try {
            PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
            // Shown as "versionName (versionCode)".
            version.setText(info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // The running package is always installed, so this does not happen.
        }
        // Added even when the lookup failed, in which case it stays empty.
        view.addView(version);
        return view;
    }
}
