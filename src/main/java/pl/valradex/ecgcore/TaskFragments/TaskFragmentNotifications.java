/*
 * Keeps a doctor's notification subscription rows in step between the local ActiveAndroid store
 * and the server, through three Retrofit/RxJava calls: GET to download, POST for rows with
 * SendEmail true and the fixed UUID literal, and PUT for the doctor's other rows. The isDownload
 * flag is shared by all three, so a call made while it is set, or without network, does nothing.
 * The POST pass repeats until no matching row is left, then hands over to notificationToUpdate,
 * which fills readingsQueue and PUTs the rows one at a time, each completion polling the next. A
 * 401 asks onTokenInterface to refresh the token, and the continue methods replay the last call
 * from the doctor, user and subscription kept in fields. Finished passes post an ApiEvents with
 * EApiType.Settings on the EventBus.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.example.Models.Doctor;
import com.example.Models.DoctorNotificationSubscription;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.InterfaceApi.onDoctorNotificationSubscriptionApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentNotifications extends ATaskFragment {

    /**
     * Created in onCreate, so the start methods must not run before the fragment is created.
     */
    private onDoctorNotificationSubscriptionApi services;

    /**
     * Busy flag shared by the GET, POST and PUT paths; it is set before each request and cleared
     * in the callbacks so the next call can pass the guard.
     */
    boolean isDownload = false;
    /**
     * Rows waiting to be PUT; notificationToUpdate refills it only when it is empty, and each
     * request removes one row with poll.
     */
    Queue<DoctorNotificationSubscription> readingsQueue = new LinkedList<>();
    private Doctor doctor;
    /**
     * Last row handed to startUpdateNotifications, kept so continuePut can resend the same row
     * after a token refresh.
     */
    DoctorNotificationSubscription doctorNotificationSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives re-creation of its activity, so these fields and the
        // running subscriptions are not lost on configuration changes.
        setRetainInstance(true);
        services = retrofit.create(onDoctorNotificationSubscriptionApi.class);
    }

    public TaskFragmentNotifications() { }

    @Override
    public void start(UserItem userItem) {
    }

    /**
     * Downloads the doctor's subscriptions and merges them into the database; the arguments are
     * stored in fields so continueGet can repeat the call.
     */
    public synchronized void startGet(final Doctor doctor, final UserItem userItem) {
        this.userItem = userItem;
        this.doctor = doctor;

        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;

            // The request runs on an IO thread and the callbacks on a new thread, so the database
            // writes in onNext happen off the main thread.
            services.onGetDoctorNotification(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctor.getDoctorUuid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<ArrayList<DoctorNotificationSubscription>>() {
                        @Override
                        public void onCompleted() {
                            isDownload = false;
                            // isDownload has just been cleared, so the event always carries false
                            // here.
                            EventBus.getDefault().post(new ApiEvents(EApiType.Settings, isDownload));
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Errors that are not HttpException make this cast throw, which
                                // the catch below handles.
                                if (((HttpException) e).code() == 401) {
                                    if (onTokenInterface != null)
                                        onTokenInterface.onStartRefreshToken(EApiType.Settings);
                                } else {
                                    isDownload = false;
                                }
                            } catch (ClassCastException ex) {
                                isDownload = false;
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(ArrayList<DoctorNotificationSubscription> doctorNotification) {
                            // A null or empty list leaves the database untouched.
                            if (doctorNotification != null && doctorNotification.size() > 0) {
                                updateDatabase(doctorNotification);

                            }

                        }
                    });

        }


    }


    /**
     * Starts or continues the PUT pass: on an empty queue it loads this doctor's rows whose UUID
     * differs from the fixed literal, otherwise it just sends the next queued row. If the query
     * finds nothing, poll returns null and startUpdateNotifications ends the pass by posting the
     * event.
     */
    public void notificationToUpdate(final Doctor doctor, final UserItem userItem){
        String doctorUuid = doctor.getDoctorUuid();

        if( readingsQueue.size() == 0) {
            List<DoctorNotificationSubscription> doctorNotificationSubscription = new Select().from(DoctorNotificationSubscription.class)
                    .where("DoctorUuid = ? AND DoctorNotificationSubscriptionUuid != ?",
                            doctorUuid,
                            "00000000-0000-0000-0000-000000000000")
                    .execute();


            if(doctorNotificationSubscription != null)
                readingsQueue.addAll(doctorNotificationSubscription);


            startUpdateNotifications(doctor, userItem, readingsQueue.poll());
        } else {
            startUpdateNotifications(doctor, userItem, readingsQueue.poll());
        }


    }

    /**
     * Sends one row with PUT; on completion, or on a 400, it polls the next row and calls itself,
     * so a queue of A, B, C is sent as A, then B, then C, then the event. A null row ends the pass
     * at once.
     */
    public synchronized void startUpdateNotifications(final Doctor doctor, final UserItem userItem, DoctorNotificationSubscription doctorNotificationSubscription) {
        this.userItem = userItem;
        this.doctor = doctor;
        this.doctorNotificationSubscription = doctorNotificationSubscription;

        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            // The flag is set before the null check and cleared again in the else branch below.
            isDownload = true;
            if(doctorNotificationSubscription != null) {
                services.onPutDoctorNotification(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctorNotificationSubscription)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                                isDownload = false;
                                // isDownload was cleared just above, which lets the recursive call
                                // get past its own guard.
                                if (readingsQueue.size() != 0){
                                    startUpdateNotifications(doctor, userItem, readingsQueue.poll());
                                }else{
                                    EventBus.getDefault().post(new ApiEvents(EApiType.Settings, isDownload));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {

                                        isDownload = false;
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.SettingsPut);
                                    } else if (((HttpException) e).code() == 400) {
                                        isDownload = false;
                                        if (readingsQueue.size() != 0){
                                            startUpdateNotifications(doctor, userItem, readingsQueue.poll());
                                        }else{
                                            EventBus.getDefault().post(new ApiEvents(EApiType.Settings, isDownload));
                                        }
                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException ex) {
                                    isDownload = false;
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(ResponseBody doctorNotification) {
                            }
                        });
            }else{
                // Nothing left to send, so the pass ends with the Settings event.
                isDownload = false;
                EventBus.getDefault().post(new ApiEvents(EApiType.Settings, isDownload));

            }

        }
    }


    /**
     * Repeats the POST pass with the doctor and user stored by the last call, for example after a
     * token refresh.
     */
    public void continuePostNotifications() {
        startPostNotifications(doctor, userItem);
    }



    /**
     * Picks one row with SendEmail true and the fixed UUID literal and POSTs it. On success onNext
     * replaces the local row with the server's copy, then onCompleted queries again and either
     * posts the next row or starts the PUT pass.
     */
    public synchronized void startPostNotifications(final Doctor doctor, final UserItem userItem) {
        this.userItem = userItem;
        this.doctor = doctor;

        if(!isDownload && ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            isDownload = true;
            // executeSingle returns the first matching row or null.
            final DoctorNotificationSubscription doctorNotificationSubscription =
                    (DoctorNotificationSubscription) new Select().from(DoctorNotificationSubscription.class)
                            .where("SendEmail = ? AND DoctorNotificationSubscriptionUuid = ?", true, "00000000-0000-0000-0000-000000000000")
                            .executeSingle();
            if(doctorNotificationSubscription != null) {

                services.onPostDoctorNotification(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctorNotificationSubscription)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<DoctorNotificationSubscription>() {
                            @Override
                            public void onCompleted() {
                                // Cleared before the recursive call, since startPostNotifications
                                // returns at once while the flag is set.
                                isDownload = false;

                                if ((DoctorNotificationSubscription) new Select().from(DoctorNotificationSubscription.class)
                                        .where("SendEmail = ? AND DoctorNotificationSubscriptionUuid = ?", true, "00000000-0000-0000-0000-000000000000")
                                        .executeSingle() != null) {
                                    startPostNotifications(doctor, userItem);

                                } else {
                                    notificationToUpdate(doctor, userItem);

                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {
                                        isDownload = false;
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.NotificationsPost);
                                    } else if (((HttpException) e).code() == 400) {
                                        isDownload = false;
                                        // Deleting the rejected row keeps the next query from
                                        // selecting it again.
                                        doctorNotificationSubscription.delete();

                                        // This check drops the SendEmail filter that the initial
                                        // query uses. An unsent row with SendEmail false can
                                        // still send control back into startPostNotifications,
                                        // where that query finds nothing and moves on to the PUT
                                        // pass.
                                        if ((DoctorNotificationSubscription) new Select().from(DoctorNotificationSubscription.class)
                                                .where("DoctorNotificationSubscriptionUuid = ?", "00000000-0000-0000-0000-000000000000")
                                                .executeSingle() != null) {
                                            startPostNotifications(doctor, userItem);

                                        } else {
                                            notificationToUpdate(doctor, userItem);

                                        }

                                    } else {
                                        isDownload = false;
                                    }
                                } catch (ClassCastException ex) {
                                    ex.printStackTrace();
                                    isDownload = false;
                                }
                            }

                            @Override
                            public void onNext(DoctorNotificationSubscription doctorNotification) {
                                if (doctorNotification != null) {

                                    // The local row is deleted first; updateNotifications then
                                    // looks up the returned copy by its UUID and either merges it
                                    // into an existing row or saves it as new.
                                    doctorNotificationSubscription.delete();
                                    updateNotifications(doctorNotification);
                                }
                            }
                        });
            }else{
                // No row to POST, so control goes straight to the PUT pass.
                isDownload = false;

                notificationToUpdate(doctor, userItem);

            }
        }
    }

    /**
     * Repeats the download with the stored doctor and user.
     */
    public void continueGet(){
        startGet(doctor, userItem);
    }

    /**
     * Resends the row last given to startUpdateNotifications, with the stored doctor and user.
     */
    public void continuePut() {
        startUpdateNotifications(doctor, userItem, doctorNotificationSubscription);
    }

    /**
     * All rows are written in one transaction; if an exception leaves the loop,
     * setTransactionSuccessful is skipped and endTransaction rolls the writes back.
     */
    private void updateDatabase(ArrayList<DoctorNotificationSubscription> doctorNotificationSubscription) {
        ActiveAndroid.beginTransaction();
        try {
            for (DoctorNotificationSubscription f : doctorNotificationSubscription) {
                updateNotifications(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upsert keyed by the server UUID: an existing row gets the new values copied onto it,
     * otherwise the new object is saved, and a failed save is only printed.
     */
    public void updateNotifications(DoctorNotificationSubscription newDoctorNotification) {
        DoctorNotificationSubscription oldDoctorNotification = DoctorNotificationSubscription.getByIdServer(newDoctorNotification.getDoctorNotificationSubscriptionUuid());
        if (oldDoctorNotification != null) {
            updateNotifications(oldDoctorNotification, newDoctorNotification);
        } else {
            try {

                newDoctorNotification.save();
            } catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * Copies the five synced fields onto the existing row and saves it, so the row keeps its own
     * local identity.
     */
    public static void updateNotifications(DoctorNotificationSubscription oldDoctorNotification, DoctorNotificationSubscription newDoctorNotification) {
        oldDoctorNotification.setDoctorNotificationSubscriptionUuid(newDoctorNotification.getDoctorNotificationSubscriptionUuid());
        oldDoctorNotification.setDoctorUuid(newDoctorNotification.getDoctorUuid());
        oldDoctorNotification.setSendEmail(newDoctorNotification.isSendEmail());
        oldDoctorNotification.setSubject(newDoctorNotification.getSubject());
        oldDoctorNotification.setSendPush(newDoctorNotification.isSendPush());

        oldDoctorNotification.save();
    }

}
