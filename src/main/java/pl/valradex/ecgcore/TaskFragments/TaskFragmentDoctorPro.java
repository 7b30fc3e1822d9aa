/*
 * Talks to the server's doctor API and mirrors the results into the local ActiveAndroid database
 * and the app's EventBus. It fetches the doctors of a facility, a single doctor or a queue of
 * doctors, and it creates, updates and searches doctors. It also sends and deletes doctor–facility
 * map lists. Each request method first saves its argument in a field, then sends the call with the
 * token of the current user item. On a 401 it asks onTokenInterface to refresh the token, passing
 * an EApiType, and the matching continue method replays the call with the saved argument. Fetched
 * doctors are written through DBServices, and their facility and patient map rows are replaced by
 * updateMaps.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.example.Models.Doctor;
import com.example.Models.DoctorPatientMap;
import com.example.Models.MedicalFacilityDoctorMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.ApiEventsDoctor;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onDoctorsApi;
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

/**
 * Class used for connecting to the server API for doctors and their medical facility / patient maps
 */

public class TaskFragmentDoctorPro extends ATaskFragment {


    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public TaskFragmentDoctorPro() {
    }

    /**
     * Last list passed to newMedicalFacilityDoctorMap, kept so
     * continuePostMedicalFacilityDoctorMap can resend it after a token refresh.
     */
    private ArrayList<MedicalFacilityDoctorMap> medicalFacilityDoctorMap;
    /**
     * Last list passed to deleteMedicalFacilityDoctorMap, kept so
     * continueDeleteMedicalFacilityDoctorMap can resend it.
     */
    private ArrayList<MedicalFacilityDoctorMap> medicalFacilityDoctorMapDelete;
    /**
     * Set by updateDoctor and createDoctor, and overwritten with the server's doctor by
     * GetSingleDoctor and getNotAssignedDoctors. continueUpdateDoctor and continuePostDoctor
     * replay with whichever doctor was assigned last.
     */
    Doctor doctor;
    /**
     * Shared by getAllDoctorsFromSameFacility and GetSingleDoctor, so continueGetAllDoctors and
     * continueGetSingleDoctor both replay with the id from the most recent of those two calls.
     */
    int doctorId;
    /**
     * Last search text, replayed by continueSearchDoctors.
     */
    String query;
    /**
     * Queue of server ids that getNotAssignedDoctors consumes from the front. It starts empty, so
     * calling getNotAssignedDoctors without setting it posts the finished event at once.
     */
    ArrayList<Integer> notAssignedDoctors = new ArrayList<>();

    @Override
    public void start(UserItem userItem) {
        // The stored user item supplies getIdServera for every token lookup, so it must be set
        // before any request method runs.
        this.userItem = userItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across activity recreation lets pending callbacks and the saved
        // replay fields survive a rotation.
        setRetainInstance(true);
        // Both timeouts use the same value from Finals, in seconds.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                .build();

        // The RxJava adapter lets the API return Observables for the put and delete calls, while
        // the other calls return plain Call objects. The base URL is read once here, when the
        // client is built.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // A user item from persisted data replaces one set earlier by start.
        if(onPersistedData!=null) {
            userItem = onPersistedData.onGetUserItem();
        }
        // Runs only after the client and the user item are in place.
        getSynchronizeDetails();
    }

    /**
     * Method that get all the doctors from parameter doctor Id medical facility
     *
     * @param DoctorId
     */
    public void getAllDoctorsFromSameFacility(int DoctorId) {
        // Saved so continueGetAllDoctors can repeat the request with the same id.
        this.doctorId = DoctorId;
        // Every request method rebuilds the client with the same settings as onCreate if it is
        // missing, so each can be called before onCreate has run.
        if (retrofit == null) {
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        onDoctorsApi services = retrofit.create(onDoctorsApi.class);
        // The token is looked up on every call, so a refreshed token is picked up on replay.
        // enqueue sends the request asynchronously, and Retrofit on Android delivers the callback
        // on the main thread.
        services.onGetAllDoctorsOfSameFacility(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), DoctorId).enqueue(new Callback<ArrayList<Doctor>>() {


            @Override
            public void onResponse(Call<ArrayList<Doctor>> call, Response<ArrayList<Doctor>> response) {
                // Retrofit gives a body only for a successful status. A non-empty list posts the
                // list with a false flag, and an empty list posts a true flag with no list.
                // Example: three doctors are saved in one transaction, and then each one's
                // facility map rows are replaced.
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        EventBus.getDefault().post(new ApiEventsDoctor(EApiType.AllDoctorsOfFacility, false, response.body()));
                    } else {
                        EventBus.getDefault().post(new ApiEventsDoctor(EApiType.AllDoctorsOfFacility, true));
                    }
                    // Doctors are saved before their maps. Patient maps are left untouched,
                    // because doctorPatient is passed as false.
                    updateDatabase(response.body());
                    updateMaps(response.body(), true, false);
                } else if (response.code() == 401) {
                    if (onTokenInterface != null) {
                        onTokenInterface.onStartRefreshToken(EApiType.AllDoctorsOfFacility);
                    }
                } else {
                    EventBus.getDefault().post(new ApiEventsDoctor(EApiType.AllDoctorsOfFacility, true));

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Doctor>> call, Throwable t) {
                // Network or parsing failures post the same true-flag event as an error status.
                t.printStackTrace();
                EventBus.getDefault().post(new ApiEventsDoctor(EApiType.AllDoctorsOfFacility, true));
            }

        });

    }

    /**
     * Method that update data of the one doctor
     *
     * @param doctor
     */
    public void updateDoctor(final Doctor doctor, final UserItem user) {
        // If no user item is stored yet, the else branch adopts the given user and calls again.
        // When that user is non-null, the second call takes the first branch.
        this.doctor = doctor;
        if (userItem != null) {
            if (retrofit == null) {
                final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                        .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                        .build();

                retrofit = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                        .addConverterFactory(JacksonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            }
            onDoctorsApi services = retrofit.create(onDoctorsApi.class);
            // The request runs on the io scheduler, and the callbacks run on a new background
            // thread rather than the main thread, so events are posted from that thread. onNext
            // comes before onCompleted, so the local record is updated before the success event.
            services.onPutDoctor(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctor).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<Doctor>() {
                @Override
                public void onCompleted() {
                    EventBus.getDefault().post(new ApiEventsDoctor(EApiType.Doctors, false));
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        // Only HttpException carries a status code. Any other error, such as a
                        // network failure, fails the cast and is reported as a plain failure.
                        if (((HttpException) e).code() == 401) {
                            if (onTokenInterface != null) {
                                onTokenInterface.onStartRefreshToken(EApiType.Doctors);
                            }
                        } else {
                            EventBus.getDefault().post(new ApiEventsDoctor(EApiType.Doctors, true));
                        }
                    } catch (ClassCastException ex) {
                        EventBus.getDefault().post(new ApiEventsDoctor(EApiType.Doctors, true));
                    }
                }

                @Override
                public void onNext(Doctor doctor) {
                    // The server's copy is matched to the local record by server id, and both are
                    // handed to DBServices.updateDoctor.
                    if (doctor != null) {
                        Doctor old = Doctor.getFromDatabase(doctor.getServerId());
                        DBServices.updateDoctor(old, doctor);
                    }
                }
            });
        } else {
            userItem = user;
            updateDoctor(doctor, userItem);
        }
    }

    /**
     * Method that put to server new MedicalFacilityDoctorMap(List between Doctor and MedicalFacility)
     *
     * @param medicalFacilityDoctorMap
     */
    public void newMedicalFacilityDoctorMap(ArrayList<MedicalFacilityDoctorMap> medicalFacilityDoctorMap) {
        // Saved so the same list can be resent after a token refresh.
        this.medicalFacilityDoctorMap = medicalFacilityDoctorMap;
        if (retrofit == null) {
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        onDoctorsApi services = retrofit.create(onDoctorsApi.class);
        // The response body is ignored and the local database is not changed. Success posts
        // MedicalFacilityDoctorPost with true, and other failures post MedicalFacilityUpdate with
        // false.
        services.onPutMedicalFacilityDoctorMap(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacilityDoctorMap).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
                // onCompleted follows the single empty onNext, so it marks the whole request as
                // succeeded.
                EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityDoctorPost, true));
            }

            @Override
            public void onError(Throwable e) {
                try {
                    if (((HttpException) e).code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityDoctorPost);
                        }
                    } else {
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                    }
                } catch (ClassCastException ex) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }
            }

            @Override
            public void onNext(ResponseBody doctor) {

            }
        });
    }

    /**
     * Method that delete MedicalFacilityDoctorMap(List between Doctor and MedicalFacility)
     *
     * @param medicalFacilityDoctorMapDelete
     */
    public void deleteMedicalFacilityDoctorMap(ArrayList<MedicalFacilityDoctorMap> medicalFacilityDoctorMapDelete) {
        // Saved so the same list can be resent after a token refresh.
        this.medicalFacilityDoctorMapDelete = medicalFacilityDoctorMapDelete;
        if (retrofit == null) {
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        onDoctorsApi services = retrofit.create(onDoctorsApi.class);
        // Same flow as the post. Success posts MedicalFacilityUpdate with true, and a 401 requests
        // a refresh tagged MedicalFacilityDoctorDelete so the delete can be replayed.
        services.onDeleteMedicalFacilityDoctorMap(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacilityDoctorMapDelete).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
                EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, true));
            }

            @Override
            public void onError(Throwable e) {
                try {
                    if (((HttpException) e).code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityDoctorDelete);
                        }
                    } else {
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                    }
                } catch (ClassCastException ex) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }
            }

            @Override
            public void onNext(ResponseBody doctor) {

            }
        });
    }

    /**
     * Replays GetSingleDoctor with the saved doctorId after a DoctorGetSingle token refresh.
     */
    public void continueGetSingleDoctor() {
        GetSingleDoctor(doctorId);
    }


    /**
     * Resends the saved map list after a MedicalFacilityDoctorPost refresh.
     */
    public void continuePostMedicalFacilityDoctorMap() {
        newMedicalFacilityDoctorMap(medicalFacilityDoctorMap);
    }

    /**
     * Resends the saved delete list after a MedicalFacilityDoctorDelete refresh.
     */
    public void continueDeleteMedicalFacilityDoctorMap() {
        deleteMedicalFacilityDoctorMap(medicalFacilityDoctorMapDelete);
    }

    /**
     * Method that get one spcific doctor from doctorId
     *
     * @param doctorId
     */
    public void GetSingleDoctor(int doctorId) {
        // Saved for continueGetSingleDoctor. This also changes the id that continueGetAllDoctors
        // would use.
        this.doctorId = doctorId;
        if (retrofit == null) {
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        onDoctorsApi services = retrofit.create(onDoctorsApi.class);
        services.onGetOneDoctor(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctorId).enqueue(new Callback<Doctor>() {
            @Override
            public void onResponse(Call<Doctor> call, Response<Doctor> response) {
                // The 401 check comes first here because a refused request still reaches
                // onResponse. Every other code, even one with no body, posts the Doctors event
                // carrying the server's doctor.
                if (response.code() == 401) {
                    if (onTokenInterface != null) {
                        onTokenInterface.onStartRefreshToken(EApiType.DoctorGetSingle);
                    }
                } else {
                    if (response.body() != null) {
                        // The fetched doctor replaces the shared field, is saved, and then has
                        // both its facility and patient map rows replaced.
                        doctor = response.body();
                        DBServices.UpdateDoctor(doctor);
                        updateMaps(doctor, true, true);
                    }
                    // If the body is null, the event carries no doctor.
                    EventBus.getDefault().post(new ApiEvents(EApiType.Doctors, response.body()));
                }
            }

            @Override
            public void onFailure(Call<Doctor> call, Throwable t) {
                // The cast picks the ApiEvents constructor that takes a Doctor, so listeners get a
                // Doctors event with no doctor on failure.
                EventBus.getDefault().post(new ApiEvents(EApiType.Doctors, (Doctor) null));
            }
        });


    }

    /**
     * Stores the caller's list itself, so getNotAssignedDoctors removes ids from that same list.
     */
    public void setNotAssignedDoctorsList(ArrayList<Integer> doctorIds) {
        this.notAssignedDoctors = doctorIds;
    }

    /**
     * Works as a chain: each successful fetch calls this method again for the next id, and an
     * empty queue posts DoctorGetNotAssigned with true. Example: with [5, 9], it fetches 5, then
     * 9, then posts true. If 9 fails, it posts false, and 9 has already been removed.
     */
    public void getNotAssignedDoctors() {
        if (notAssignedDoctors.size() == 0) {
            EventBus.getDefault().post(new ApiEvents(EApiType.DoctorGetNotAssigned, true));
        } else {
            // The id is removed before the request, so the callback works on a captured copy.
            final int oneDoctorId = notAssignedDoctors.remove(0);
            if (retrofit == null) {
                final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                        .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                        .build();

                retrofit = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                        .addConverterFactory(JacksonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            }
            onDoctorsApi services = retrofit.create(onDoctorsApi.class);
            services.onGetOneDoctor(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), oneDoctorId).enqueue(new Callback<Doctor>() {
                @Override
                public void onResponse(Call<Doctor> call, Response<Doctor> response) {
                    if (response.code() == 401) {
                        // The id is put back at the front, so the replay after the refresh retries
                        // the same doctor.
                        notAssignedDoctors.add(0, oneDoctorId);
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.DoctorGetNotAssigned);
                        }
                    } else if (response.body() != null && response.code() == 200) {
                        doctor = response.body();
                        DBServices.UpdateDoctor(doctor);
                        updateMaps(doctor, true, true);
                        getNotAssignedDoctors();
                    } else {
                        EventBus.getDefault().post(new ApiEvents(EApiType.DoctorGetNotAssigned, false));
                    }
                }

                @Override
                public void onFailure(Call<Doctor> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.DoctorGetNotAssigned, false));
                }
            });


        }

    }

    /**
     * Method that create new Doctor
     *
     * @param doctor
     */
    public void createDoctor(Doctor doctor) {
        // Saved so continuePostDoctor can resend it after a PostDoctor refresh.
        this.doctor = doctor;
        if (retrofit == null) {
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        onDoctorsApi services = retrofit.create(onDoctorsApi.class);
        services.onPostDoctor(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctor).enqueue(new Callback<Doctor>() {
            @Override
            public void onResponse(Call<Doctor> call, Response<Doctor> response) {
                if (response.code() == 401) {
                    if (onTokenInterface != null) {
                        onTokenInterface.onStartRefreshToken(EApiType.PostDoctor);
                    }
                } else {

                    if (response.body() != null) {
                        // Only a returned doctor is saved locally, and its map rows are not
                        // touched here.
                        DBServices.UpdateDoctor(response.body());
                    }
                    // For any status other than 401 the event carries the server's body. That body
                    // is null when the status was an error.
                    EventBus.getDefault().post(new ApiEvents(EApiType.Doctors, response.body()));
                }
            }

            @Override
            public void onFailure(Call<Doctor> call, Throwable t) {
                // doctor here is the captured parameter, which hides the field, so a failed send
                // posts the doctor that was sent.
                EventBus.getDefault().post(new ApiEvents(EApiType.Doctors, doctor));
            }
        });
    }

    public void continueSearchDoctors() {
        searchDoctors(query);
    }


    /**
     * Method that search doctors on server
     *
     * @param query
     */
    public void searchDoctors(String query) {
        // Saved for continueSearchDoctors.
        this.query = query;
        if (retrofit == null) {
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

        }

        onDoctorsApi services = retrofit.create(onDoctorsApi.class);
        services.onDoctorSearch(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), query).enqueue(new Callback<ArrayList<Doctor>>() {
            @Override
            public void onResponse(Call<ArrayList<Doctor>> call, Response<ArrayList<Doctor>> response) {
                // Any body, even an empty list, posts the results with a true flag. Search results
                // are never written to the local database.
                if (response.body() != null) {
                    EventBus.getDefault().post(new ApiEventsDoctor(EApiType.SearchDoctors, true, response.body()));
                } else if (response.code() == 401) {
                    if (onTokenInterface != null) {
                        onTokenInterface.onStartRefreshToken(EApiType.SearchDoctors);
                    }

                } else {
                    EventBus.getDefault().post(new ApiEventsDoctor(EApiType.SearchDoctors, false));
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Doctor>> call, Throwable t) {

                t.printStackTrace();
                EventBus.getDefault().post(new ApiEventsDoctor(EApiType.SearchDoctors, false));
            }
        });
    }


    /**
     * Method that update MedicalFacilityDoctor and DoctorPatient Map list
     *
     * @param newDoctor
     * @param medicalFacility
     */
    public void updateMaps(List<Doctor> newDoctor, boolean medicalFacility, boolean doctorPatient) {
        // All doctors are handled in one transaction. If any save throws before
        // setTransactionSuccessful, endTransaction in the finally block rolls back every change in
        // the batch.
        ActiveAndroid.beginTransaction();
        try {
            for (Doctor f : newDoctor) {
                updateMaps(f, medicalFacility, doctorPatient);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Method that update MedicalFacilityDoctor and DoctorPatient Map list
     *
     * @param newDoctor
     * @param medicalFacility
     */
    public void updateMaps(Doctor newDoctor, boolean medicalFacility, boolean doctorPatient) {
        // For each selected kind, every local row with this doctor's server id is deleted before
        // the doctor's own rows are saved. A null or empty list therefore leaves none. Example: if
        // local maps link facilities A and B and the server sends only C, only C remains.
        if (medicalFacility) {
            new Delete().from(MedicalFacilityDoctorMap.class).where("DoctorId = ?", newDoctor.getServerId()).execute();
            if (newDoctor.getMedicalFacilityDoctorMap() != null && newDoctor.getMedicalFacilityDoctorMap().size() > 0) {
                for (MedicalFacilityDoctorMap i : newDoctor.getMedicalFacilityDoctorMap()) {
                    i.save();
                }
            }
        }

        if (doctorPatient) {
            new Delete().from(DoctorPatientMap.class).where("DoctorId = ?", newDoctor.getServerId()).execute();
            if (newDoctor.getDoctorPatientMap() != null && newDoctor.getDoctorPatientMap().size() > 0) {
                for (DoctorPatientMap i : newDoctor.getDoctorPatientMap()) {
                    i.save();
                }
            }
        }
    }

    /**
     * Saves every doctor through DBServices.UpdateDoctor inside one transaction, with the same
     * rollback-on-exception rule as updateMaps.
     */
    private void updateDatabase(ArrayList<Doctor> list) {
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
     * Replays the facility-doctors request with the saved doctorId after an AllDoctorsOfFacility
     * refresh.
     */
    public void continueGetAllDoctors() {
        getAllDoctorsFromSameFacility(doctorId);
    }

    /**
     * Replays updateDoctor with the saved doctor. u is used only when no user item is stored.
     */
    public void continueUpdateDoctor(final UserItem u) {
        updateDoctor(doctor, u);
    }

    /**
     * Resends the saved doctor after a PostDoctor refresh.
     */
    public void continuePostDoctor() {
        createDoctor(this.doctor);
    }
}
