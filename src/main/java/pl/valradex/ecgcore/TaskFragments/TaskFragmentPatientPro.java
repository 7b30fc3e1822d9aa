/*
 * Runs a retained fragment's patient REST calls through one lazily built Retrofit client, mirrors
 * the replies into the local ActiveAndroid database and reports outcomes to screens as EventBus
 * events. Most request methods store their arguments in fields and attach the signed-in user's
 * token. On HTTP 401 they pass an EApiType to onTokenInterface instead of reporting, so the
 * matching continue method can replay the call from those fields. Patients created offline are
 * uploaded one by one from queuePatient under the isSendPatients guard. Once the queue drains,
 * updateDoctor runs and then getPatients, which refreshes the doctor's patients and the last-sync
 * marker.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.example.Enums.ECreationStatus;
import com.example.Models.Doctor;
import com.example.Models.DoctorPatientMap;
import com.example.Models.DoctorPatientMapOffline;
import com.example.Models.MedicalFacilityPatientMap;
import com.example.Models.Patient;
import com.example.Models.PatientEditByDoctorResponse;
import com.example.Models.PatientExamTypeSettings;
import com.example.Models.PatientOffline;
import com.example.Models.PatientRegistrationInfoResponseModel;
import com.example.Models.PatientsDevice;
import com.example.Models.PatientsDeviceResponse;
import com.example.Models.PostPatientRegistrationInfoRequestModel;
import com.example.Models.PutPatientRegistrationInfoRequestModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.ApiEventsPatient;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onDoctorsApi;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentPatientPro extends ATaskFragment {

    private int postDeviceIndex = 0;
    /**
     * FIFO of offline patients waiting to be uploaded. The head stays in place while its upload is
     * in flight and is polled only when that upload ends, so peek returns either the patient being
     * sent or the next one to send. The queue is loaded from the database only when it is empty.
     */
    Queue<PatientOffline> queuePatient = new LinkedList<PatientOffline>();

    /**
     * True while an offline-patient upload is in flight, and sendNotSendPatient does nothing while
     * it is set. The result handlers clear it before moving on, except after a 401, where it stays
     * true.
     */
    boolean isSendPatients = false;

    /**
     * Last Patient handed to any single-patient request (send, update, devices, edit-by-doctor,
     * registration read). These requests share the field, so a later call replaces what the
     * continue methods will replay.
     */
    private Patient patient;
    /**
     * Offline patient whose upload is currently in flight, replayed by continueSendNotSentPatients
     * after a token refresh.
     */
    private PatientOffline patientOffline;
    /**
     * Device list from the last post or delete, replayed by continuePostPatDevices or
     * continueDeletePatDevices.
     */
    private ArrayList<PatientsDevice> patientDevices;
    /**
     * Doctor id last used by getPatients or getPatientEditByDoctorResponse; both replays read it.
     */
    private int doctorId;

    /**
     * Shared flag that holds getAlsoAnotherInfo for the edit-by-doctor read and withHistory for
     * the registration read, whichever of the two was called last.
     */
    private boolean getAnotherInfo;
    /**
     * List from the last deleteDoctorPatientMap call; newDoctorPatientMap holds the list from
     * postDoctorPatientMap.
     */
    private ArrayList<DoctorPatientMap> doctorPatientMap;
    /**
     * Written by both updateMedicalFacilityPatientMap and newMedicalFacilityPatientMap, so the put
     * and post replays both use the list from whichever of the two ran last. Deletes keep their
     * own list in medicalFacilityPatientMapDelete.
     */
    private ArrayList<MedicalFacilityPatientMap> medicalFacilityPatientMap;
    private ArrayList<MedicalFacilityPatientMap> medicalFacilityPatientMapDelete;
    private ArrayList<DoctorPatientMap> newDoctorPatientMap;

    /**
     * Search text from the last searchPatients call, kept for continueSearchPatients.
     */
    String query;
    /**
     * Request bodies from the last registration post and put, kept for their replays.
     */
    PostPatientRegistrationInfoRequestModel postPatientRegistrationInfoRequestModel;
    PutPatientRegistrationInfoRequestModel putPatientRegistrationInfoRequestModel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its queue, flags and stored request arguments, across host
        // recreation, so a replay after a token refresh still finds them.
        setRetainInstance(true);
        // Read and connect timeouts both use Finals.defaultTimeoutReadings, in seconds. The
        // request methods rebuild an identical client whenever retrofit is null.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

        // The RxJava adapter lets interface methods return Rx types, which the patient create and
        // update calls subscribe to, while the other endpoints return Call objects; Jackson
        // converts bodies in both directions.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
        // onAttach runs before onCreate and sets onPersistedData, so the user is normally read
        // here. Without that link userItem stays null until a request method receives a user.
        if(onPersistedData!=null)
            userItem = onPersistedData.onGetUserItem();
        // Loads the sync details that getPatients needs before it can run.
        getSynchronizeDetails();
    }

    @Override
    public void start(UserItem user) {

    }


    /**
     * Starts the offline upload chain by loading the signed-in doctor's offline patients into the
     * queue and sending the head, or by going straight to updateDoctor when there are none. A call
     * while the queue is non-empty does nothing, because a run is already under way.
     */
    public void sendPatients(final UserItem user)
    {
        if(userItem!=null)
        {
            if(queuePatient.size()==0) {
                // Inner join of each offline patient's local id with the offline map's PatientId,
                // filtered by the signed-in doctor's server id, so only that doctor's offline
                // patients are queued.
                queuePatient.addAll(new Select()
                        .from(PatientOffline.class)
                        .join(DoctorPatientMapOffline.class)
                        .on("PatientOffline.Id = DoctorPatientMapOffline.PatientId")
                        .where("DoctorPatientMapOffline.DoctorId = " + userItem.getIdServera()).execute());

                if (queuePatient.size() > 0) {
                    // peek, not poll: the patient stays at the head until its upload's result
                    // handler removes it.
                    patientOffline = queuePatient.peek();
                    sendNotSendPatient(patientOffline, user);
                } else {
                    // With nothing to upload, the chain skips straight to refreshing the doctor
                    // and then the patient list.
                    updateDoctor(user);
                }
            }
        }
        else if (user != null)
        {
            // With no cached user, the passed user is adopted and the method runs again; if both
            // are null, nothing happens.
            userItem = user;
            sendPatients(user);
        }
    }

    /**
     * After a 401 during an offline upload the guard stays true. This must therefore be called
     * with false before continueSendNotSentPatients, or the replay is dropped by the guard.
     */
    public void setSendPatients(boolean sendPatients)
    {
        isSendPatients = sendPatients;
    }


    /**
     * Replays the upload of the patient left in flight, using the cached user.
     */
    public void continueSendNotSentPatients()
    {
        sendNotSendPatient(patientOffline,userItem);
    }


    /**
     * Replays updateDoctor for the cached user after a token refresh.
     */
    public void continueUpdateDoctor()
    {
        updateDoctor(userItem);
    }


    /**
     * Uploads one offline patient and advances the queue from the result handlers. Every outcome
     * other than a 401 polls the head and sends the next patient, and an empty queue continues
     * with updateDoctor. The patient passed in is expected to be the queue head, because the
     * handlers poll the head whichever patient was actually sent.
     */
    public void sendNotSendPatient(final PatientOffline patientOffline, final UserItem user) {
        if(userItem!=null)
        {
            // Built lazily, as in the other request methods, in case no Retrofit client exists
            // yet; the settings match onCreate.
            if (retrofit == null) {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                        .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

                retrofit = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                        .addConverterFactory(JacksonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            }


            // Guards against overlapping uploads. A second call while one is in flight is dropped,
            // and the in-flight handler picks up the next head itself.
            if(!isSendPatients) {
                isSendPatients = true;
                this.patientOffline = patientOffline;
                // Offline mapping row selected by doctor id alone; executeSingle yields the first
                // match, or null when the doctor has none.
                final DoctorPatientMap dpm = new Select()
                        .from(DoctorPatientMapOffline.class).where("DoctorId = " + userItem.getIdServera())
                        .executeSingle();
                // The upload carries the patient with exactly this one mapping in its map list and
                // with its offline-map link set to null.
                patientOffline.getDoctorPatientMap().clear();
                patientOffline.getDoctorPatientMap().add(dpm);
                patientOffline.setDoctorPatientMapOffline(null);

                ObjectMapper om = new ObjectMapper();
                try {
                    String json = null;
                    json = om.writeValueAsString(patientOffline);
                    int length = json.length();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }

                onPatientsApi services = retrofit.create(onPatientsApi.class);

                // Network work runs on the io scheduler and the handlers run on a new thread, so
                // the database writes, queue changes and recursive sends below all happen off the
                // main thread.
                services.onNewPatientRx(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patientOffline
                ).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<Patient>() {
                    @Override
                    public void onCompleted() {
                        // Cleared before the next send, or the guard at the top would drop it.
                        // onCompleted follows onNext, so by this point the server copy has already
                        // been saved.
                        isSendPatients = false;
                        queuePatient.poll();
                        if (queuePatient.size() > 0) {
                            sendNotSendPatient(queuePatient.peek(), user);
                        } else {
                            updateDoctor(userItem);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // A 401 leaves the head in the queue and the guard set, and asks for a
                            // token refresh naming PatientsNotSend. The chain stops here until a
                            // replay.
                            if (((HttpException) e).code() == 401) {
                                if (onTokenInterface != null) {
                                    onTokenInterface.onStartRefreshToken(EApiType.PatientsNotSend);
                                }
                            } else {
                                // Any other HTTP error skips this patient. It leaves the queue but
                                // is not deleted locally, so a later sendPatients query can return
                                // it again.
                                isSendPatients = false;
                                queuePatient.poll();
                                if (queuePatient.size() > 0) {
                                    sendNotSendPatient(queuePatient.peek(), user);
                                } else {
                                    updateDoctor(userItem);
                                }
                            }
                        } catch (ClassCastException exc) {
                            // A throwable that is not an HttpException, such as a network failure,
                            // fails the cast and lands here; it is handled like a non-401 HTTP
                            // error.
                            exc.printStackTrace();

                            isSendPatients = false;
                            queuePatient.poll();
                            if (queuePatient.size() > 0) {
                                sendNotSendPatient(queuePatient.peek(), user);
                            } else {
                                updateDoctor(userItem);
                            }
                        }
                    }

                    @Override
                    public void onNext(Patient patient) {
                        if (patient != null) {
                            // A non-null reply means the server created the patient. Its copy is
                            // saved through DBServices together with the offline record, and the
                            // offline patient row is then removed.
                            DBServices.saveNewPatien(patientOffline, patient);
                            patientOffline.delete();
                            // The delete is run against the DoctorPatientMapOffline table, using
                            // the id of the row read from DoctorPatientMapOffline.
                            if (dpm != null)
                                DoctorPatientMapOffline.delete(DoctorPatientMapOffline.class, dpm.getId());
                        }
                    }
                });
            }
        }
        else if (user != null)
        {
            userItem = user;
            sendNotSendPatient(patientOffline,userItem);
        }
    }

    /**
     * Fetches the signed-in doctor from the server, stores it, and then moves on to getPatients on
     * every path except a 401, where the chain pauses for a token refresh.
     */
    private void updateDoctor(final UserItem userItem) {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onDoctorsApi onDoctorsApi = retrofit.create(pl.valradex.ecgcore.InterfaceApi.onDoctorsApi.class);

        // Uses enqueue, so on Android the callbacks below run on the main thread.
        onDoctorsApi.onGetOneDoctor(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userItem.getIdServera()).enqueue(new Callback<Doctor>() {
            @Override
            public void onResponse(Call<Doctor> call, Response<Doctor> response) {
                // A body means success, and the local doctor is updated before the patient list is
                // fetched.
                if (response.body() != null) {
                    DBServices.updateDoctor(userItem, response.body());
                    getPatients(userItem.getIdServera());
                } else {
                    if (response.code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.DoctorsUpdate);
                        }
                    } else {
                        // Other error codes and transport failures do not stop the chain; the
                        // patient list is still fetched.
                        getPatients(userItem.getIdServera());
                    }
                }
            }

            @Override
            public void onFailure(Call<Doctor> call, Throwable t) {
                getPatients(userItem.getIdServera());
            }
        });
    }


    /**
     * Replays getPatients with the doctor id stored by the last call.
     */
    public void continueGetPatient()
    {
        getPatients(doctorId);
    }

    /**
     * Downloads all patients of the given doctor, stores them, and records the newest server
     * update time as the last patient sync point. It uses the existing retrofit without building
     * one, so onCreate or an earlier request must already have created it.
     */
    public void getPatients(final int doctorId) {
        // synchronizeDetails is inherited. When it is not loaded yet, the else branch loads it and
        // calls this method again.
        if(synchronizeDetails!=null) {
            onPatientsApi patientsApi = retrofit.create(onPatientsApi.class);
            this.doctorId = doctorId;


            patientsApi.onGetAllPatientsDoctor(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctorId, new String()).enqueue(new Callback<ArrayList<Patient>>() {
                @Override
                public void onResponse(Call<ArrayList<Patient>> call, Response<ArrayList<Patient>> response) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            // Sorts newest first, because the comparator compares the second
                            // argument against the first and so reverses natural order. With
                            // update times T1 < T2 < T3, the list becomes T3, T2, T1, so get(0)
                            // below is the newest.
                            Collections.sort(response.body(), new Comparator<Patient>() {
                                @Override
                                public int compare(Patient patient, Patient t1) {
                                    return t1.getLastServerUpdateDate().compareTo(patient.getLastServerUpdateDate());
                                }
                            });
                            // The newest time becomes the stored last-sync marker and is saved
                            // before the patients themselves are written.
                            synchronizeDetails.setLastSynchronizePatiens(response.body().get(0).getLastServerUpdateDate());
                            synchronizeDetails.save();

                            // An empty list skips this block, so neither the marker nor the stored
                            // patients change.
                            DBServices.updateDatabasePatients(response.body());
                            EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientsSend, true));
                        }
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.Patients);
                        }
                    }
                    EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientsSend, false));
                }

                @Override
                public void onFailure(Call<ArrayList<Patient>> call, Throwable t) {
                    // A transport failure reports false with nothing stored.
                    EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientsSend, false));
                }
            });
        }
        else
        {
            getSynchronizeDetails();
            getPatients(doctorId);
        }
    }


    /**
     * Creates a patient on the server. A 401 waits for a token refresh, and any other failure
     * keeps the patient locally through DBServices as an offline record for a later sendPatients
     * run. The outcome is posted as a Patients event carrying either the server's copy or the
     * patient as given.
     */
    public void sendPatient(final Patient patientOffline, final UserItem user) {
        // Stored before the user check so that continueSendpatient can replay it.
        this.patient = patientOffline;
        if(userItem!=null)
        {
            if (retrofit == null) {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                        .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

                retrofit = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                        .addConverterFactory(JacksonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            }

            // One-element array used as a mutable holder, because the anonymous Subscriber can
            // only capture effectively final locals and onNext must hand the created patient to
            // onCompleted.
            final Patient[] newPatient = new Patient[1];

            ObjectMapper om = new ObjectMapper();
            try {
                String json = null;
                json = om.writeValueAsString(patientOffline);
                int length = json.length();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }


            onPatientsApi services = retrofit.create(onPatientsApi.class);
            services.onNewPatientRx(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patientOffline
            ).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<Patient>() {
                @Override
                public void onCompleted() {
                    // Reports false with the server's patient; the holder is still null if onNext
                    // received no patient.
                    EventBus.getDefault().post(new ApiEventsPatient(EApiType.Patients, false,newPatient[0]));
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        if (((HttpException) e).code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshToken(EApiType.PatientsSend);
                            }
                        } else {
                            // Non-401 HTTP errors fall back to saving an offline record and report
                            // true with the patient as given.
                            DBServices.saveNewPatientOffline(patientOffline, userItem);
                            EventBus.getDefault().post(new ApiEventsPatient(EApiType.Patients, true, patientOffline));
                        }
                    } catch (ClassCastException exc) {
                        // Non-HTTP errors such as network failures fail the cast and take the same
                        // offline fallback.
                        DBServices.saveNewPatientOffline(patientOffline, userItem);
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.Patients, true, patientOffline));
                    }
                }

                @Override
                public void onNext(Patient patient) {
                    if (patient != null) {
                        // Held for onCompleted, which runs after onNext on success.
                        newPatient[0] = patient;
                        DBServices.saveNewPatien(patientOffline, patient);
                    }
                }
            });
        }
        else if (user != null)
        {
            userItem = user;
            sendPatient(patientOffline,userItem);
        }
    }

    /**
     * Replays sendPatient with the stored patient and the cached user.
     */
    public void continueSendpatient()
    {
        sendPatient(patient,userItem);
    }


    /**
     * Replays updatePatient with the stored patient and the cached user.
     */
    public void continueUpdatePatient()
    {
        updatePatient(patient,userItem);
    }
    /**
     * Sends an edited patient to the server by its server id and merges the returned copy into the
     * local row. It then posts a Patients event and a StartExamChooseExamTypeFragment event with
     * the same flag: false on success, true on any non-401 failure.
     */
    public void updatePatient(final Patient patient, final UserItem user) {
        this.patient = patient;
        if(userItem!=null) {
            if (retrofit == null) {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                        .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

                retrofit = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                        .addConverterFactory(JacksonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            }

            ObjectMapper om = new ObjectMapper();
            try {
                String json = null;
                json = om.writeValueAsString(patient);
                int length = json.length();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            onPatientsApi services = retrofit.create(onPatientsApi.class);
            // The path id and the request body both come from the same patient object.
            services.onUpdatePatient(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patient.getIdSerwer(), patient
            ).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<Patient>() {
                @Override
                public void onCompleted() {
                    EventBus.getDefault().post(new ApiEventsPatient(EApiType.Patients, false));
                    EventBus.getDefault().post(new ApiEventsPatient(EApiType.StartExamChooseExamTypeFragment, false));
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        if (((HttpException) e).code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshToken(EApiType.PatientsUpdate);
                            }
                        } else {
                            EventBus.getDefault().post(new ApiEventsPatient(EApiType.Patients, true));
                            EventBus.getDefault().post(new ApiEventsPatient(EApiType.StartExamChooseExamTypeFragment, true));
                        }
                    } catch (ClassCastException exc) {
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.Patients, true));
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.StartExamChooseExamTypeFragment, true));
                    }
                }

                @Override
                public void onNext(Patient patient) {
                    if (patient != null) {
                        // The reply is matched to its local row by server id, and the two are
                        // merged through DBServices.
                        Patient old = Patient.getFromDatabase(patient.getIdSerwer());
                        DBServices.updateNewPatient(old, patient);
                    }
                }
            });
        }
        else
        {
            // With no cached user, the given user is adopted and the update runs again.
            userItem = user;
            updatePatient(patient,userItem);
        }
    }

    /**
     * Reads the devices assigned to a patient, replaces the locally stored set, and posts the list
     * together with the patient. A transport failure posts a null list, and a non-401 error code
     * posts nothing. The post and delete methods call this afterwards to refresh the list.
     */
    public void getPatientDevices(final Patient patient) {

        this.patient = patient;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);

        services.onGetPatientDevices(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patient.getIdSerwer())
                .enqueue(new Callback<ArrayList<PatientsDevice>>() {
                    @Override
                    public void onResponse(Call<ArrayList<PatientsDevice>> call, Response<ArrayList<PatientsDevice>> response) {
                        if (response.body() != null) {
                            // Stored before the event is posted, so listeners that read the
                            // database see the new set.
                            updatePatientsDevices(response.body(), patient.getIdSerwer());
                            EventBus.getDefault().post(new ApiEvents(EApiType.PatientDevices, response.body(), patient));
                        } else {
                            if (response.code() == 401) {
                                if (onTokenInterface != null) {
                                    onTokenInterface.onStartRefreshToken(EApiType.PatientDevices);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<PatientsDevice>> call, Throwable t) {
                        // The null list tells listeners that no device data arrived.
                        EventBus.getDefault().post(new ApiEvents(EApiType.PatientDevices, null, patient));
                    }
                });
    }

    /**
     * Replays getPatientDevices for the stored patient.
     */
    public void continueGetPatDevices()
    {
        getPatientDevices(patient);
    }

    /**
     * Replays the device post with the stored list and patient.
     */
    public void continuePostPatDevices()
    {
        postPatientDevices(patientDevices,patient);
    }

    /**
     * Replays the device delete with the stored list and patient.
     */
    public void continueDeletePatDevices()
    {
        deletePatientDevices(patientDevices,patient);
    }

    /**
     * Assigns devices to a patient, using the single-item endpoint when the list holds exactly one
     * device and the list endpoint otherwise, including for an empty list. A reply posts the count
     * of devices the server did not create and then refreshes the device list. Other error codes
     * refresh the list and post false, and a transport failure only posts false.
     */
    public void postPatientDevices(final ArrayList<PatientsDevice> patientsDevice, final Patient patient) {

        patientDevices = patientsDevice;
        this.patient = patient;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        if (patientsDevice.size() == 1) {
            services.onPostPatientDevice(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patientsDevice.get(0))
                    .enqueue(new Callback<PatientsDeviceResponse>() {
                        @Override
                        public void onResponse(Call<PatientsDeviceResponse> call, Response<PatientsDeviceResponse> response) {
                            if (response.body() != null) {
                                int unsuccessful = 0;
                                // Any status other than Ok or Undefined counts as unsuccessful, so
                                // the single-device count is 0 or 1.
                                if (!(response.body().getCreationStatus() == (ECreationStatus.Ok) || response.body().getCreationStatus() == (ECreationStatus.Undefined)))
                                    unsuccessful++;
                                EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList, true, unsuccessful));
                                // The refresh is queued after the event, so the count event is
                                // posted before the device list event.
                                getPatientDevices(patient);
                            } else {
                                if (response.code() == 401) {
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.PatientDeviceList);
                                    }
                                }else {
                                    getPatientDevices(patient);
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList, false));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PatientsDeviceResponse> call, Throwable t) {
                            EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList, false));
                        }
                    });
        } else {
            services.onPostPatientDevices(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patientsDevice)
                    .enqueue(new Callback<ArrayList<PatientsDeviceResponse>>() {
                        @Override
                        public void onResponse(Call<ArrayList<PatientsDeviceResponse>> call, Response<ArrayList<PatientsDeviceResponse>> response) {
                            if (response.body() != null) {
                                int unsuccessful = 0;
                                // Example: statuses Ok, Undefined and a third that is neither give
                                // unsuccessful = 1 in the event.
                                for (PatientsDeviceResponse res :
                                        response.body()) {
                                    if (!(res.getCreationStatus() == (ECreationStatus.Ok) || res.getCreationStatus() == (ECreationStatus.Undefined)))
                                        unsuccessful++;
                                }
                                EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList, true, unsuccessful));
                                getPatientDevices(patient);
                            } else {
                                if (response.code() == 401) {
                                    if (onTokenInterface != null) {
                                        onTokenInterface.onStartRefreshToken(EApiType.PatientDeviceList);
                                    }
                                }else {
                                    getPatientDevices(patient);
                                    EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList, false));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<PatientsDeviceResponse>> call, Throwable t) {
                            EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList, false));
                        }
                    });
        }
    }


    /**
     * Removes the given devices from their patient on the server. Only status 200 counts as
     * success, triggering a device refresh and a true event. Any other non-401 status, including
     * other 2xx codes, posts false.
     */
    public void deletePatientDevices(final ArrayList<PatientsDevice> patientsDevice, final Patient patient) {
        patientDevices = patientsDevice;
        this.patient = patient;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onDeletePatientDevices(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patientsDevice).enqueue(new Callback<ArrayList<PatientsDevice>>() {
            @Override
            public void onResponse(Call<ArrayList<PatientsDevice>> call, Response<ArrayList<PatientsDevice>> response) {
                if (response.code() == 401) {
                    if (onTokenInterface != null) {
                        onTokenInterface.onStartRefreshToken(EApiType.PatientDeviceDelete);
                    }
                } else if (response.code() == 200) {
                    getPatientDevices(patient);
                    EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList,true));
                }else
                    EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList,false));

            }

            @Override
            public void onFailure(Call<ArrayList<PatientsDevice>> call, Throwable t) {
                EventBus.getDefault().post(new ApiEvents(EApiType.PatientDeviceList,false));
            }
        });
    }

    /**
     * Creates doctor-patient mappings on the server and reports the result through
     * DoctorPatientMap events; nothing is written locally.
     */
    public void postDoctorPatientMap(ArrayList<DoctorPatientMap> doctorPatientMap) {

        newDoctorPatientMap = doctorPatientMap;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onNewDoctorPatientMap(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctorPatientMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 401 requests a token refresh naming DoctorPatientMap and posts no event.
                if (response.code() == 401) {
                    if (onTokenInterface != null) {
                        onTokenInterface.onStartRefreshToken(EApiType.DoctorPatientMap);
                    }
                }else if (response.isSuccessful()) {
                    // A successful status is reported as success; any other status except 401 as
                    // failure.
                    EventBus.getDefault().post(new ApiEvents(EApiType.DoctorPatientMap, true));
                } else {
                    EventBus.getDefault().post(new ApiEvents(EApiType.DoctorPatientMap, false));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new ApiEvents(EApiType.DoctorPatientMap, false));
            }
        });
    }

    /**
     * Replays the mapping post with the stored list.
     */
    public void continuePostDoctorPatientMap()
    {
        postDoctorPatientMap(newDoctorPatientMap);
    }
    /**
     * Replays the mapping delete with the stored list.
     */
    public void continueDeleteDoctorPatientMap()
    {
        deleteDoctorPatientMap(doctorPatientMap);
    }

    /**
     * Updates a patient's medical-facility mappings on the server and writes a non-empty reply
     * into the local tables. No path posts an event, so callers cannot learn the outcome from
     * EventBus.
     */
    public void updateMedicalFacilityPatientMap(ArrayList<MedicalFacilityPatientMap> medicalFacilityPatientMap) {
        this.medicalFacilityPatientMap = medicalFacilityPatientMap;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onPutMedicalFacilityPatientMap(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacilityPatientMap).enqueue(new Callback<ArrayList<MedicalFacilityPatientMap>>() {
            @Override
            public void onResponse(Call<ArrayList<MedicalFacilityPatientMap>> call, Response<ArrayList<MedicalFacilityPatientMap>> response) {
                // An empty reply list changes nothing locally.
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        DBServices.updatePatientMedicalFacilityPatientsMap(response.body());
                    }
                } else {
                    if (response.code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityPatientUpdate);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MedicalFacilityPatientMap>> call, Throwable t) {
                // Transport failures are only logged.
                t.printStackTrace();
            }
        });
    }

    /**
     * Replays the facility-mapping put with the shared stored list.
     */
    public void continueUpdateMedicalFacilityPatientMap()
    {
        updateMedicalFacilityPatientMap(medicalFacilityPatientMap);
    }

    /**
     * Replays the facility-mapping delete with its own stored list.
     */
    public void continueDeleteMedicalFacilityPatientMap()
    {
        deleteMedicalFacilityPatientMap(medicalFacilityPatientMapDelete);
    }


    /**
     * Replays the facility-mapping post; it reads the same field as the put replay.
     */
    public void continuePostMedicalFacilityPatientMap()
    {
        newMedicalFacilityPatientMap(medicalFacilityPatientMap);
    }

    /**
     * Creates facility mappings on the server, stores a non-empty reply locally, and posts a true
     * MedicalFacilityUpdate event. An empty reply or a non-401 error code posts nothing, and a
     * transport failure posts false.
     */
    public void newMedicalFacilityPatientMap(ArrayList<MedicalFacilityPatientMap> medicalFacilityPatientMap) {
        this.medicalFacilityPatientMap = medicalFacilityPatientMap;

        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onPostMedicalFacilityPatientMap(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacilityPatientMap).enqueue(new Callback<ArrayList<MedicalFacilityPatientMap>>() {
            @Override
            public void onResponse(Call<ArrayList<MedicalFacilityPatientMap>> call, Response<ArrayList<MedicalFacilityPatientMap>> response) {
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        DBServices.updatePatientMedicalFacilityPatientsMap(response.body());
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate,true));
                    }
                } else {
                    if (response.code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityPatientPost);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MedicalFacilityPatientMap>> call, Throwable t) {
                t.printStackTrace();
                EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate,false));
            }
        });
    }

    /**
     * Deletes facility mappings on the server and reports the result through MedicalFacilityUpdate
     * events.
     */
    public void deleteMedicalFacilityPatientMap(ArrayList<MedicalFacilityPatientMap> medicalFacilityPatientMap) {
        this.medicalFacilityPatientMapDelete = medicalFacilityPatientMap;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onDeleteMedicalFacilityPatientMap(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacilityPatientMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any reply with a body posts true. Retrofit leaves body null for error codes, so
                // a 401 reaches only the refresh branch below and other errors post nothing.
                if (response.body() != null)
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate,true));
                if (response.code() == 401) {
                    if (onTokenInterface != null) {
                        onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityPatientDelete);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate,false));
            }
        });
    }

    /**
     * Deletes doctor-patient mappings on the server. Success and failure are posted with the same
     * DoctorPatientMap type the post method uses, while a 401 names DoctorPatientMapDelete for the
     * refresh.
     */
    public void deleteDoctorPatientMap(ArrayList<DoctorPatientMap> doctorPatientMap) {
        this.doctorPatientMap = doctorPatientMap;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onDeleteDoctorPatientMap(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctorPatientMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401) {
                    if (onTokenInterface != null) {
                        onTokenInterface.onStartRefreshToken(EApiType.DoctorPatientMapDelete);
                    }
                }else if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.DoctorPatientMap, true));
                } else {
                    EventBus.getDefault().post(new ApiEvents(EApiType.DoctorPatientMap, false));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new ApiEvents(EApiType.DoctorPatientMap, false));
            }
        });
    }

    /**
     * Replays the edit-by-doctor read with the stored patient, doctor id and flag.
     */
    public void continueGetPatientEditByDoctor()
    {
        getPatientEditByDoctorResponse(patient,doctorId,getAnotherInfo);
    }

    /**
     * Loads a patient's details as seen by a doctor, and always applies and stores the exam-type
     * settings. With getAlsoAnotherInfo, it also applies the drugs, diseases, facilities, doctors
     * and mappings, updates the local patient, doctors and doctor mappings, and starts a device
     * refresh. The patient passed in is changed in place, and it is the object the events carry.
     */
    public void getPatientEditByDoctorResponse(final Patient patient, final int DoctorId, final boolean getAlsoAnotherInfo) {

        this.patient = patient;
        this.doctorId = DoctorId;
        this.getAnotherInfo = getAlsoAnotherInfo;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onGetPatientByDoctorResponse(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patient.getIdSerwer(), DoctorId)
                .enqueue(new Callback<PatientEditByDoctorResponse>() {
                    @Override
                    public void onResponse(Call<PatientEditByDoctorResponse> call, Response<PatientEditByDoctorResponse> response) {
                        if (response.body() != null) {
                            // Settings go onto the passed patient and into the settings table
                            // before either branch runs.
                            patient.setPatientExamTypeSettings(response.body().getExamTypeSettings());
                            updateSettings(response.body().getExamTypeSettings(),patient);
                            if (getAlsoAnotherInfo) {
                                patient.setDrugsList(response.body().getDrugs());
                                patient.setDiseasesList(response.body().getDiseases());
                                patient.setMedicalFacilitiesList(response.body().getMedicalFacilities());
                                patient.setMedicalFacilityPatientMaps(response.body().getMedicalFacilityPatientMaps());
                                patient.setDoctorsList(response.body().getDoctors());
                                // The server's copy of the patient, not the passed object, is
                                // written to the database, while the event below carries the
                                // passed object with the lists set on it.
                                DBServices.updatePatient(response.body().getPatient());
                                updateDatabase(response.body().getDoctors());
                                DBServices.updatePatientDoctorPatientsMap(response.body().getDoctorPatientMaps(), userItem, patient);
                                getPatientDevices(patient);
                                EventBus.getDefault().post(new ApiEvents(EApiType.PatientDrugsDiseases, patient));
                            } else {
                                // Here the event is posted before the database update, the reverse
                                // of the order in the other branch.
                                EventBus.getDefault().post(new ApiEvents(EApiType.ExamTypesOnly, patient));
                                DBServices.updatePatient(response.body().getPatient());
                            }
                        } else {
                            if (response.code() == 401) {
                                if (onTokenInterface != null) {
                                    onTokenInterface.onStartRefreshToken(EApiType.PatientEditByDoctor);
                                }
                            } else {
                                // Non-401 error codes post ExamTypesOnly with the patient
                                // unchanged, whatever the flag.
                                EventBus.getDefault().post(new ApiEvents(EApiType.ExamTypesOnly, patient));
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call<PatientEditByDoctorResponse> call, Throwable t) {
                        // On a transport failure the flag still chooses the event. When extra info
                        // was requested, the passed patient is saved as it stands and the device
                        // refresh still runs.
                        if (getAlsoAnotherInfo) {
                            EventBus.getDefault().post(new ApiEvents(EApiType.PatientDrugsDiseases, patient));
                            DBServices.updatePatient(patient);
                            getPatientDevices(patient);
                        } else {
                            EventBus.getDefault().post(new ApiEvents(EApiType.ExamTypesOnly, patient));
                            Log.d("failure", "failure");
                        }
                    }
                });
    }

    /**
     * Replays the search with the stored query text.
     */
    public void continueSearchPatients()
    {
        searchPatients(query);
    }
    /**
     * Searches patients on the server and posts the results unchanged, storing nothing locally. A
     * non-401 error code posts nothing, and a transport failure posts false.
     */
    public void searchPatients(String query) {
        this.query = query;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onPatientsSearch(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), query)
                .enqueue(new Callback<ArrayList<Patient>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Patient>> call, Response<ArrayList<Patient>> response) {
                        if (response.body() != null) {
                            EventBus.getDefault().post(new ApiEventsPatient(EApiType.SearchPatients, true, response.body()));
                        } else {
                            if (response.code() == 401) {
                                if (onTokenInterface != null) {
                                    onTokenInterface.onStartRefreshToken(EApiType.SearchPatients);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Patient>> call, Throwable t) {
                        t.printStackTrace();
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.SearchPatients, false));
                    }
                });
    }

    /**
     * Replays the registration read with the stored patient and flag.
     */
    public void continueGetPatientRegistrationInfo()
    {
        getPatientRegistrationInfo(patient,getAnotherInfo);
    }
    /**
     * Reads a patient's registration records, including history when withHistory is true, and
     * merges them into the local table before posting success.
     */
    public void getPatientRegistrationInfo(Patient patient, boolean withHistory) {
        this.patient = patient;
        this.getAnotherInfo = withHistory;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onGetPatientRegistrationInfo(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), patient.getIdSerwer(), withHistory)
                .enqueue(new Callback<ArrayList<PatientRegistrationInfoResponseModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<PatientRegistrationInfoResponseModel>> call, Response<ArrayList<PatientRegistrationInfoResponseModel>> response) {
                        if (response.body() != null) {
                            // The merge runs inside one transaction and completes before the
                            // success event is posted.
                            updateRegistrationDatabase(response.body());
                            EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientRegistrationGet, true));
                        } else {
                            if (response.code() == 401) {
                                if (onTokenInterface != null) {
                                    onTokenInterface.onStartRefreshToken(EApiType.PatientRegistrationGet);
                                }
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call<ArrayList<PatientRegistrationInfoResponseModel>> call, Throwable t) {
                        t.printStackTrace();
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientRegistrationGet, false));
                    }
                });
    }

    /**
     * Replays the registration post with the stored request.
     */
    public void continuePostPatientRegistrationInfo()
    {
        postPatientRegistrationInfo(postPatientRegistrationInfoRequestModel);
    }
    /**
     * Creates a registration record on the server and saves the reply as a new local row.
     */
    public void postPatientRegistrationInfo(PostPatientRegistrationInfoRequestModel postPatientRegistrationInfoRequestModel) {
        this.postPatientRegistrationInfoRequestModel = postPatientRegistrationInfoRequestModel;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onPostPatientRegistrationInfo(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), postPatientRegistrationInfoRequestModel)
                .enqueue(new Callback<PatientRegistrationInfoResponseModel>() {
                    @Override
                    public void onResponse(Call<PatientRegistrationInfoResponseModel> call, Response<PatientRegistrationInfoResponseModel> response) {
                        if (response.body() != null) {
                            PatientRegistrationInfoResponseModel patientRegistrationInfoResponseModel = response.body();
                            // Saved as-is, without looking for an existing row with the same
                            // server id, unlike the read path.
                            patientRegistrationInfoResponseModel.save();
                            EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientRegistrationPost, true));
                        } else {
                            if (response.code() == 401) {
                                if (onTokenInterface != null) {
                                    onTokenInterface.onStartRefreshToken(EApiType.PatientRegistrationPost);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientRegistrationInfoResponseModel> call, Throwable t) {
                        t.printStackTrace();
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientRegistrationPost, false));
                    }
                });
    }

    /**
     * Replays the registration put with the stored request.
     */
    public void continuePutPatientRegistrationInfo()
    {
        putPatientRegistrationInfo(putPatientRegistrationInfoRequestModel);
    }

    /**
     * Updates a registration record on the server and copies the reply's fields onto the local row
     * with the same server id.
     */
    public void putPatientRegistrationInfo(PutPatientRegistrationInfoRequestModel putPatientRegistrationInfoRequestModel) {
        this.putPatientRegistrationInfoRequestModel = putPatientRegistrationInfoRequestModel;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        onPatientsApi services = retrofit.create(onPatientsApi.class);
        services.onPutPatientRegistrationInfo(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), putPatientRegistrationInfoRequestModel)
                .enqueue(new Callback<PatientRegistrationInfoResponseModel>() {
                    @Override
                    public void onResponse(Call<PatientRegistrationInfoResponseModel> call, Response<PatientRegistrationInfoResponseModel> response) {
                        if (response.body() != null) {
                            // The local row is found by the registration server id carried in the
                            // reply.
                            PatientRegistrationInfoResponseModel patientRegistrationInfoResponseModel = PatientRegistrationInfoResponseModel.getByServerId(response.body().getPatientRegistrationInfoId());
                            updateRegistrationInfo(response.body(), patientRegistrationInfoResponseModel);
                            EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientRegistrationPut, true));
                        } else {
                            if (response.code() == 401) {
                                if (onTokenInterface != null) {
                                    onTokenInterface.onStartRefreshToken(EApiType.PatientRegistrationPut);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientRegistrationInfoResponseModel> call, Throwable t) {
                        t.printStackTrace();
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.PatientRegistrationPut, false));
                    }
                });
    }



    /**
     * Binds the host as the source of persisted data. A host that does not implement
     * onPersistedData fails with a RuntimeException, since onCreate reads the user through it.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof onPersistedData) {
            onPersistedData = (onPersistedData) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        }
    }

    /**
     * Saves a server-created patient with a doctor mapping built from two ids: the doctor id of
     * the first entry in the source patient's map list, and the new patient's server id. The
     * source list must be non-null and non-empty, or get(0) throws. The mapping is saved before
     * the patient.
     */
    public static void saveNewPatien(Patient patient, Patient newPatient) {
        final DoctorPatientMap dpm = new DoctorPatientMap();
        dpm.setDoctorId(patient.getDoctorPatientMap().get(0).getDoctorId());
        dpm.setPatientId(newPatient.getIdSerwer());
        dpm.save();
        newPatient.save();
    }

    /**
     * Stores a patient locally as an offline record linked to the given user as doctor, copying
     * every non-null field. The mapping is saved first with placeholder ids of 0, because the
     * patient row does not exist yet. Once the patient is saved and has a local id, the mapping's
     * PatientId is set to that id and both rows are saved again.
     */
    public static void saveNewPatientOffline(Patient patient, UserItem userItem) {
        final DoctorPatientMapOffline dpm = new DoctorPatientMapOffline();
        dpm.setDoctorId(userItem.getIdServera());
        dpm.setPatientId(0);
        dpm.setServerId(0);
        // Saved first so that the patient can point at a persisted row.
        dpm.save();

        PatientOffline patientOffline = new PatientOffline();
        patientOffline.setDoctorPatientMapOffline(dpm);
        patientOffline.setIdSerwer(0);
        if (patient.getFirstName() != null)
            patientOffline.setFirstName(patient.getFirstName());
        if (patient.getLastName() != null)
            patientOffline.setLastName(patient.getLastName());
        if (patient.getPESEL() != null)
            patientOffline.setPESEL(patient.getPESEL());
        if (patient.getNIP() != null)
            patientOffline.setNIP(patient.getNIP());
        if (patient.getFirstPhoneNumber() != null)
            patientOffline.setFirstPhoneNumber(patient.getFirstPhoneNumber());
        if (patient.getSecondPhoneNumber() != null)
            patientOffline.setSecondPhoneNumber(patient.getSecondPhoneNumber());
        if (patient.getEmail() != null)
            patientOffline.setEmail(patient.getEmail());
        if (patient.getCountry() != null)
            patientOffline.setCountry(patient.getCountry());
        if (patient.getCity() != null)
            patientOffline.setCity(patient.getCity());
        if (patient.getPostalCode() != null)
            patientOffline.setPostalCode(patient.getPostalCode());
        if (patient.getStreet() != null)
            patientOffline.setStreet(patient.getStreet());
        if (patient.getHouseNumber() != null)
            patientOffline.setHouseNumber(patient.getHouseNumber());
        if (patient.getApartmentNumber() != null)
            patientOffline.setApartmentNumber(patient.getApartmentNumber());
        // Age and WhoCreate are copied without a null check, unlike the other fields.
        patientOffline.setAge(patient.getAge());
        if (patient.getDoctorPatientMap() != null)
            patientOffline.setDoctorPatientMap(patient.getDoctorPatientMap());
        if (patient.getComments() != null)
            patientOffline.setComments(patient.getComments());
        if (patient.getCreationDate() != null)
            patientOffline.setCreationDate(patient.getCreationDate());
        if (patient.getModificationDate() != null)
            patientOffline.setModificationDate(patient.getModificationDate());
        if (patient.getDateOfBirth() != null)
            patientOffline.setDateOfBirth(patient.getDateOfBirth());
        if (patient.getDiseases() != null)
            patientOffline.setDiseases(patient.getDiseases());
        if (patient.getMedicines() != null)
            patientOffline.setMedicines(patient.getMedicines());
        if (patient.getSex() != null)
            patientOffline.setSex(patient.getSex());
        if (patient.getIDCard() != null)
            patientOffline.setIDCard(patient.getIDCard());
        if (patient.getStatus() != null)
            patientOffline.setStatus(patient.getStatus());
        if (patient.getPriority() != null)
            patientOffline.setPriority(patient.getPriority());
        if (patient.getUUID() != null)
            patientOffline.setUUID(patient.getUUID());
        if (patient.getUserName() != null)
            patientOffline.setUserName(patient.getUserName());
        patientOffline.setWhoCreate(patient.getWhoCreate());

        // This first save assigns the local id that the next line reads.
        patientOffline.save();

        // checkedCast narrows the long row id to int and throws IllegalArgumentException if it
        // does not fit, instead of wrapping silently.
        dpm.setPatientId(Ints.checkedCast(patientOffline.getId()));

        dpm.save();
        // Saved again after the mapping received its final patient id.
        patientOffline.save();
    }

    /**
     * Replaces every stored device of a patient with the given list in one transaction. Example:
     * with devices 1 and 2 stored and a list holding 2 and 3, the patient's old rows are deleted
     * and the two list entries are saved.
     */
    public static void updatePatientsDevices(List<PatientsDevice> list, int patientId) {
        ActiveAndroid.beginTransaction();
        try {
            // Deletes by patientId only; the list entries are saved as they are, whatever patient
            // they name.
            new Delete().from(PatientsDevice.class).where("PatientId = ?", patientId).execute();
            for (PatientsDevice f : list) {
                f.save();
            }
            // Marked successful only after all saves. An exception skips this line, and
            // endTransaction in the finally block then rolls back the delete as well.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Updates each doctor through DBServices inside one transaction, so a failure on any doctor
     * rolls back all of them.
     */
    private void updateDatabase(List<Doctor> list) {
        ActiveAndroid.beginTransaction();
        try {
            for (Doctor f : list) {
                DBServices.UpdateDoctor(f);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts registration records by server id in one transaction: an existing row gets the
     * incoming fields copied onto it, and a new record is saved as a new row. Example: local rows
     * 5 and 7 and a reply holding 5 and 9 update row 5, add 9, and leave 7 untouched.
     */
    private void updateRegistrationDatabase(List<PatientRegistrationInfoResponseModel> list) {
        ActiveAndroid.beginTransaction();
        try {
            for (PatientRegistrationInfoResponseModel f : list) {
                PatientRegistrationInfoResponseModel patientRegistrationInfoResponseModel = PatientRegistrationInfoResponseModel.getByServerId(f.getPatientRegistrationInfoId());
                if (patientRegistrationInfoResponseModel != null) {
                    updateRegistrationInfo(f, patientRegistrationInfoResponseModel);
                } else
                    f.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();

        }
    }

    /**
     * Stores exam-type settings for a patient, updating the existing row found by the patient's
     * server id when there is one, so repeated reads do not add rows.
     */
    private void updateSettings(PatientExamTypeSettings patientExamType, Patient patient)
    {
        PatientExamTypeSettings patientExamTypeSettings = new Select()
                .from(PatientExamTypeSettings.class).where("PatientId = "+patient.getIdSerwer())
                .executeSingle();
        if(patientExamTypeSettings==null)
        {
            // With no row yet, the incoming object is saved as the new row.
            patientExamType.save();
        }
        else
        {
            // An existing row gets every flag copied onto it and keeps its own id. PatientId comes
            // from the incoming settings, not from the value used for the lookup.
            patientExamTypeSettings.setPatientId(patientExamType.getPatientId());
            patientExamTypeSettings.setBloodPressure(patientExamType.isBloodPressure());
            patientExamTypeSettings.setBodyMassAnalysis(patientExamType.isBodyMassAnalysis());
            patientExamTypeSettings.setCTG(patientExamType.isCTG());
            patientExamTypeSettings.setDermatology(patientExamType.isDermatology());
            patientExamTypeSettings.setDialysisMonitor(patientExamType.isDialysisMonitor());
            patientExamTypeSettings.setECG(patientExamType.isECG());
            patientExamTypeSettings.setFood(patientExamType.isFood());
            patientExamTypeSettings.setHearing(patientExamType.isHearing());
            patientExamTypeSettings.setLabolatoryExams(patientExamType.isLabolatoryExams());
            patientExamTypeSettings.setPulseOximetry(patientExamType.isPulseOximetry());
            patientExamTypeSettings.setResonance(patientExamType.isResonance());
            patientExamTypeSettings.setRTG(patientExamType.isRTG());
            patientExamTypeSettings.setSpirometry(patientExamType.isSpirometry());
            patientExamTypeSettings.setSugar(patientExamType.isSugar());
            patientExamTypeSettings.setTemperature(patientExamType.isTemperature());
            patientExamTypeSettings.setTomography(patientExamType.isTomography());
            patientExamTypeSettings.setWeight(patientExamType.isWeight());
            patientExamTypeSettings.setHr(patientExamType.isHr());
            patientExamTypeSettings.setUsg(patientExamType.isUsg());
            patientExamTypeSettings.setWellbeing(patientExamType.isWellbeing());
            patientExamTypeSettings.save();
        }
    }

    /**
     * Copies patient, facility, mapping, room and both dates from the incoming record f onto the
     * stored row and saves it. The stored row keeps its own local id and its registration server
     * id, which is not copied.
     */
    private void updateRegistrationInfo(PatientRegistrationInfoResponseModel f, PatientRegistrationInfoResponseModel patientRegistrationInfoResponseModel) {
        patientRegistrationInfoResponseModel.setPatientId(f.getPatientId());
        patientRegistrationInfoResponseModel.setDischargeDate(f.getDischargeDate());
        patientRegistrationInfoResponseModel.setMedicalFacilityId(f.getMedicalFacilityId());
        patientRegistrationInfoResponseModel.setMedicalFacilityPatientMapId(f.getMedicalFacilityPatientMapId());
        patientRegistrationInfoResponseModel.setRegistrationDate(f.getRegistrationDate());
        patientRegistrationInfoResponseModel.setRoom(f.getRoom());
        patientRegistrationInfoResponseModel.save();
    }

    /**
     * Replaces a patient's facility mappings: all rows for the patient's server id are deleted,
     * then the list is written through DBServices, with no transaction around the two steps.
     */
    private void updateFacilityPatientMap(Patient patient, List<MedicalFacilityPatientMap> list) {
        new Delete().from(MedicalFacilityPatientMap.class).where("PatientId = " + patient.getIdSerwer()).execute();
        DBServices.updatePatientMedicalFacilityPatientsMap(list);
    }

    /**
     * The retained instance outlives its host, so the link is dropped here and restored by the
     * next onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        onPersistedData = null;
    }
}
