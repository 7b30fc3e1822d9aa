/*
 * Syncs three kinds of exam records (morphology, urine, cholesterol) between the local
 * ActiveAndroid database and a server through Retrofit clients with RxJava callbacks. There are
 * two chains, and they share the inherited isDownload flag. The upload chain runs start,
 * startPostUrine and startPostCholesterol, and each step sends one not-sent exam of its kind. The
 * download chain runs startGet, startGetUrine and startGetCholesterol, and each step fetches exams
 * changed since a stored date for its kind. Each step starts the next from its completion or error
 * callback, so one request is in flight at a time. Rows are merged by server id through the static
 * update methods.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.CholesterolDO;
import com.example.Models.MorphologyDO;
import com.example.Models.UrineDO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onCholesterolApi;
import pl.valradex.ecgcore.InterfaceApi.onMorphologyApi;
import pl.valradex.ecgcore.InterfaceApi.onUrineApi;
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

public class TaskFragmentLaboratory extends ATaskFragment{

    /**
     * Created in onCreate and null before it, so no sync method may reach a request before
     * onCreate has run.
     */
    private onMorphologyApi services_morphology;
    private onUrineApi services_urine;
    private onCholesterolApi services_cholesterol;
    int emergencyid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retrofit comes from ATaskFragment; each client serves every request of one exam kind in
        // both chains.
        services_morphology = retrofit.create(onMorphologyApi.class);
        services_urine = retrofit.create(onUrineApi.class);
        services_cholesterol = retrofit.create(onCholesterolApi.class);
        // Runs after the three clients exist, so they are already in place when the inherited
        // setup runs.
        initTask();
    }

    /**
     * Uploads the oldest not-sent morphology exam, then always moves on to startPostUrine. That
     * includes no network, nothing to send, or an error, so one failing exam type does not block
     * the others. A call made while the upload chain runs returns at once.
     */
    @Override
    public synchronized void start(UserItem u) {

        // userItem is only filled while empty, so a later call with a different user keeps the
        // first one, and every later step reads this shared field.
        if (userItem == null) {
            userItem = u;
        }
        // A call made while a transfer is running returns and leaves the flag set.
        if (isDownload) {
            return;
        }
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;

            // Only one pending morphology exam is sent per call, so any further pending exams wait
            // for the next start.
            final MorphologyDO morphologyDO = SDatabaseServices.getNotSendExam(MorphologyDO.class, userItem.getIdServera());
            if (morphologyDO != null) {
                // The request runs on the io scheduler and the callbacks on a new thread. They
                // fire after this synchronized method has returned, so the lock is not held while
                // waiting. The token is looked up by server user id at call time.
                services_morphology.onPostMorphology(STokenServices
                        .getByUserIdTokene(userItem.getIdServera()).getToken(), morphologyDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<MorphologyDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                startPostUrine(userItem);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures that are not an HttpException make the cast throw, and
                                // the catch then treats them like any status other than 401: clear
                                // the flag and move on.
                                try {
                                    HttpException httpException = (HttpException) e;
                                    int code = httpException.code();
                                    // On 401 the flag stays true. startPostUrine then takes its
                                    // else branch, clears the flag and goes straight to
                                    // startPostCholesterol, so the urine upload is skipped in that
                                    // pass.
                                    if (code == 401) {
                                        if (onTokenInterface != null) {
                                            // Upload steps pass LaboratoryExamsSend and download
                                            // steps pass LaboratoryExams, so the handler sees
                                            // which chain got the 401.
                                            onTokenInterface.onStartRefreshToken(EApiType.LaboratoryExamsSend);
                                        }
                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException ee) {
                                    isDownload = false;
                                }
                                startPostUrine(userItem);
                            }

                            @Override
                            public void onNext(MorphologyDO newMorphologyDO) {
                                // The server's copy is written onto the local object that was read
                                // and sent. That same object is then saved again, instead of a
                                // second object being inserted.
                                if (newMorphologyDO != null) {
                                    updateMorphologyDO(morphologyDO, newMorphologyDO);
                                }
                            }
                        });
            } else {
                // With no pending morphology exam nothing is sent, yet the chain still moves on to
                // urine.
                isDownload = false;
                startPostUrine(userItem);
            }
        } else {
            // When offline, the flag is cleared and startPostUrine still runs. It checks the
            // network again and passes on to startPostCholesterol the same way.
            isDownload = false;
            startPostUrine(userItem);
        }

    }

    /**
     * Downloads morphology exams changed since the stored morphology date, then hands over to
     * startGetUrine. Unlike start, a call while the flag is set, or with no user, does nothing at
     * all.
     */
    public synchronized void startGet(UserItem u) {

        if (userItem == null) {
            userItem = u;
        }
        if(!isDownload && userItem!=null) {

            // Loaded lazily by the inherited getSynchronizeDetails; it then holds the last sync
            // date of each exam kind for the rest of the chain.
            if (synchronizeDetails == null) {
                getSynchronizeDetails();
            }

            // Here the flag is raised before the network check, and the else branch lowers it
            // again when offline.
            isDownload = true;

            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                // The stored date string goes into the request Base64-encoded by DateTimeUtils.
                String dateBase64 = DateTimeUtils.StringToBase64((synchronizeDetails.getLastSynchronizeMorphology()));

                services_morphology.onGetMorphologyExam(STokenServices
                        .getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<MorphologyDO>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                startGetUrine(userItem);
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException httpException = (HttpException) e;
                                    int code = httpException.code();
                                    // After a 401 the flag stays true. startGetUrine below then
                                    // returns at once, so the urine and cholesterol downloads and
                                    // the final event do not run in this pass.
                                    if (code == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.LaboratoryExams);
                                        }
                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException ee) {
                                    isDownload = false;
                                }
                                startGetUrine(userItem);
                            }

                            @Override
                            public void onNext(ArrayList<MorphologyDO> morphologyDOs) {
                                // A null or empty list leaves the stored date as it is, so the
                                // next request asks from the same point.
                                if (morphologyDOs != null && morphologyDOs.size() > 0) {
                                    updateDatabaseMor(morphologyDOs);
                                    // The new sync point is the modified date of the first
                                    // element, cut to the yyyy-MM-dd pattern. The next request
                                    // therefore starts at that whole day. Exams from that day that
                                    // come back again are matched by server id and updated, not
                                    // duplicated.
                                    synchronizeDetails.setLastSynchronizeMorphology(DateTimeUtils.convertToCustomFormat(morphologyDOs.get(0).getModifiedDate(),
                                            "yyyy-MM-dd"));
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                isDownload = false;
                // If the urine step is also offline, it passes on in turn, and the cholesterol
                // step still posts the final event.
                startGetUrine(userItem);
            }
        }
    }

    /**
     * http get morphology exams success.
     * @param morphologyDOList
     */
    private void updateDatabaseMor(ArrayList<MorphologyDO> morphologyDOList) {
        // One response is written in a single transaction. endTransaction in finally commits only
        // if setTransactionSuccessful was reached, so an exception thrown by an update rolls back
        // the batch and leaves this method.
        ActiveAndroid.beginTransaction();
        try {
            for (MorphologyDO f : morphologyDOList) {
                updateMorphologyDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * update morphology record in base, if isn't there insert.
     * @param newMorphologyDO
     */
    public static void updateMorphologyDO(MorphologyDO newMorphologyDO) {

        // Rows are matched on server id. A match gets every field copied over by the two-argument
        // overload; otherwise the downloaded object itself is saved as a new row.
        MorphologyDO oldMorphologyDO = MorphologyDO.getByIdServer(newMorphologyDO.getIdServer());
        if (oldMorphologyDO != null) {
            updateMorphologyDO(oldMorphologyDO, newMorphologyDO);
        } else {
            try {
                // A failing insert is only printed, so it does not roll back the surrounding
                // transaction. A failure while updating an existing row is not caught here.
                newMorphologyDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * copy all values of morphology exam.
     * @param newDO
     * @param oldDO
     */
    public static void updateMorphologyDO(MorphologyDO oldDO, MorphologyDO newDO) {

        // Every field, including the server id and the exam uuid, is overwritten with the incoming
        // value, so the old object keeps only its own row. A new model field has to be added to
        // this list to be synced.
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
        oldDO.setRBC(newDO.getRBC());
        oldDO.setWBC(newDO.getWBC());
        oldDO.setHGB(newDO.getHGB());
        oldDO.setHCT(newDO.getHCT());
        oldDO.setMCV(newDO.getMCV());
        oldDO.setMCH(newDO.getMCH());
        oldDO.setMCHC(newDO.getMCHC());
        oldDO.setPLT(newDO.getPLT());
        oldDO.setMONO(newDO.getMONO());
        oldDO.setLYM(newDO.getLYM());
        oldDO.setNeut(newDO.getNeut());
        oldDO.setEOS(newDO.getEOS());
        oldDO.setBASO(newDO.getBASO());
        oldDO.setOB(newDO.getOB());
        oldDO.setCRP(newDO.getCRP());
        oldDO.setExamUuid(newDO.getExamUuid());
        // Saved once, after all setters, which writes the row the old object came from.
        oldDO.save();
    }

    /**
     * http get urine exams success
     * @param urineDOList save to base exam list.
     */
    private void updateDatabaseUrine(ArrayList<UrineDO> urineDOList) {
        // Same commit-or-rollback pattern as the morphology batch, here for urine rows.
        ActiveAndroid.beginTransaction();
        try {
            for (UrineDO f : urineDOList) {
                updateUrineDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * update urine record in base, if isn't there insert.
     * @param newUrineDO
     */
    public static void updateUrineDO(UrineDO newUrineDO) {

        // The urine lookup is getByIdServerUrine; with no match the downloaded object becomes the
        // new row.
        UrineDO oldUrineDO = UrineDO.getByIdServerUrine(newUrineDO.getIdServer());

        if (oldUrineDO != null) {
            updateUrineDO(oldUrineDO, newUrineDO);
        } else {
            try {
                newUrineDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * copy all values of urine exam.
     * @param newDO
     * @param oldDO
     */
    public static void updateUrineDO(UrineDO oldDO, UrineDO newDO) {
        // The header fields down to the activity status are copied the same way in all three copy
        // methods; only the measured values after them differ per exam kind.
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

        oldDO.setLeukocytes(newDO.getLeukocytes());
        oldDO.setNitrite(newDO.getNitrite());
        oldDO.setProtein(newDO.getProtein());
        oldDO.setBlood(newDO.getBlood());
        oldDO.setBilirubin(newDO.getBilirubin());
        oldDO.setGravity(newDO.getGravity());
        oldDO.setUroBilinogen(newDO.getUroBilinogen());
        oldDO.setUrineColorDOId(newDO.getUrineColorDOId());
        oldDO.setGlucose(newDO.getGlucose());
        oldDO.setExamUuid(newDO.getExamUuid());
        // As with morphology, the save at the end writes the row of the object that was passed in
        // as old.
        oldDO.save();
    }

    /**
     * http get all cholesterol exams success
     * @param cholesterolDOList
     */
    private void updateDatabaseChol(ArrayList<CholesterolDO> cholesterolDOList) {
        // Same commit-or-rollback pattern, for cholesterol rows.
        ActiveAndroid.beginTransaction();
        try {
            for (CholesterolDO f : cholesterolDOList) {
                updateCholDO(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
    /**
     * update cholesterol record in base, if isn't there insert.
     * @param newCholesterolDO
     */
    public static void updateCholDO(CholesterolDO newCholesterolDO) {

        // The cholesterol lookup is getByIdServerChol; an insert failure is printed and swallowed
        // as in the other kinds.
        CholesterolDO oldCholesterolDO = CholesterolDO.getByIdServerChol(newCholesterolDO.getIdServer());

        if (oldCholesterolDO != null) {
            updateCholDO(oldCholesterolDO, newCholesterolDO);
        } else {
            try {
                newCholesterolDO.save();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * copy all values of cholesterol exam.
     * @param newDO
     * @param oldDO
     */
    public static void updateCholDO(CholesterolDO oldDO, CholesterolDO newDO) {

        // Every field, including the server id and uuid, is replaced, so the local object takes
        // the server's values in full.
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

        oldDO.setTotalCholesterol(newDO.getTotalCholesterol());
        oldDO.setNonHdlCholesterol(newDO.getNonHdlCholesterol());
        oldDO.setLdlCholesterol(newDO.getLdlCholesterol());
        oldDO.setHdlCholesterol(newDO.getHdlCholesterol());
        oldDO.setTcHdlRatio(newDO.getTcHdlRatio());
        oldDO.setTriglyceride(newDO.getTriglyceride());
        oldDO.setExamUuid(newDO.getExamUuid());
        oldDO.save();
    }


    /**
     * http get urine exams
     * @param u
     */
    public synchronized void startGetUrine(UserItem u) {

        if (userItem == null) {
            userItem = u;
        }
        if(!isDownload && userItem != null) {

            if (synchronizeDetails == null) {
                getSynchronizeDetails();
            }

            // As in startGet, the flag is raised before the network check, and here the date is
            // also encoded even when offline.
            isDownload = true;

            String dateBase64 = DateTimeUtils.StringToBase64((synchronizeDetails.getLastSynchronizeUrine()));

            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                services_urine.onGetUrineExam(STokenServices
                        .getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<UrineDO>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                startGetCholesterol(userItem);
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException httpException = (HttpException) e;
                                    int code = httpException.code();
                                    // A 401 leaves the flag set, so startGetCholesterol below
                                    // returns at once and no ApiEvents is posted in this pass.
                                    if (code == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.LaboratoryExams);
                                        }
                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException ee) {
                                    isDownload = false;
                                }
                                startGetCholesterol(userItem);
                            }

                            @Override
                            public void onNext(ArrayList<UrineDO> urineDOs) {
                                if (urineDOs != null && urineDOs.size() > 0) {
                                    updateDatabaseUrine(urineDOs);
                                    // The urine date is stored apart from the morphology date, so
                                    // each kind resumes from its own point.
                                    synchronizeDetails.setLastSynchronizeUrine(DateTimeUtils.convertToCustomFormat(urineDOs.get(0).getModifiedDate(),
                                            "yyyy-MM-dd"));
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                isDownload = false;
                startGetCholesterol(userItem);
            }
        }
    }

    /**
     * http get cholesterol
     * @param u
     */
    public synchronized void startGetCholesterol(UserItem u) {

        if (userItem == null) {
            userItem = u;
        }
        if(!isDownload && userItem!=null) {

            if (synchronizeDetails == null) {
                getSynchronizeDetails();
            }

            // Unlike the two earlier download steps, the flag is raised only when a request is
            // really made.
            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                isDownload = true;
                String dateBase64 = DateTimeUtils.StringToBase64((synchronizeDetails.getLastSynchronizeCholesterol()));

                services_cholesterol.onGetCholesterol(STokenServices
                        .getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera(), dateBase64).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ArrayList<CholesterolDO>>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // Posted from the callback thread, not the main thread;
                                // subscribers get it according to their EventBus thread mode.
                                EventBus.getDefault().post(new ApiEvents(EApiType.LaboratoryExams, isChange));
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException httpException = (HttpException) e;
                                    int code = httpException.code();
                                    // On 401 the flag stays set and no event is posted, so
                                    // listeners hear nothing from this pass.
                                    if (code == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.LaboratoryExams);
                                        }
                                    } else {
                                        isDownload = false;
                                        EventBus.getDefault().post(new ApiEvents(EApiType.LaboratoryExams,isChange));
                                    }
                                } catch (ClassCastException ee) {
                                    isDownload = false;
                                    EventBus.getDefault().post(new ApiEvents(EApiType.LaboratoryExams,isChange));
                                }
                            }

                            @Override
                            public void onNext(ArrayList<CholesterolDO> cholesterolDOs) {
                                if (cholesterolDOs != null && cholesterolDOs.size() > 0) {
                                    updateDatabaseChol(cholesterolDOs);
                                    synchronizeDetails.setLastSynchronizeCholesterol(DateTimeUtils.convertToCustomFormat(cholesterolDOs.get(0).getModifiedDate(),
                                            "yyyy-MM-dd"));
                                    synchronizeDetails.save();
                                }
                            }
                        });
            } else {
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.LaboratoryExams, isChange));
            }
        }
    }

    /**
     * http post urine exam
     * @param u
     */
    public synchronized void startPostUrine(UserItem u) {
        if (userItem == null) {
            userItem = u;
        }
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;

            // One pending urine exam is sent per call, as in the morphology step.
            final UrineDO urineDO = SDatabaseServices.getNotSendExam(UrineDO.class, userItem.getIdServera());
            if (urineDO != null) {
                services_urine.onPostUrine(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), urineDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<UrineDO>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                startPostCholesterol(userItem);
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException httpException = (HttpException) e;
                                    int code = httpException.code();
                                    // After a 401 the flag stays set. startPostCholesterol then
                                    // takes its else branch, clears the flag and returns without
                                    // sending.
                                    if (code == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.LaboratoryExamsSend);
                                        }
                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException ee) {
                                    isDownload = false;
                                }
                                startPostCholesterol(userItem);
                            }

                            @Override
                            public void onNext(UrineDO newUrineDO) {
                                if (newUrineDO != null) {
                                    // The server response overwrites the local urine object that
                                    // was sent, and that object is saved again.
                                    updateUrineDO(urineDO, newUrineDO);
                                }
                            }
                        });
            } else {
                isDownload = false;
                startPostCholesterol(userItem);
            }
        } else {
            // This branch is reached both offline and when called while the flag is set; either
            // way the flag is cleared and the cholesterol step decides for itself.
            isDownload = false;
            startPostCholesterol(userItem);
        }
    }

    /**
     * http post cholesterol exam
     * @param u
     */
    public synchronized void startPostCholesterol(UserItem u) {
        if (userItem == null) {
            userItem = u;
        }
        if (!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;

            final CholesterolDO cholesterolDO = SDatabaseServices.getNotSendExam(CholesterolDO.class, userItem.getIdServera());
            if (cholesterolDO != null) {
                services_cholesterol.onPostCholesterol(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), cholesterolDO)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<CholesterolDO>() {
                            @Override
                            public void onCompleted() {
                                // The upload chain ends here with the flag cleared, so start and
                                // startGet can run again.
                                isDownload = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    HttpException httpException = (HttpException) e;
                                    int code = httpException.code();
                                    // A 401 leaves the flag set after the upload chain has ended.
                                    // While it stays set, start and startGet return without doing
                                    // anything.
                                    if (code == 401) {
                                        if (onTokenInterface != null) {
                                            onTokenInterface.onStartRefreshToken(EApiType.LaboratoryExamsSend);
                                        }
                                    } else {
                                        isDownload = false;

                                    }
                                } catch (ClassCastException ee) {
                                    isDownload = false;
                                }
                            }

                            @Override
                            public void onNext(CholesterolDO newCholesterolDO) {
                                if (newCholesterolDO != null) {
                                    // The server's cholesterol values replace those of the local
                                    // object that was sent, which is then saved.
                                    updateCholDO(cholesterolDO, newCholesterolDO);
                                }
                            }
                        });
            } else {
                isDownload = false;
            }
        } else {
            // A call made while the flag is set clears the flag here, where start and startGet
            // would leave it untouched.
            isDownload = false;
        }
    }
}
