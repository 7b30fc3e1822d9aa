/*
 * Sends drug requests for the current user. getDrugs searches by a text query, while postDrugs and
 * putDrugs send a list of Drugs entries one request at a time through a queue. Each request builds
 * the shared Retrofit client if it is missing and signs the call with the user's stored token.
 * Results go out as ApiEventsPatient events on EventBus, and a 401 instead asks onTokenInterface
 * for a token refresh. The query and the queue are kept in fields so the continue methods can
 * re-run the interrupted request.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.example.Models.Drug;
import com.example.Models.Drugs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEventsPatient;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onDrugsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class TaskFragmentDrugs extends ATaskFragment {

    private String query;
    /**
     * Holds the entries still to be sent; the head stays in place until the server answers it with
     * a body, so a resend starts from the first unconfirmed entry.
     */
    private Queue<Drugs> queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userItem is restored from the persisted data when that callback is set; every request
        // reads its server id for the token, so it must be set before any call.
        if (onPersistedData != null)
            userItem = onPersistedData.onGetUserItem();
    }

    @Override
    public void start(UserItem userItem) {
    }

    public void getDrugs(String query) {
        this.query = query;

        // The client is built only when the inherited retrofit is null, with read and connect
        // timeouts of Finals.defaultTimeoutReadings seconds and the base URL from SServerAddress.
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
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

        onDrugsApi services = retrofit.create(onDrugsApi.class);

        // A null or empty query sends nothing and posts no event.
        if (!StringUtils.isEmptyOrNull(query)) {
            services.onGetDrugsByQuery(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), query).enqueue(new Callback<ArrayList<Drug>>() {
                @Override
                public void onResponse(Call<ArrayList<Drug>> call, Response<ArrayList<Drug>> response) {
                    // A null body with a code other than 401 posts nothing, while a transport
                    // failure in onFailure posts an empty list.
                    if (response.body() != null) {
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.QueryDrugs, response.body()));
                    } else {
                        if (response.code() == 401 && onTokenInterface != null)
                            onTokenInterface.onStartRefreshToken(EApiType.QueryDrugs);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Drug>> call, Throwable t) {
                    EventBus.getDefault().post(new ApiEventsPatient(EApiType.QueryDrugs, new ArrayList<Drug>()));
                }
            });
        }
    }

    public void postDrugs(ArrayList<Drugs> drugses) {
        // Copies the list into a new queue, so polling never drains the caller's list.
        final Queue<Drugs> queue = new LinkedList<>();
        queue.addAll(drugses);
        startPost(queue);
    }

    public void startPost(final Queue<Drugs> queue) {
        this.queue = queue;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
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

        onDrugsApi services = retrofit.create(onDrugsApi.class);

        // Sends only the head; on a body the head is polled and startPost recurses, so entries go
        // strictly in order, each one after the previous answer. For example, three entries that
        // all succeed give three calls and then one DrugsAdd event with false.
        services.onPostDrugs(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), queue.peek()).enqueue(new Callback<Drugs>() {
            @Override
            public void onResponse(Call<Drugs> call, Response<Drugs> response) {
                if (response.body() != null) {
                    queue.poll();
                    if (queue.size() != 0)
                        startPost(queue);
                    else
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.DrugsAdd, false));
                } else {
                    // A 401 leaves the head in the queue for continuePostDrugs. Any other code,
                    // like a transport failure, posts DrugsAdd with true and also keeps the
                    // remaining entries queued.
                    if (response.code() == 401 && onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.DrugsAdd);
                    else
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.DrugsAdd, true));
                }
            }

            @Override
            public void onFailure(Call<Drugs> call, Throwable t) {
                EventBus.getDefault().post(new ApiEventsPatient(EApiType.DrugsAdd, true));
            }
        });
    }

    public void putDrugs(ArrayList<Drugs> drugses) {
        final Queue<Drugs> queue = new LinkedList<>();
        queue.addAll(drugses);
        startPut(queue);
    }

    /**
     * Follows the same queue walk as startPost, but a null body with a code other than 401 posts
     * no event.
     */
    public void startPut(final Queue<Drugs> queue) {
        this.queue = queue;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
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

        onDrugsApi services = retrofit.create(onDrugsApi.class);

        // The head counts as confirmed only when the raw ResponseBody is present.
        services.onPutDrugs(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), queue.peek()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    queue.poll();
                    if (queue.size() != 0)
                        startPut(queue);
                    else
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.DrugsEdit, false));
                } else {
                    if (response.code() == 401 && onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.DrugsEdit);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new ApiEventsPatient(EApiType.DrugsEdit, true));
            }
        });
    }

    /**
     * Re-runs the last request from the stored query or queue; with a queue, the entry that was
     * not confirmed is sent again first.
     */
    public void continueGetDrugs(){
        getDrugs(query);
    }

    public void continuePostDrugs(){
        startPost(queue);
    }

    public void continuePutDrugs(){
        startPut(queue);
    }

}
