/*
 * Keeps body mass analysis records in sync between the local ActiveAndroid database and a REST
 * API, called through Retrofit with RxJava. startPost uploads the local records with server id 0
 * one after another, replacing each with the server's reply and storing its modified date as the
 * sync mark, and then runs startGet. startGet downloads the records changed since
 * lastSynchronizeDate, merges them by server id in one transaction and reports the count, or a
 * failure, as an ApiEvents post on EventBus. Both paths share the isDownload flag, and a 401 goes
 * to onTokenInterface for a token refresh.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.BodyMassAnalysisDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onBodyMassAnalysisApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Task fragment realizujący komunikację z API bilansu masy ciała
 */
public class TaskFragmentDoctorBodyMassAnalysis extends ATaskFragment {

    private onBodyMassAnalysisApi services;

    /**
     * isDownload is set while an upload or download is in flight. startGet refuses to start while
     * it is set, and startPost returns early.
     */
    boolean isDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API proxy comes from the inherited retrofit instance, so onCreate must run before
        // either sync method is called.
        services = retrofit.create(onBodyMassAnalysisApi.class);
    }

    // abstract override
    @Override
    public void start(UserItem userItem) {
    }

    /**
     * If a request is already running or there is no network, a failure event is posted
     * immediately and no request is made.
     */
    public synchronized void startGet(final UserItem userItem) {
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // newExams is reset per download so that the completion event counts only the rows of
            // this reply.
            newExams = 0;
            this.userItem = userItem;
            // The stored sync mark is Base64-encoded and passed to the request as its date
            // argument.
            String data = DateTimeUtils.StringToBase64(lastSynchronizeDate);
            setListSize(data);
            // The request is subscribed on the io scheduler and observed on a new thread, so
            // database writes happen off the calling thread.
            services.onGetAllDoctorBodyMass(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), data).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<BodyMassAnalysisDO>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // newExams stays 0 if the reply was empty.
                            EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, newExams));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // On a 401 isDownload is cleared while the token is refreshed;
                                // other HTTP codes end the download with a failure event.
                                if (((HttpException) e).code() == 401) {
                                    isDownload = false;
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.BodyMassAnalysis);
                                    }
                                } else {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, isDownload));
                                }
                            } catch (ClassCastException e1) {
                                // Errors that are not HttpException fail the cast and are reported
                                // here as a plain failure.
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, isDownload));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<BodyMassAnalysisDO> bodyMassAnalysisDOs) {
                            // A null or empty reply changes nothing: no rows, no new mark and
                            // newExams stays 0.
                            if (bodyMassAnalysisDOs != null && bodyMassAnalysisDOs.size() > 0) {
                                // Here, unlike the blood pressure sync, rows are written before
                                // the mark moves, so a failing write leaves the old mark in place.
                                updateDatabase(bodyMassAnalysisDOs);
                                newExams = bodyMassAnalysisDOs.size();
                                // The first element's modified date, in GMT and the shown pattern,
                                // becomes the new sync mark.
                                String date = DateTimeUtils.convertToGMTFormat(bodyMassAnalysisDOs.get(0).getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                updateSynchronizeDate("lastSynchronizeBodyMass", date);
                            }
                        }
                    });
        } else {
            EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, false));
        }
    }

    /**
     * A call made while isDownload is set is dropped without an event.
     */
    public synchronized void startPost(final UserItem userItem) {
        if (isDownload) {
            return;
        }
        this.userItem = userItem;
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // The body mass mark is loaded into lastSynchronizeDate for the following download and
            // for the error path.
            getSynchronizeDetails();
            lastSynchronizeDate = synchronizeDetails.getLastSynchronizeBodyMass();

            // A local record whose server id is 0 is the next one to upload. Once the reply copies
            // a real server id into it, the lookup moves on to the next one.
            final BodyMassAnalysisDO bodyMassAnalysisDO = BodyMassAnalysisDO.getByIdServer(0);
            if (bodyMassAnalysisDO != null) {
                services.onPostBodyMass(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), bodyMassAnalysisDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<BodyMassAnalysisDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // Pending records are sent one per request until none is left;
                                // then the download runs.
                                if (BodyMassAnalysisDO.getByIdServer(0) != null) {
                                    startPost(userItem);
                                } else {
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {
                                        isDownload = false;
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.BodyMassAnalysisSend);
                                        }
                                    } else {
                                        // After a failed upload other than a 401, the current mark
                                        // is saved and the download still runs. The unsent record
                                        // keeps server id 0 and is retried on the next startPost.
                                        synchronizeDetails.setLastSynchronizeBodyMass(lastSynchronizeDate);
                                        synchronizeDetails.save();
                                        isDownload = false;
                                        startGet(userItem);
                                    }
                                } catch (ClassCastException e1) {
                                    synchronizeDetails.setLastSynchronizeBodyMass(lastSynchronizeDate);
                                    synchronizeDetails.save();
                                    isDownload = false;
                                    startGet(userItem);
                                }
                            }

                            @Override
                            public void onNext(BodyMassAnalysisDO newBodyMassAnalysisDO) {
                                if (newBodyMassAnalysisDO != null) {
                                    // The local row captured before the request takes over every
                                    // field of the reply, including its server id, and is saved.
                                    updateBodyMassDO(bodyMassAnalysisDO, newBodyMassAnalysisDO);
                                    lastSynchronizeDate = DateTimeUtils.convertToGMTFormat(newBodyMassAnalysisDO.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss");
                                    synchronizeDetails.setLastSynchronizeBodyMass(lastSynchronizeDate);
                                    synchronizeDetails.save();

                                }
                            }
                        });
            } else {
                // With no pending record, the sync goes directly to the download.
                isDownload = false;
                startGet(userItem);
            }
        } else {
            // Without network, a failure event is posted.
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, isDownload));
        }

    }

    /**
     * Metoda zapisująca pobrane pomiary w DB
     *
     * @param list - ArrayList<BodyMassAnalysisDO>
     */
    private void updateDatabase(ArrayList<BodyMassAnalysisDO> list) {
        // If an exception escapes, the transaction ends without being marked successful, so all
        // rows written in this call are rolled back.
        ActiveAndroid.beginTransaction();
        try {

            for (BodyMassAnalysisDO f : list) {
                updateBodyMassDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void updateBodyMassDO(final BodyMassAnalysisDO newBodyMassDO) {
        // Downloaded records with server id 0 are skipped and never saved.
        if (newBodyMassDO.getIdServer() != 0) {
            // A local row with the same server id is updated in place; otherwise the downloaded
            // object becomes a new row.
            BodyMassAnalysisDO oldBodyMassDO = BodyMassAnalysisDO
                    .getByIdServer(newBodyMassDO.getIdServer());
            if (oldBodyMassDO != null) {
                updateBodyMassDO(oldBodyMassDO,newBodyMassDO);
            } else {
                // A failing save of a new row is printed and swallowed, so the transaction still
                // commits the other rows.
                try {
                    newBodyMassDO.save();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Every listed field, the server id included, is copied onto the existing row, which is then
     * saved under its own local identity. Both the download merge and the upload reply use this
     * method.
     */
    public void updateBodyMassDO(BodyMassAnalysisDO oldDO, BodyMassAnalysisDO newDO) {
        oldDO.setIdServer(newDO.getIdServer());
        oldDO.setPatientId(newDO.getPatientId());
        oldDO.setExamType(newDO.getExamType());
        oldDO.setMood(newDO.getMood());
        oldDO.setDrug(newDO.getDrug());
        oldDO.setComment(newDO.getComment());
        oldDO.setCreatedDate(newDO.getCreatedDate());
        oldDO.setAddToBaseDate(newDO.getAddToBaseDate());
        oldDO.setModifiedDate(newDO.getModifiedDate());
        oldDO.setCreatedByUser(newDO.getCreatedByUser());
        oldDO.setModifiedByUser(newDO.getModifiedByUser());
        oldDO.setDeviceType(newDO.getDeviceType());
        oldDO.setSentToDescription(newDO.isSentToDescription());
        oldDO.setOpened(newDO.isOpened());
        oldDO.setActivityStatus(newDO.isActivityStatus());
        oldDO.setWeight(newDO.getWeight());
        oldDO.setBodyMassIndex(newDO.getBodyMassIndex());
        oldDO.setAbdominalCircumference(newDO.getAbdominalCircumference());
        oldDO.setAgeMatchedOfBody(newDO.getAgeMatchedOfBody());
        oldDO.setBasalMetabolicRate(newDO.getBasalMetabolicRate());
        oldDO.setFatFreeMass(newDO.getFatFreeMass());
        oldDO.setLeanBodyMass(newDO.getLeanBodyMass());
        oldDO.setMassOfBodyFat(newDO.getMassOfBodyFat());
        oldDO.setPercentOfBodyFat(newDO.getPercentOfBodyFat());
        oldDO.setSoftLeanMass(newDO.getSoftLeanMass());
        oldDO.setTotalBodyWater(newDO.getTotalBodyWater());
        oldDO.setTotalEnergyExpenditure(newDO.getTotalEnergyExpenditure());
        oldDO.setWaistHipRatio(newDO.getWaistHipRatio());
        oldDO.setVisceralFatLevel(newDO.getVisceralFatLevel());
        oldDO.setVisceralFatArea(newDO.getVisceralFatArea());
        oldDO.setExamId(newDO.getExamId());
        oldDO.setExamUuid(newDO.getExamUuid());
        oldDO.setIdealWeight(newDO.getIdealWeight());
        oldDO.setProteinPercentage(newDO.getProteinPercentage());
        oldDO.setMuscleMass(newDO.getMuscleMass());
        oldDO.setBoneMass(newDO.getBoneMass());
        oldDO.save();
    }
}
