/*
 * Second password-reset step: sends the token the user typed through the task fragment and reacts
 * to the PassResetToken event. On success the token returned in the event is stored on the task
 * fragment and the pager moves to page 2. On failure the field is cleared and the pager goes back
 * to page 0. The host must implement IPageChanger, and events are received only between onCreate
 * and onDetach.
 */
package pl.valradex.ecgcore.fragments.passwordFragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.Models.UserPasswordResetNext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.enums.EApiType;

public class PasswordFragStep2Token extends Fragment {
    EditText etToken;
    MenuItemEcg next;
    MenuItemEcg cancel;
    ImageView logo;
    IPageChanger pageChanger;
    ProgressDialog progressDialog;
    ImageView mofema_logotype;

    public static PasswordFragStep2Token newInstance() {
        return new PasswordFragStep2Token();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.password_fragment_2, container, false);

        initViews(v);

        // The second logo is hidden for both app types.
        mofema_logotype.setVisibility(View.GONE);
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            logo.setImageResource(R.drawable.new_lite_app_logo);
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

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token text is sent without any check, so an empty field is sent too.
                if (pageChanger != null) {
                    progressDialog.show();
                    UserPasswordResetNext model = new UserPasswordResetNext();
                    // This request carries only the token; the new password is left null.
                    model.setNewPassword(null);
                    model.setToken(etToken.getText().toString());

                    pageChanger.getTaskFragment().requestToken(model);
                }
            }
        });

        return v;
    }

    private void initViews(View v) {
        etToken = (EditText) v.findViewById(R.id.etToken);
        next = (MenuItemEcg) v.findViewById(R.id.btnNext);
        logo = (ImageView) v.findViewById(R.id.carna_logo);
        cancel = (MenuItemEcg) v.findViewById(R.id.btnCancel);
        mofema_logotype = (ImageView) v.findViewById(R.id.reset_pass_mofema_logotype2);
        // The dialog is built with the views because it needs the activity; it is not cancelable
        // and only onApiEvent dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.pass_reset_processing);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvent(ApiEvents api) {
        // Only PassResetToken is handled; the server and mail events of the first step are ignored
        // here.
        if (api.apiType == EApiType.PassResetToken) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (api.isChange) {
                if (pageChanger != null) {
                    // The token from the reply, not the typed one, is stored on the shared task
                    // fragment before moving on.
                    pageChanger.getTaskFragment().setToken(api.token);
                    pageChanger.changePage(2);
                }
            } else {
                Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_error), Toast.LENGTH_SHORT).show();
                // Cleared so a retry after going back starts with an empty field.
                etToken.setText("");
                if (pageChanger != null) {
                    // A failed token sends the user back to page 0 to start over.
                    pageChanger.changePage(0);
                }
            }
        }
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
        // Afterwards clicks and events cannot change pages, and no more events arrive.
        pageChanger = null;
        EventBus.getDefault().unregister(this);
    }

}
