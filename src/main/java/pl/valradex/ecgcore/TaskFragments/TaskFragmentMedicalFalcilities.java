/*
 * Runs the medical-facility requests of the app through Retrofit, mirrors the answers into the
 * ActiveAndroid database and reports each outcome as an ApiEvents post on the default EventBus.
 * Each start method first stores its argument in a field, takes the user from onPersistedData when
 * none is set yet, and enqueues an asynchronous call; the matching continue method reruns the same
 * request from that field, for example after a 401 has been handed to onTokenInterface. Facilities
 * received from the server flow into updateMedicalFacilities, which either overwrites the stored
 * row with the same server id or inserts a new one, and into savePricings, which rewrites that
 * facility's pricing rows.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.example.Models.Doctor;
import com.example.Models.MedicalFacilities;
import com.example.Models.MedicalFacilityDoctorMap;
import com.example.Models.MedicalFacilityPricing;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onDoctorsApi;
import pl.valradex.ecgcore.InterfaceApi.onMedicalFalcilitiesApi;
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
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The retrofit, userItem, onPersistedData, onTokenInterface and isDownload members used below are
 * not declared in this class, so they come from ATaskFragment or its ancestors.
 */
public class TaskFragmentMedicalFalcilities extends ATaskFragment {

    /**
     * Built once in onCreate from the inherited retrofit; every start method except the doctor
     * lookup and the search goes through it, so onCreate has to run before them.
     */
    onMedicalFalcilitiesApi services;
    onDoctorsApi services1;
    /**
     * Last facility list received; it is the payload of every MedicalFacilities event, so after a
     * failure or a 401 subscribers get the list from an earlier call, or null if none succeeded.
     */
    ArrayList<MedicalFacilities> medicalFacilities;
    /**
     * Facility of the last single get, update or post, replayed by the matching continue method; a
     * successful post replaces it with the server's copy.
     */
    MedicalFacilities medicalFacility;
    /**
     * Pricing of the last post, replayed by continuePostMedicalFacilityPricings.
     */
    MedicalFacilityPricing medicalFacilitiesPricing;
    /**
     * Last search text, replayed by continueSearchMedicalFacilities; it stays null until a search
     * has run.
     */
    String query;
    /**
     * Doctor of the last lookup, replayed by continueGetDoctorFacilities.
     */
    private Doctor doctor;
    /**
     * Pricings of the last delete request; the same objects are removed locally once the server
     * accepts the request.
     */
    ArrayList<MedicalFacilityPricing> pricings;
    Doctor FacilitiesPerDoctor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onMedicalFalcilitiesApi.class);
        // Fetching the user here lets the first request skip the persisted lookup; if
        // onPersistedData is not set yet, each start method tries the lookup again on its own.
        if (userItem == null && onPersistedData != null) userItem = onPersistedData.onGetUserItem();
    }

    public void startGetMedicalFalcilities(final int lenghtReading) {
        if (userItem != null) {
            // Only one set of flags is switched on: a patient build asks for pricing and patient
            // pricing, any other build asks only for the doctor map, and the fourth flag is always
            // sent as false.
            boolean attachPricing = false;
            boolean attachDoctorMap = false;
            boolean attachpricingforpatient = false;

            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                attachPricing = true;
                attachpricingforpatient = true;
            } else attachDoctorMap = true;
            // The token is looked up by the user's server id on every call, so a refreshed token
            // is picked up by the next request without extra state.
            services.onGetAllMedicalFacilities(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), lenghtReading, attachPricing, attachDoctorMap, false, attachpricingforpatient).enqueue(new Callback<ArrayList<MedicalFacilities>>() {
                @Override
                public void onResponse(Call<ArrayList<MedicalFacilities>> call, Response<ArrayList<MedicalFacilities>> response) {
                    isDownload = false;
                    // Retrofit leaves the body null for any non-2xx status, so this branch is the
                    // success path: the list is kept in the field and then written to the
                    // database.
                    if (response.body() != null) {
                        medicalFacilities = response.body();
                        updateDatabase(medicalFacilities);
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshTokenValue(EApiType.MedicalFacilities, lenghtReading);
                    }
                    // Posted after every response, including a 401 or any other error, so the
                    // payload is the newly received list on success and the previously stored list
                    // otherwise.
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilities, medicalFacilities));

                }

                @Override
                public void onFailure(Call<ArrayList<MedicalFacilities>> call, Throwable t) {
                    isDownload = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilities, medicalFacilities));
                }
            });
        } else if (onPersistedData != null && (userItem = onPersistedData.onGetUserItem()) != null) {
            startGetMedicalFalcilities(lenghtReading);
        } else {
            // With no user at all the event is still posted, so a screen waiting for the list is
            // always answered.
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilities, medicalFacilities));
        }
    }

    public void startGetDoctorsMedicalFacilities(final Doctor doctor) {
        // Stored before the user check so continueGetDoctorFacilities can replay this lookup even
        // when the first attempt had no user.
        this.doctor =doctor;
        if (userItem != null) {
            // Builds a client with the same read and connect timeout when no Retrofit instance is
            // present yet, and uses a local service instead of the fields.
            if (this.retrofit == null) {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();
                this.retrofit = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(SServerAddress.getURL(MyApplication.getContext())).addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient).build();
            }
            onDoctorsApi services = retrofit.create(onDoctorsApi.class);
            // The answer is the list of facilities linked to the doctor's server id.
            services.onGetOneDoctors(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), doctor.getServerId()).enqueue(new Callback<ArrayList<MedicalFacilities>>() {
                @Override
                public void onResponse(Call<ArrayList<MedicalFacilities>> call, Response<ArrayList<MedicalFacilities>> response) {
                    if (response.body() != null) {
                        // The list is attached to the caller's doctor object and saved as
                        // facilities, and the event carries that same doctor.
                        doctor.setDoctorMedicalFacilitiesList(response.body());
                        updateDatabase(response.body());
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilitiesMapUpdate, doctor));
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilitiesMapUpdate);
                    } else
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilitiesMapUpdate, doctor));
                }

                @Override
                public void onFailure(Call<ArrayList<MedicalFacilities>> call, Throwable t) {
                    // A network failure posts false instead of a Doctor, so subscribers of
                    // MedicalFacilitiesMapUpdate have to check the payload type.
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilitiesMapUpdate, false));
                }
            });
        } else if (onPersistedData != null && (userItem = onPersistedData.onGetUserItem()) != null) {
            startGetDoctorsMedicalFacilities(doctor);
        }
    }

    public void startGetOneMedicalFalcilities(MedicalFacilities medicalFacilities) {
        this.medicalFacility = medicalFacilities;
        if (userItem != null) {
            // Asks for the single facility by its server id, and its answer carries the doctor map
            // that is stored below.
            services.onGetOneMedicalFacilities(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacilities.getIdSerwer(), 0, true, true, false, true).enqueue(new Callback<MedicalFacilities>() {
                @Override
                public void onResponse(Call<MedicalFacilities> call, Response<MedicalFacilities> response) {
                    isDownload = false;
                    if (response.body() != null) {
                        // Both the facility row with its pricings and the doctor map for this
                        // facility are refreshed before true is posted.
                        updateMedicalFacilities(response.body());
                        updateMedicalFacilityDoctorMap(response.body());
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacility, true));
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacility);
                    }
                }

                @Override
                public void onFailure(Call<MedicalFacilities> call, Throwable t) {
                    isDownload = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacility, false));
                }
            });
        } else if (onPersistedData != null && (userItem = onPersistedData.onGetUserItem()) != null) {
            startGetOneMedicalFalcilities(medicalFacilities);
        } else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacility, false));
        }
    }


    public void startUpdateMedicalFalcilities(MedicalFacilities medicalFacilities) {
        // Stored for continueUpdateMedicalFacility before the user check, as in the other start
        // methods.
        this.medicalFacility = medicalFacilities;
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.writeValueAsString(medicalFacilities).length();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        if (userItem != null) {

            // The whole facility object is sent in the body, and the server's returned version is
            // what gets stored.
            services.onPutMedicalFacility(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacilities).enqueue(new Callback<MedicalFacilities>() {
                @Override
                public void onResponse(Call<MedicalFacilities> call, Response<MedicalFacilities> response) {
                    isDownload = false;
                    if (response.body() != null) {
                        // Only the facility row and its pricings are rewritten; the stored doctor
                        // map is left as it is.
                        updateMedicalFacilities(response.body());
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, true));
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityUpdate);
                    } else
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }

                @Override
                public void onFailure(Call<MedicalFacilities> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }
            });
        } else if (onPersistedData != null && (userItem = onPersistedData.onGetUserItem()) != null) {
            startUpdateMedicalFalcilities(medicalFacilities);
        } else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
        }
    }

    public void startPostMedicalFalcilities(MedicalFacilities medicalFacilities) {
        // The field is set first because the request below sends the field, not the parameter.
        this.medicalFacility = medicalFacilities;
        if (userItem != null) {
            services.onPostMedicalFacility(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacility).enqueue(new Callback<MedicalFacilities>() {
                @Override
                public void onResponse(Call<MedicalFacilities> call, Response<MedicalFacilities> response) {
                    isDownload = false;
                    if (response.body() != null) {
                        // The server's copy replaces the field, so a later
                        // continuePostMedicalFacility would send the server version with its id.
                        medicalFacility = response.body();
                        updateMedicalFacilities(medicalFacility);
                        // Success posts the new server id as an int under MedicalFacilityUpdate,
                        // while errors post false under the same type; the token refresh is keyed
                        // MedicalFacilityPost instead.
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, medicalFacility.getIdSerwer().intValue()));
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityPost);
                    } else
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }

                @Override
                public void onFailure(Call<MedicalFacilities> call, Throwable t) {
                    isDownload = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }
            });
        } else if (onPersistedData != null && (userItem = onPersistedData.onGetUserItem()) != null) {
            startPostMedicalFalcilities(medicalFacilities);
        } else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
        }
    }

    public void startPostMedicalFalcilityPricings(MedicalFacilityPricing medicalFacilities) {
        // Kept for continuePostMedicalFacilityPricings; the request below sends this field.
        this.medicalFacilitiesPricing = medicalFacilities;
        if (userItem != null) {
            services.onPostMedicalFacilityPricing(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), medicalFacilitiesPricing).enqueue(new Callback<MedicalFacilityPricing>() {
                @Override
                public void onResponse(Call<MedicalFacilityPricing> call, Response<MedicalFacilityPricing> response) {
                    isDownload = false;
                    if (response.body() != null) {
                        // The server's saved pricing is stored directly, without savePricings, so
                        // its facility id and patient flag stay as the server returned them.
                        DBServices.updateMedicalFacilityPricing(response.body());
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, true));
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityPricingsPost);
                    } else
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }

                @Override
                public void onFailure(Call<MedicalFacilityPricing> call, Throwable t) {
                    isDownload = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }
            });
        } else if (onPersistedData != null && (userItem = onPersistedData.onGetUserItem()) != null) {
            startPostMedicalFalcilityPricings(medicalFacilities);
        } else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
        }
    }

    public void startDeleteMedicalFalcilityPricings(ArrayList<MedicalFacilityPricing> medicalFacilities) {
        // The list is sent to the server and, once accepted, the same objects are deleted locally.
        this.pricings = medicalFacilities;
        if (userItem != null) {
            services.onDeleteMedicalFacilityPricing(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), pricings).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    isDownload = false;
                    // Local rows are deleted only after a 2xx answer, and inside one transaction,
                    // so an exception partway leaves every row in place.
                    if (response.body() != null) {
                        ActiveAndroid.beginTransaction();
                        try {
                            // Deletes the objects that were sent, not anything from the response,
                            // which this code never reads.
                            for (MedicalFacilityPricing i : pricings) {
                                i.delete();
                            }

                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, true));
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.MedicalFacilityPricingsDelete);
                    } else
                        EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    isDownload = false;
                    EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
                }
            });
        } else if (onPersistedData != null && (userItem = onPersistedData.onGetUserItem()) != null) {
            // Passes the field, which holds the argument since it was set at the top.
            startDeleteMedicalFalcilityPricings(pricings);
        } else {
            isDownload = false;
            EventBus.getDefault().post(new ApiEvents(EApiType.MedicalFacilityUpdate, false));
        }
    }

    public void continueSearchMedicalFacilities() {
        // Reruns the last search; before any search the stored query is null and is sent as such.
        searchMedicalFacilities(query);
    }

    public void searchMedicalFacilities(String query) {
        // Stored so continueSearchMedicalFacilities can repeat this search after a token refresh.
        this.query = query;
        // Same fallback client as in the doctor lookup, with the default read and connect timeout.
        if (this.retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();
            this.retrofit = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(SServerAddress.getURL(MyApplication.getContext())).addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient).build();
        }
        onMedicalFalcilitiesApi services = retrofit.create(onMedicalFalcilitiesApi.class);

        // Unlike the other start methods this one does not consult onPersistedData, so userItem
        // has to be set already by onCreate or an earlier request.
        services.onMedicalFacilitiesSearch(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), query).enqueue(new Callback<ArrayList<MedicalFacilities>>() {
            @Override
            public void onResponse(Call<ArrayList<MedicalFacilities>> call, Response<ArrayList<MedicalFacilities>> response) {
                if (response.body() != null) {
                    // Search results go straight into the event and are not written to the
                    // database or kept in a field.
                    EventBus.getDefault().post(new ApiEvents(EApiType.SearchMedicalFacilities, response.body()));
                } else if (response.code() == 401) {
                    if (onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.SearchMedicalFacilities);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MedicalFacilities>> call, Throwable t) {
                t.printStackTrace();
                // Failure posts false, while a non-401 error status posts nothing.
                EventBus.getDefault().post(new ApiEvents(EApiType.SearchMedicalFacilities, false));
            }
        });

    }

    /**
     * Left empty, so nothing is fetched when the fragment is started with a user; requests run
     * only through the explicit start methods.
     */
    @Override
    public void start(UserItem userItem) {

    }

    /**
     * Each continue method reruns a request with the argument its start method stored; if that
     * start method never ran, the stored field is null and is passed on as is.
     */
    public void continueGetDoctorFacilities() {
        startGetDoctorsMedicalFacilities(doctor);
    }

    public void continueGetMedicalFacility() {
        startGetOneMedicalFalcilities(medicalFacility);
    }

    public void continueUpdateMedicalFacility() {
        startUpdateMedicalFalcilities(medicalFacility);
    }

    public void continuePostMedicalFacility() {
        startPostMedicalFalcilities(medicalFacility);
    }

    public void continuePostMedicalFacilityPricings() {
        startPostMedicalFalcilityPricings(medicalFacilitiesPricing);
    }

    public void continueDeleteMedicalFacilityPricings() {
        startDeleteMedicalFalcilityPricings(pricings);
    }

    /**
     * Runs all updates in one ActiveAndroid transaction; rows that already exist are rewritten
     * inside it, while new rows are saved by a background task, so those writes happen after this
     * method returns.
     */
    private void updateDatabase(ArrayList<MedicalFacilities> medicalFacilities) {
        ActiveAndroid.beginTransaction();
        try {
            for (MedicalFacilities i : medicalFacilities) {
                updateMedicalFacilities(i);
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Replaces rather than merges: all stored doctor-map rows of this facility are deleted and the
     * ones from the answer are saved, in one transaction.
     */
    private void updateMedicalFacilityDoctorMap(MedicalFacilities newMedicalFacilities) {
        ActiveAndroid.beginTransaction();
        try {

            // Deleting first makes links removed on the server disappear locally; with a null or
            // empty list the facility ends up with no map rows.
            new Delete().from(MedicalFacilityDoctorMap.class).where("MedicalFacilityId = ?", newMedicalFacilities.getIdSerwer()).execute();
            if (newMedicalFacilities.getMedicalFacilityDoctorMap() != null && newMedicalFacilities.getMedicalFacilityDoctorMap().size() > 0) {
                for (MedicalFacilityDoctorMap i : newMedicalFacilities.getMedicalFacilityDoctorMap()) {
                    i.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * The server id decides between update and insert: for id 7 with a stored row, the fields of
     * the answer are copied into that row; with no row for 7, the received object itself is saved.
     */
    public void updateMedicalFacilities(final MedicalFacilities newMedicalFacilities) {

        MedicalFacilities oldMedicalFacilities = MedicalFacilities.getByIdServer(newMedicalFacilities.getIdSerwer());
        if (oldMedicalFacilities != null) updateMedicalFacilities(oldMedicalFacilities, newMedicalFacilities);
        else {
            try {

                // The insert and its pricings run in a background AsyncTask, so the calling thread
                // does not wait for them; an exception while starting the task is only printed.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        newMedicalFacilities.save();
                        savePricings(newMedicalFacilities);
                        return null;
                    }
                }.execute();
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Copies each field onto the stored row instead of saving the new object, so the stored row
     * keeps its own local identity and no second row appears for the same server id.
     */
    public void updateMedicalFacilities(MedicalFacilities oldMedicalFacilities, MedicalFacilities newMedicalFacilities) {
        oldMedicalFacilities.setName(newMedicalFacilities.getName());
        oldMedicalFacilities.setMedicalFacilityUuid(newMedicalFacilities.getMedicalFacilityUuid());
        oldMedicalFacilities.setnIP(newMedicalFacilities.getnIP());
        oldMedicalFacilities.setRegon(newMedicalFacilities.getRegon());
        oldMedicalFacilities.setCountry(newMedicalFacilities.getCountry());
        oldMedicalFacilities.setIdSerwer(newMedicalFacilities.getIdSerwer());
        oldMedicalFacilities.setApartmentNumber(newMedicalFacilities.getApartmentNumber());
        oldMedicalFacilities.setCity(newMedicalFacilities.getCity());
        oldMedicalFacilities.setCreateDoctorId(newMedicalFacilities.getCreateDoctorId());
        oldMedicalFacilities.setEmail(newMedicalFacilities.getEmail());
        oldMedicalFacilities.setFirstPhoneNumber(newMedicalFacilities.getFirstPhoneNumber());
        oldMedicalFacilities.setHouseNumber(newMedicalFacilities.getHouseNumber());
        oldMedicalFacilities.setKrs(newMedicalFacilities.getKrs());
        oldMedicalFacilities.setOpeningHours(newMedicalFacilities.getOpeningHours());
        oldMedicalFacilities.setParentMedicalFacilityId(newMedicalFacilities.getParentMedicalFacilityId());
        oldMedicalFacilities.setPostalCode(newMedicalFacilities.getPostalCode());
        oldMedicalFacilities.setRegisteredAddressApartmentNumber(newMedicalFacilities.getRegisteredAddressApartmentNumber());
        oldMedicalFacilities.setRegisteredAddressCity(newMedicalFacilities.getRegisteredAddressCity());
        oldMedicalFacilities.setRegisteredAddressCountry(newMedicalFacilities.getRegisteredAddressCountry());
        oldMedicalFacilities.setRegisteredAddressHouseNumber(newMedicalFacilities.getRegisteredAddressHouseNumber());
        oldMedicalFacilities.setRegisteredAddressPostalCode(newMedicalFacilities.getRegisteredAddressPostalCode());
        oldMedicalFacilities.setRegisteredAddressStreet(newMedicalFacilities.getRegisteredAddressStreet());
        oldMedicalFacilities.setRepresentativeEmail(newMedicalFacilities.getRepresentativeEmail());
        oldMedicalFacilities.setRepresentativeFirstName(newMedicalFacilities.getRepresentativeFirstName());
        oldMedicalFacilities.setRepresentativeLastName(newMedicalFacilities.getRepresentativeLastName());
        oldMedicalFacilities.setRepresentativePhoneNumber(newMedicalFacilities.getRepresentativePhoneNumber());
        oldMedicalFacilities.setRepresentativePosition(newMedicalFacilities.getRepresentativePosition());
        oldMedicalFacilities.setSecondPhoneNumber(newMedicalFacilities.getSecondPhoneNumber());
        oldMedicalFacilities.setStreet(newMedicalFacilities.getStreet());
        oldMedicalFacilities.setMedicalFacilityPricingId(newMedicalFacilities.getMedicalFacilityPricingId());
        // The int forms of the exam and feature values are copied here, while the feature types
        // are copied as returned.
        oldMedicalFacilities.setAvailableExams(newMedicalFacilities.getAvailableExamsInt());
        oldMedicalFacilities.setAvailableFeaturesEnum(newMedicalFacilities.getAvailableFeaturesInt());
        oldMedicalFacilities.setAvailableFeaturesTypes(newMedicalFacilities.getAvailableFeaturesTypes());

        // All pricing rows with this facility's server id are deleted before the new ones are
        // saved, so pricings dropped on the server vanish; if the answer has none, the facility is
        // left with no pricing rows.
        new Delete().from(MedicalFacilityPricing.class).where("MedicalFacilityId=?", newMedicalFacilities.getIdSerwer()).execute();

        savePricings(newMedicalFacilities);

        // The facility row is saved after its pricings have been replaced.
        oldMedicalFacilities.save();

    }

    /**
     * A null or empty pricing list does nothing; otherwise each pricing gets the facility's server
     * id as its facility id and is flagged as patient pricing before DBServices stores it, so e.g.
     * two pricings under facility 7 are both stored as patient pricing of 7.
     */
    private static void savePricings(MedicalFacilities newMedicalFacilities) {
        if (newMedicalFacilities.getMedicalFacilityPricing() != null && newMedicalFacilities.getMedicalFacilityPricing().size() > 0) {
            for (MedicalFacilityPricing i : newMedicalFacilities.getMedicalFacilityPricing()) {
                i.setMedicalFacilityId(newMedicalFacilities.getIdSerwer());
                i.setPricingForPatient(true);
                DBServices.updateMedicalFacilityPricing(i);
            }
        }
    }
}
