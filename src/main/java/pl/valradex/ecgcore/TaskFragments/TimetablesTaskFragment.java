/*
 * Runs the timetable and doctor work-hours REST calls for the signed-in user and reports each
 * outcome as an ApiEventsDoctor posted on the default EventBus, never as a return value. Each
 * request method first stores its arguments in fields, then checks connectivity. It builds a
 * Retrofit call carrying the user's server token and a fixed user-agent, and enqueues it
 * asynchronously. A 401 reply posts no event; it only asks onTokenInterface to refresh the token,
 * tagged with an EApiType, and the matching continue method later replays the request from the
 * stored fields. onCreate must create the service and start must supply the user before any
 * request runs.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.content.Context;
import android.os.Bundle;

import com.example.Models.DoctorWorkHours;
import com.example.Models.Timetable;
import com.example.Models.TimetableResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEventsDoctor;
import pl.valradex.ecgcore.InterfaceApi.onTimetablesApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimetablesTaskFragment extends ATaskFragment {

    /**
     * Retrofit proxy for the timetable endpoints, assigned in onCreate; a request that gets past
     * the network check before onCreate has run throws NullPointerException.
     */
    private onTimetablesApi services;
    /**
     * Last doctor id passed to getTimetablesPerDoctor or getWorkHoursForDoctor; both methods write
     * it, so a replay uses whichever doctor was requested most recently.
     */
    private int doctorId;
    /**
     * Last patient id passed to getTimetablesPerPatient, read only by continueGetPerPatient.
     */
    private int patientId;
    private String userAgent;
    /**
     * Shared by all three GET methods. For example, getTimetablesPerDoctor(5, d1) followed by
     * getTimetablesPerPatient(7, d2) leaves fromDate at d2, so a later continueGetPerDoctor
     * requests doctor 5 with d2.
     */
    private Date fromDate;
    /**
     * Last timetable given to post, update or delete; continuePost, continuePut and continueDelete
     * all replay with this one value, whichever operation set it.
     */
    private Timetable timetable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The proxy's methods only build Call objects; nothing goes over the network until a call
        // is enqueued.
        services = retrofit.create(onTimetablesApi.class);

        // Constant client identifier sent as the user-agent argument of every request made by this
        // fragment.
        userAgent = "Android," + "CarnaLife Lite" + "," + "1.0.183";

    }

    /**
     * Every request reads userItem, both for the connectivity check and for the server id that
     * selects the token, so this must run before any request method.
     */
    @Override
    public void start(UserItem userItem) {
        this.userItem = userItem;
    }

    /**
     * The date is formatted as year-month-day text and Base64-encoded before it is passed as the
     * date argument; any time of day in fromDate is dropped by that format.
     */
    public void getTimetablesPerDoctor(int idDoctor, Date fromDate) {

        doctorId = idDoctor;
        this.fromDate = fromDate;

        String sFromDate = DateTimeUtils.convertToCustomFormat(fromDate, "yyyy-MM-dd");

        // The API expects the date Base64-encoded
        String sFromDate_b = DateTimeUtils.StringToBase64(sFromDate);

        // When offline, a failure event is posted at once and no call is built, so subscribers
        // always receive exactly one outcome for this branch.
        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {


            // The token is looked up on each call rather than cached, so a replay after a refresh
            // picks up the new token from STokenServices.
            Call<ArrayList<Timetable>> call = services.onGetTimetablesPerDoctor(STokenServices
                            .getByUserIdTokene(
                                    userItem.getIdServera()).getToken(),
                    userAgent, idDoctor, sFromDate_b);
            call.enqueue(new Callback<ArrayList<Timetable>>() {
                @Override
                public void onResponse(Call<ArrayList<Timetable>> call, Response<ArrayList<Timetable>> response) {

                    // On 401 the request ends without an event; if onTokenInterface is null,
                    // nothing at all is reported and the caller waits indefinitely.
                    if (response.code() == 401) {
                        if (onTokenInterface != null) onTokenInterface.onStartRefreshToken(EApiType
                                .TimetablesDoctorGet);
                    }
                    else {
                        // Only an exact 200 counts as success; 201 or 204 fall into the failure
                        // branch. On 200 the body is posted as-is, which may be null if the server
                        // sent no content.
                        if (response.code() == 200) {

                            EventBus.getDefault().post(new ApiEventsDoctor(response.body(), null, true,
                                    EApiType.TimetablesDoctorGet));
                        } else {
                            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                                    EApiType.TimetablesDoctorGet));
                        }

                    }
                }

                // Reached on transport errors or when the body cannot be converted, and posts the
                // same failure event as a non-200 reply.
                @Override
                public void onFailure(Call<ArrayList<Timetable>> call, Throwable t) {
                    t.printStackTrace();
                    EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                            EApiType.TimetablesDoctorGet));

                }
            });

        } else {
            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                    EApiType.TimetablesDoctorGet));
        }

    }

    /**
     * Replays the doctor request with the stored doctorId and fromDate, typically after
     * onStartRefreshToken(TimetablesDoctorGet) has completed.
     */
    public void continueGetPerDoctor() {

        getTimetablesPerDoctor(doctorId, fromDate);
    }

    /**
     * Same protocol as the doctor variant, tagged TimetablesPatientGet; results are still
     * delivered as ApiEventsDoctor, so subscribers tell the two apart by EApiType.
     */
    public void getTimetablesPerPatient(int idPatient, Date fromDate) {

        patientId = idPatient;
        this.fromDate = fromDate;

        String sFromDate = DateTimeUtils.convertToCustomFormat(fromDate, "yyyy-MM-dd");

        String sFromDate_b = DateTimeUtils.StringToBase64(sFromDate);

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {


            Call<ArrayList<Timetable>> call =
                    services.onGetTimetablesPerPatient(
                            STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                            userAgent, idPatient, sFromDate_b);
            call.enqueue(new Callback<ArrayList<Timetable>>() {
                @Override
                public void onResponse(Call<ArrayList<Timetable>> call,
                                       Response<ArrayList<Timetable>> response) {

                    if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.TimetablesPatientGet);
                    }
                    else {

                        if (response.code() == 200) {

                            EventBus.getDefault().post(new ApiEventsDoctor(response.body(), null, true,
                                    EApiType.TimetablesPatientGet));

                        } else {
                            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                                    EApiType.TimetablesPatientGet));
                        }


                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Timetable>> call, Throwable t) {
                    t.printStackTrace();
                    EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                            EApiType.TimetablesPatientGet));

                }
            });

        } else {
            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                    EApiType.TimetablesPatientGet));
        }
    }

    /**
     * Replays with patientId and the shared fromDate, which a later doctor or work-hours request
     * may have overwritten.
     */
    public void continueGetPerPatient() {
        getTimetablesPerPatient(patientId, fromDate);
    }

    /**
     * Sends the whole Timetable object as the request body; the reply body is not read.
     */
    public void postNewTimetable(Timetable timetable) {

        this.timetable = timetable;

        ObjectMapper objectMapper = new ObjectMapper();

        try {
            String jTimetable = "";
            jTimetable = objectMapper.writeValueAsString(timetable);
            jTimetable.length();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

            Call<ResponseBody> call =
                    services.onPostNewTimetable(
                            STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                            userAgent, timetable);

            // A reply with a body is distinguished from a failure only by its status code.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.TimetablesPost);
                    }
                    else {

                        // Success carries a null second argument; subscribers get no identifier
                        // for the created timetable.
                        if (response.code() == 200) {

                            String uuid = null;

                            EventBus.getDefault().post(new ApiEventsDoctor(
                                    null,uuid,
                                    true,
                                    EApiType.TimetablesPost));
                        } else if(response.code()== 409) {
                            EventBus.getDefault().post(new ApiEventsDoctor(null,
                                    String.valueOf(response.code()),
                                    false,
                                    EApiType.TimetablesPost));
                        }

                        else {
                            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                                    EApiType.TimetablesPost));
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                            EApiType.TimetablesPost));

                }

            });

        } else {
            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                    EApiType.TimetablesPost));
        }
    }

    /**
     * Re-sends the stored timetable; if update or delete ran after the post, their timetable is
     * sent instead.
     */
    public void continuePost() {
        postNewTimetable(timetable);

    }

    /**
     * Unlike the POST, a 409 here carries the conflicting timetables read from the response, still
     * with success false.
     */
    public void updateTimetable(Timetable timetable) {

        this.timetable = timetable;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            Call<JsonObject> call = services.onUpdateTimetable(
                    STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userAgent,
                    timetable);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.TimetablesPut);
                    }
                    else {

                        // The if has no braces, so only the single post statement belongs to the
                        // 200 branch.
                        if (response.code() == 200)

                            EventBus.getDefault().post(new ApiEventsDoctor(null,
                                    null,
                                    true,
                                    EApiType.TimetablesPut));


                        else if(response.code() == 409 ) {

                                // Conflict: the body lists the clashing timetables
                                EventBus.getDefault().post(new ApiEventsDoctor(
                                        getTimetableArrayFromJson(response),
                                        null,
                                        false,
                                        EApiType.TimetablesPut));


                        }

                        else {
                            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                                    EApiType.TimetablesPut));
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    t.printStackTrace();

                    EventBus.getDefault().post(new ApiEventsDoctor(null,
                            null, false,
                            EApiType.TimetablesPut));
                }
            });

        } else {
            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                    EApiType.TimetablesPut));
        }


    }

    /**
     * Replays the update with the stored timetable, typically after
     * onStartRefreshToken(TimetablesPut).
     */
    public void continuePut() {
        updateTimetable(timetable);
    }

    /**
     * Only the timetable's uuid is sent. When online, a null timetable throws NullPointerException
     * before any event is posted; when offline the failure event is posted without touching it.
     */
    public void deleteTimetable(Timetable timetable) {

        this.timetable = timetable;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            Call<Void> call = services.onDeleteTimetable(
                    STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), userAgent,
                    timetable.getUuid());
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.TimetablesDelete);
                    }
                    else {

                        // As with the GETs, only an exact 200 is success, so a 204 No Content
                        // reply is reported as a failure.
                        if (response.code() == 200) {
                            EventBus.getDefault().post(new ApiEventsDoctor(null,
                                    null, true,
                                    EApiType.TimetablesDelete));
                        } else {
                            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                                    EApiType.TimetablesDelete));
                        }

                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    t.printStackTrace();

                    EventBus.getDefault().post(new ApiEventsDoctor(null,
                            null, false,
                            EApiType.TimetablesDelete));
                }
            });

        } else {
            EventBus.getDefault().post(new ApiEventsDoctor(null, null, false,
                    EApiType.TimetablesDelete));
        }


    }


    /**
     * The Gson JsonObject, or the error body text for non-2xx codes, is read with Jackson into
     * TimetableResponse. The method returns null when both bodies are missing or reading throws;
     * the error is only printed.
     */
    private ArrayList<Timetable> getTimetableArrayFromJson(Response<JsonObject> response){

        // Stays null unless Jackson parses the content successfully.
        ArrayList<Timetable> timetables = null;

        if (response.body() != null || response.errorBody() != null){


            ObjectMapper jsonMapper = new ObjectMapper();

            TimetableResponse jsonMapperResponse;



            try {
                // Retrofit leaves body() null for non-2xx codes, so for the 409 caller the text
                // comes from errorBody; that stream can be read only once, so the method must not
                // be called twice for one response.
                String sJson = response.body() != null ? response.body().toString()
                        : response.errorBody().string();
                jsonMapperResponse =  jsonMapper.readValue(sJson,TimetableResponse.class);
                // Takes the timetables field directly from the parsed wrapper; a reply without
                // that field yields null.
                timetables = jsonMapperResponse.timetables;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return timetables;
    }

    /**
     * Replays deletion of the stored timetable, typically after
     * onStartRefreshToken(TimetablesDelete).
     */
    public void continueDelete() {
        deleteTimetable(timetable);
    }

    /**
     * Overwrites the doctorId and fromDate used by continueGetPerDoctor, so interleaving this with
     * a timetable request changes what that replay sends.
     */
    public void getWorkHoursForDoctor(int doctorId, Date date) {

        this.doctorId = doctorId;
        this.fromDate = date;

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {

            // The date is formatted and encoded only inside the online branch, unlike the
            // timetable GETs, which encode it before checking the network.
            String sFromDate = DateTimeUtils.convertToCustomFormat(date, "yyyy-MM-dd");
            String sFromDate_b = DateTimeUtils.StringToBase64(sFromDate);

            Call<ArrayList<DoctorWorkHours>> call = services.onGetWorkHoursPerDoctor(
                    STokenServices
                                    .getByUserIdTokene(
                                            userItem.getIdServera()).getToken(),
                    userAgent, doctorId, sFromDate_b);

            call.enqueue(new Callback<ArrayList<DoctorWorkHours>>() {
                @Override
                public void onResponse(Call<ArrayList<DoctorWorkHours>> call, Response<ArrayList<DoctorWorkHours>> response) {

                    if (response.code() == 401) {
                        if (onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.WorkHoursDoctorGet);
                    }
                    else {
                        // Success here also requires a non-null body, so a 200 with no content
                        // becomes a failure event, whereas the timetable GETs would post a null
                        // list as success. These events use the three-argument ApiEventsDoctor
                        // constructor.
                        if (response.code() == 200 && response.body() != null) {
                            EventBus.getDefault().post(new ApiEventsDoctor(
                                    response.body(),
                                    true,
                                    EApiType.WorkHoursDoctorGet));
                        } else EventBus.getDefault().post(new ApiEventsDoctor(
                                null,
                                false,
                                EApiType.WorkHoursDoctorGet));
                    }
                }

                // Any transport or conversion error posts the same failure event as the offline
                // branch.
                @Override
                public void onFailure(Call<ArrayList<DoctorWorkHours>> call, Throwable t) {
                    t.printStackTrace();
                    EventBus.getDefault().post(new ApiEventsDoctor(
                            null,
                            false,
                            EApiType.WorkHoursDoctorGet));
                }
            });


        } else {
            EventBus.getDefault().post(new ApiEventsDoctor(
                    null,
                    false,
                    EApiType.WorkHoursDoctorGet));
        }



    }

    /**
     * Replays with the stored doctorId and fromDate after onStartRefreshToken(WorkHoursDoctorGet);
     * both values may have been set by a timetable request instead.
     */
    public void continueGetWorkHours() {
        getWorkHoursForDoctor(doctorId, fromDate);
    }

}
