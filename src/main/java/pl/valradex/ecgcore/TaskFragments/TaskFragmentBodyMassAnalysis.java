/*
 * Uploads one unsent body-mass exam and downloads exams changed since the last sync, merging
 * server records into the local ActiveAndroid store. start and startGet share the inherited
 * isDownload flag: while it is set, a new call does nothing. Each callback path clears the flag
 * except an HTTP 401, which leaves it set and asks onTokenInterface for a token refresh. startGet
 * reports the end of every attempt that reaches the network check by posting an ApiEvents of type
 * BodyMassAnalysis with the inherited isChange value. Records are matched to local rows by server
 * id, and updateBodyMassDO either copies every field onto the existing row or saves the new
 * record.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.BodyMassAnalysisDO;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onBodyMassAnalysisApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SDatabaseServices;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentBodyMassAnalysis extends ATaskFragment {

    /**
     * Retrofit proxy built in onCreate from the inherited retrofit; start and startGet dereference
     * it, so they must not run before onCreate.
     */
    private onBodyMassAnalysisApi services;

    int emergencyid;

    public TaskFragmentBodyMassAnalysis() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onBodyMassAnalysisApi.class);
        initTask();
    }

    @Override
    public synchronized void start(UserItem user) {
        // The first user given is kept; later calls keep using the stored userItem for the network
        // check, the token and the exam lookup.
        if (userItem == null)
            this.userItem = user;

        // The flag is read and set inside a synchronized method, but the Rx callbacks clear it on
        // another thread.
        if (!isDownload) {
            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                isDownload = true;
                // Picks one stored exam for this server user id that is not yet marked as sent, or
                // null when there is none.
                final BodyMassAnalysisDO bodyMassAnalysisDO = SDatabaseServices.getNotSendExam(BodyMassAnalysisDO.class, userItem.getIdServera());
                ObjectMapper mapper = new ObjectMapper();
                try {
                    String json = mapper.writeValueAsString(bodyMassAnalysisDO);
                    int length = json.length();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                if (bodyMassAnalysisDO != null) {
                    // The request runs on the io scheduler and its callbacks on a new thread, so
                    // none of them run on the Android main thread; the bearer value comes from the
                    // token stored for this user's server id.
                    services.onPostBodyMass(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), bodyMassAnalysisDO).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<BodyMassAnalysisDO>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A non-HTTP failure, such as a network error, is not an
                            // HttpException; the cast then throws ClassCastException, and the
                            // catch below only clears the flag.
                            try {
                                if (((HttpException) e).code() == 401) {
                                    // On 401 isDownload is not cleared here, and the refresh is
                                    // tagged BodyMassAnalysisSend so the upload can be told apart
                                    // from the download.
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.BodyMassAnalysisSend);
                                    }
                                } else {

                                    isDownload = false;
                                }
                            } catch (ClassCastException ex) {
                                isDownload = false;
                            }
                        }

                        @Override
                        public void onNext(BodyMassAnalysisDO newBodyMassDO) {
                            // The server's copy is written back onto the same local row that was
                            // sent, and that row is saved. This lets the row take on
                            // server-assigned values such as its server id and dates.
                            if (newBodyMassDO != null) {
                                updateBodyMassDO(bodyMassAnalysisDO, newBodyMassDO);
                            }
                        }
                    });
                } else {
                    // With nothing to send, the flag set above is cleared at once.
                    isDownload = false;
                }
            } else {
                isDownload = false;
            }
        }

    }

    /**
     * Downloads the user's exams modified since the stored last-sync date. Unlike start, it posts
     * an ApiEvents for each finished, failed or offline attempt, but it does nothing at all when
     * no user is known.
     */
    public synchronized void startGet(UserItem user) {
        if (userItem == null)
            this.userItem = user;
        if (!isDownload) {
            if (userItem != null) {
                // synchronizeDetails is inherited and is dereferenced below, so it is loaded on
                // first use.
                if (synchronizeDetails == null) {
                    getSynchronizeDetails();
                }

                if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                    isDownload = true;

                    // The last-sync date is sent Base64-encoded as the request's date argument.
                    final String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeBodyMass());

                    services.onGetBodyMassExam(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(),
                            dateBase64).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<ArrayList<BodyMassAnalysisDO>>() {
                        @Override
                        public void onCompleted() {

                            isDownload = false;

                            // Posted only after the list has been merged in onNext, so listeners
                            // see the updated database.
                            EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, isChange));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Uses the same cast pattern as the upload: only a 401 skips the
                                // event and leaves isDownload set while the refresh runs.
                                if (((HttpException) e).code() == 401) {
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.BodyMassAnalysis);
                                    }
                                } else {

                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, isChange));
                                }
                            } catch (ClassCastException ex) {
                                isDownload = false;
                                EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, isChange));
                            }
                        }

                        @Override
                        public void onNext(ArrayList<BodyMassAnalysisDO> bodyMassAnalysisDOs) {
                            // A null or empty reply leaves the sync date unchanged, so the next
                            // call asks from the same date.
                            if (bodyMassAnalysisDOs != null && bodyMassAnalysisDOs.size() > 0) {
                                updateDatabase(bodyMassAnalysisDOs);

                                // The next sync date is the first returned exam's modified date
                                // cut to the "yyyy-MM-dd" pattern, so any time of day is dropped
                                // and only the day is stored.
                                synchronizeDetails.setLastSynchronizeBodyMass(DateTimeUtils.convertToCustomFormat(bodyMassAnalysisDOs.get(0).getModifiedDate(), "yyyy-MM-dd"));
                                synchronizeDetails.save();
                            }
                        }
                    });
                } else {
                    isDownload = false;
                    // The event is posted even without a network, so listeners waiting for
                    // BodyMassAnalysis are not left hanging.
                    EventBus.getDefault().post(new ApiEvents(EApiType.BodyMassAnalysis, isChange));
                }
            }
        }
    }

    /**
     * Merges all downloaded exams in one ActiveAndroid transaction. endTransaction sits in
     * finally, so an exception before setTransactionSuccessful rolls back every row of the batch.
     */
    private void updateDatabase(ArrayList<BodyMassAnalysisDO> list) {
        ActiveAndroid.beginTransaction();
        try {
            for (BodyMassAnalysisDO f : list) {
                updateBodyMassDO(f);
                ObjectMapper om = new ObjectMapper();
                try {
                    String json = om.writeValueAsString(f);
                    int length = json.length();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upsert by server id. It updates the local row with the same idServer when one exists, and
     * otherwise saves the downloaded object as a new row.
     */
    public static void updateBodyMassDO(BodyMassAnalysisDO newBodyMassDO) {
        BodyMassAnalysisDO oldBodyMassDO = BodyMassAnalysisDO.getByIdServer(newBodyMassDO.getIdServer());
        if (oldBodyMassDO != null) {
            updateBodyMassDO(oldBodyMassDO, newBodyMassDO);
        } else {
            try {
                // A failed save is printed and swallowed, so the enclosing transaction in
                // updateDatabase is still marked successful.
                newBodyMassDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies each listed field from newDO onto oldDO and saves oldDO, so the local row keeps its
     * own database identity. A field added to the model is not carried over unless a setter call
     * is added here.
     */
    public static void updateBodyMassDO(BodyMassAnalysisDO oldDO, BodyMassAnalysisDO newDO) {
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
        oldDO.setExamUuid(newDO.getExamUuid());
        oldDO.setIdealWeight(newDO.getIdealWeight());
        oldDO.setProteinPercentage(newDO.getProteinPercentage());
        oldDO.setMuscleMass(newDO.getMuscleMass());
        oldDO.setBoneMass(newDO.getBoneMass());
        oldDO.save();
    }
}
