/*
 * Downloads the logged-in user's exam type settings, writes them into the local database, and then
 * asks the host activity to refresh its menu. The host must implement OnRefreshMenuList. start
 * sends at most one request at a time, guarded by the inherited isDownload flag and a network
 * check. Results arrive on RxJava worker threads, so the database write runs off the UI thread and
 * the menu refresh is posted back to it.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.example.Models.Patient;
import com.example.Models.PatientExamTypeSettings;

import java.util.TimerTask;

import pl.valradex.ecgcore.InterfaceApi.onPatientExamTypeSettingsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentPatientExamTypeSettings extends ATaskFragment {
    /**
     * Set on attach and cleared on detach; onCompleted checks it before refreshing.
     */
    OnRefreshMenuList onRefreshMenuList;
    private onPatientExamTypeSettingsApi services;

    public interface OnRefreshMenuList {
        public void refreshMenuList();
    }

    /****************************************************************************************/
    /*                             LIFE CYCLE METHODS                                       */
    /****************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the inherited retrofit to be set before this fragment is created, because the
        // service is made from it here, ahead of initTask.
        services = retrofit.create(onPatientExamTypeSettingsApi.class);
        initTask();
    }

    //Lifecycle AtachedActivity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRefreshMenuList) {
            onRefreshMenuList = (OnRefreshMenuList) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnRefreshMenuList");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Below API 23 (M) this overload does the check; from 23 on, the check is left to the
        // Context overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (context instanceof OnRefreshMenuList) {
                this.onRefreshMenuList = (OnRefreshMenuList) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnRefreshMenuList");
            }
        }
    }


    //Lifecycle DettachedActivity
    @Override
    public void onDetach() {
        onRefreshMenuList = null;
        super.onDetach();
    }


    /****************************************************************************************/
    /*                                     METHODS                                          */
    /****************************************************************************************/

    @Override
    public void start(UserItem user){
        // Keeps the first user; later calls that pass another user still use it.
        if(this.userItem == null) this.userItem = user;

        // A second start while a download runs, or without network, sends nothing.
        if(!this.isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), this.userItem)) {
            isDownload = true;

            // The user's own server id serves both as the token owner and as the requested id.
            this.services.onGetAllReadingsDoctor(STokenServices.getByUserIdTokene(this.userItem.getIdServera()).getToken(), this.userItem.getIdServera())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<PatientExamTypeSettings>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;

                            if(onRefreshMenuList != null) {
                                if(getActivity() != null) {
                                    // runOnUiThread only needs a Runnable; the TimerTask is used
                                    // as one and is never scheduled.
                                    getActivity().runOnUiThread(new TimerTask() {
                                        @Override
                                        public void run() {
                                            onRefreshMenuList.refreshMenuList();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Errors that are not HTTP errors fail this cast and land in the
                                // catch, which also ends the download. On 401, isDownload stays
                                // true, so later start calls send nothing until it is reset.
                                if (((HttpException) e).code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.PatientExamTypeSettings);
                                } else {
                                    isDownload = false;
                                }
                            } catch (ClassCastException castException) {
                                isDownload = false;
                            }
                        }

                        @Override
                        public void onNext(PatientExamTypeSettings patientExamTypeSettings) {
                            if(patientExamTypeSettings != null){
                                // Loads the stored patient for the logged-in user: existing
                                // settings are updated in place, otherwise the new settings row is
                                // saved.
                                Patient patient = Patient.getFromDatabase(userItem.getIdServera());

                                if(patient.getPatientExamTypeSettings() != null){
                                    DBServices.updatePatientExamTypeSettings(patient.getPatientExamTypeSettings(), patientExamTypeSettings);
                                } else {
                                    patientExamTypeSettings.save();
                                }
                            }
                        }
                    });
        } else if(this.userItem == null && onPersistedData != null){
            // With no user kept, the user is taken from onPersistedData. No request is sent on
            // this call, so a later start does the download.
            this.userItem = onPersistedData.onGetUserItem();
        }
    }

}
