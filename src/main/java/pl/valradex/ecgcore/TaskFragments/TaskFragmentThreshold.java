/*
 * Downloads alert thresholds for a doctor or for a patient, uploads edited thresholds, and upserts
 * every server reply into the local Threshold table. Each start method first copies its arguments
 * into fields. After a 401, when onTokenInterface has refreshed the token, the matching continue
 * method can then replay the request with the same doctor, patient or list. The fragment is
 * retained across activity recreation, so those fields survive. A busy flag declared here hides
 * the inherited one and stops a second download from starting; only a successful upload posts an
 * event.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.Doctor;
import com.example.Models.Patient;
import com.example.Models.Threshold;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onThresholdApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentThreshold extends ATaskFragment {

    private onThresholdApi services;

    /**
     * Last arguments given to startGet, startGetPatient and startPost, kept for the continue
     * methods.
     */
    private Doctor doctor;
    private Patient patient;
    private ArrayList<Threshold> thresholds;

    /**
     * Declared in this class, so it hides the inherited field of the same name, and this class's
     * methods read and write this one.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance means the stored doctor, patient and thresholds are still present
        // when a continue method runs after recreation.
        setRetainInstance(true);
        this.services = retrofit.create(onThresholdApi.class);
    }

    /**
     * Deliberately empty: this fragment only starts work through startGet, startGetPatient or
     * startPost.
     */
    @Override
    public void start(UserItem userItem) {

    }

    public void continueGetDoctorThresholds()
    {
        // A 401 leaves isDownload set, so it is cleared first; otherwise startGet would see the
        // flag and skip the replay.
        isDownload = false;
        startGet(doctor, userItem);
    }

    public void continueGetPatientThresholds()
    {
        isDownload = false;
        startGetPatient(patient, userItem);
    }

    public void continuePostThresholds()
    {
        // No flag reset is needed here because startPost does not check isDownload before sending.
        startPost(userItem, thresholds);
    }

    public synchronized void startGet(Doctor doctor, final UserItem userItem) {
        // Arguments are stored before the network check, so a later continue call can replay even
        // an attempt that was skipped here.
        this.userItem = userItem;
        this.doctor = doctor;
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // Doctor thresholds are requested by the doctor's UUID, with a token looked up by the
            // user's server id.
            services.onGetDoctorThresholds(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctor.getDoctorUuid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<Threshold>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException exception = (HttpException) e;
                                // ExamThreshold identifies this doctor request to the token
                                // refresh, so continueGetDoctorThresholds is the matching replay.
                                if (exception.code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.ExamThreshold);
                                } else
                                {
                                    isDownload = false;
                                }
                            } catch (ClassCastException ex)
                            {
                                isDownload = false;
                            }
                        }

                        @Override
                        public void onNext(ArrayList<Threshold> thresholds) {
                            // A null or empty reply leaves the local table untouched.
                            if (thresholds != null && thresholds.size() > 0)
                                updateDatabase(thresholds);
                        }
                    });
        }
    }

    public synchronized void startGetPatient(Patient patient,final UserItem userItem) {
        this.userItem = userItem;
        this.patient = patient;
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // Patient thresholds are requested by the patient's server id.
            services.onGetPatientThresholds(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patient.getIdSerwer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<Threshold>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException exception = (HttpException) e;
                                // The patient download reports 401 as Thresholds, so
                                // continueGetPatientThresholds is the matching replay.
                                if (exception.code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.Thresholds);
                                } else
                                {
                                    isDownload = false;
                                }
                            } catch (ClassCastException ex)
                            {
                                isDownload = false;
                            }
                        }

                        @Override
                        public void onNext(ArrayList<Threshold> thresholds) {
                            if (thresholds != null && thresholds.size() > 0)
                                updateDatabase(thresholds);
                        }
                    });
        }
    }

    public synchronized void startPost(final UserItem userItem, ArrayList<Threshold> thresholds) {
        this.userItem = userItem;
        this.thresholds = thresholds;
        // The single & evaluates the network check even when thresholds is null; the request is
        // sent only when the list is non-null and the network is up.
        if (thresholds != null & ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            // The flag is set without being checked first, so an upload can start while a download
            // is still running.
            isDownload = true;
            services.onPostThreshold(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), thresholds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<Threshold>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // Only a successful upload posts an event, with the Thresholds type
                            // and true; the two downloads post nothing.
                            EventBus.getDefault().post(new ApiEvents(EApiType.Thresholds,true));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                HttpException exception = (HttpException) e;
                                if (exception.code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.ThresholdsSend);
                                } else
                                {
                                    isDownload = false;
                                }
                            } catch (ClassCastException ex)
                            {
                                isDownload = false;
                            }
                        }

                        @Override
                        public void onNext(ArrayList<Threshold> thresholds) {
                            // The server's reply to the upload is merged back, so local rows take
                            // the values the server returned.
                            if (thresholds != null && thresholds.size() > 0)
                                updateDatabase(thresholds);
                        }
                    });
        } else
            isDownload = false;
    }

    private void updateDatabase(ArrayList<Threshold> list) {

        // All thresholds in one reply are written in one transaction and are rolled back together
        // if an exception escapes the loop.
        ActiveAndroid.beginTransaction();
        try {
            for (Threshold f : list) {
                updateThreshold(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void updateThreshold(Threshold newThreshold) {

        // Local rows are found by the threshold id through getByIdServer; a match is updated in
        // place, otherwise the new object is inserted.
        Threshold oldThreshold = Threshold.getByIdServer(newThreshold.getThresholdId());
        if (oldThreshold != null) {
            updateThreshold(oldThreshold, newThreshold);
        } else {
            try {
                newThreshold.save();
            } catch (Exception ex) {
                // A failed insert is printed and swallowed, so the remaining thresholds in the
                // batch are still written.
                ex.printStackTrace();
            }
        }
    }

    public static void updateThreshold(Threshold oldThreshold,Threshold newThreshold) {
        // Every alert and OK bound, the value range, the precision and the type are copied onto
        // the existing row before it is saved, so it keeps its local identity.
        oldThreshold.setThresholdId(newThreshold.getThresholdId());
        oldThreshold.setPatientId(newThreshold.getPatientId());
        oldThreshold.setExamType(newThreshold.getExamType());
        oldThreshold.setMinAlert(newThreshold.getMinAlert());
        oldThreshold.setMinOK(newThreshold.getMinOK());
        oldThreshold.setMaxOK(newThreshold.getMaxOK());
        oldThreshold.setMaxAlert(newThreshold.getMaxAlert());
        oldThreshold.setMinValue(newThreshold.getMinValue());
        oldThreshold.setMaxValue(newThreshold.getMaxValue());
        oldThreshold.setPrecision(newThreshold.getPrecision());
        oldThreshold.setThresholdType(newThreshold.getThresholdType());
        oldThreshold.save();
    }
}
