/*
 * Shows a form with login, name and pesel fields, a verify button and a cancel button, with the
 * logo chosen by app type. Pressing verify moves the pager to page 3 without reading or sending
 * any field. Unlike the other steps it neither uses EventBus nor calls the task fragment.
 */
package pl.valradex.ecgcore.fragments.passwordFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.MenuItemEcg;

public class PasswordFragStep3Verification extends Fragment {
    EditText etName;
    EditText etLogin;
    EditText etPesel;
    MenuItemEcg btnVerify;
    MenuItemEcg cancel;
    ImageView logo;
    IPageChanger pageChanger;

    public static PasswordFragStep3Verification newInstance() {
        return new PasswordFragStep3Verification();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.password_fragment_3, container, false);

        etLogin = (EditText) v.findViewById(R.id.etLogin);
        etName = (EditText) v.findViewById(R.id.etName);
        etPesel = (EditText) v.findViewById(R.id.etPesel);
        btnVerify = (MenuItemEcg) v.findViewById(R.id.btnVerify);
        logo = (ImageView) v.findViewById(R.id.carna_logo);
        cancel = (MenuItemEcg) v.findViewById(R.id.btnCancel);

        // PATIENT builds use logo_lite_grey here, unlike the other steps.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            logo.setImageResource(R.drawable.logo_lite_grey);
        } else {
            logo.setImageResource(R.drawable.logo_pro_cutgrey);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel abandons the reset by finishing the host activity.
                getActivity().finish();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null once detached, in which case the click does nothing.
                if (pageChanger != null) {
                    pageChanger.changePage(3);
                }
            }
        });


        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host cannot switch pages; the deprecated Activity overload repeats the
        // check.
        if (context instanceof IPageChanger) {
            pageChanger = (IPageChanger) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IPageChanger");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof IPageChanger) {
            pageChanger = (IPageChanger) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IPageChanger");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only pageChanger is cleared, since this step registers nothing on EventBus.
        pageChanger = null;
    }
}
