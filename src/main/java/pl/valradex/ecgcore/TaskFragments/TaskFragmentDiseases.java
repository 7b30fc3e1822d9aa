/*
 * Searches diseases by text and uploads lists of disease records, reporting every outcome through
 * ApiEventsPatient on the EventBus. The query and queue fields keep the last search text and the
 * pending upload queue, so the continue methods can repeat the same work after onTokenInterface
 * handles a 401. Uploads send the head of the queue, remove it only after a reply with a body, and
 * then recurse, so items go out strictly in list order and one at a time. For DiseasesAdd and
 * DiseasesEdit, the event flag is false when the whole queue has been sent and true when an item
 * fails, which leaves that item at the head.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.example.Models.Disease;
import com.example.Models.Diseases;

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

public class TaskFragmentDiseases extends ATaskFragment {

    /**
     * Last search text, reused by continueGetDiseases.
     */
    private String query;

    /**
     * Shared by startPost and startPut: starting either replaces it, so a continue call resumes
     * whichever queue was started last.
     */
    private Queue<Diseases> queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDiseases reads userItem for the token, so without persisted data a search only works
        // after postDrugs or putDrugs has set a user.
        if (onPersistedData != null)
            this.userItem = onPersistedData.onGetUserItem();
    }

    @Override
    public void start(UserItem userItem) {

    }

    public void getDiseases(String query) {
        this.query = query;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient)
                    .build();
        }

        // A new proxy is created on every call, while the Retrofit client is reused once built.
        onDrugsApi services = retrofit.create(onDrugsApi.class);

        // A null or empty query posts an empty result without any request.
        if (!StringUtils.isEmptyOrNull(query)) {

            Call<ArrayList<Disease>> rest = services.onGetDiseasesByQuery(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), query);

            rest.enqueue(new Callback<ArrayList<Disease>>() {
                @Override
                public void onResponse(Call<ArrayList<Disease>> call, Response<ArrayList<Disease>> response) {
                    if (response.body() != null) {
                        EventBus.getDefault().post(new ApiEventsPatient(response.body(), EApiType.QueryDiseases));
                    } else if (response.code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.QueryDiseases);
                        }
                    } else {
                        // Non-401 errors are reported the same way as a search with no matches.
                        ArrayList<Disease> empty = new ArrayList<>();
                        EventBus.getDefault().post(new ApiEventsPatient(empty, EApiType.QueryDiseases));
                    }
                }


                @Override
                public void onFailure(Call<ArrayList<Disease>> call, Throwable t) {

                    ArrayList<Disease> empty = new ArrayList<>();
                    EventBus.getDefault().post(new ApiEventsPatient(empty, EApiType.QueryDiseases));
                }
            });
        } else {
            ArrayList<Disease> empty = new ArrayList<>();
            EventBus.getDefault().post(new ApiEventsPatient(empty, EApiType.QueryDiseases));
        }
    }

    /**
     * Repeats the last search, fetching the stored token again, for use after a token refresh.
     */
    public void continueGetDiseases() {
        getDiseases(query);
    }

    /**
     * Resumes from the item at the head of the queue, which is the one that got the 401, so
     * earlier sent items are not sent again.
     */
    public void continuePostDisease() {
        startPost(queue);
    }

    public void continuePutDisease() {
        startPut(queue);
    }

    /**
     * Copies the caller's list into a new LinkedList so that polling does not consume it.
     * startPost sends queue.peek() without checking it, so the list is expected to hold at least
     * one item.
     */
    public void postDrugs(ArrayList<Diseases> diseases, UserItem userItem) {
        this.userItem = userItem;
        Queue<Diseases> queue = new LinkedList<>();
        queue.addAll(diseases);
        startPost(queue);
    }

    public void startPost(final Queue<Diseases> queue) {
        this.queue = queue;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient)
                    .build();
        }
        onDrugsApi services = retrofit.create(onDrugsApi.class);
        // peek, not poll: the item stays queued until the server confirms it.
        Call<Diseases> rest = services.onPostDisease(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), queue.peek());
        rest.enqueue(new Callback<Diseases>() {
            @Override
            public void onResponse(Call<Diseases> call, Response<Diseases> response) {
                if (response.body() != null) {
                    // For example, a queue of three gives three requests in turn, and after the
                    // third reply with a body, one DiseasesAdd event with false is posted.
                    queue.poll();
                    if (queue.size() != 0) {
                        startPost(queue);
                    } else {
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.DiseasesAdd, false));
                    }
                } else  {
                    if (response.code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.DiseasesAdd);
                        }
                    } else {
                        // An error stops the chain, with the failed item and all later ones still
                        // in the queue.
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.DiseasesAdd, true));
                    }
                }
            }

            @Override
            public void onFailure(Call<Diseases> call, Throwable t) {
                EventBus.getDefault().post(new ApiEventsPatient(EApiType.DiseasesAdd, true));
            }
        });
    }

    /**
     * Uses the same queue handling as postDrugs, but each item is sent with a PUT and the outcome
     * is reported as DiseasesEdit.
     */
    public void putDrugs(ArrayList<Diseases> diseases, UserItem userItem) {
        this.userItem = userItem;
        Queue<Diseases> queue = new LinkedList<>();
        queue.addAll(diseases);
        startPut(queue);
    }

    public void startPut(final Queue<Diseases> queue) {
        this.queue = queue;
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS)
                    .connectTimeout(Finals.defaultTimeoutReadings, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                    .addConverterFactory(JacksonConverterFactory.create()).client(okHttpClient)
                    .build();
        }
        onDrugsApi services = retrofit.create(onDrugsApi.class);
        // The reply is read as a raw ResponseBody, so any non-null body counts as success whatever
        // it contains.
        Call<ResponseBody> rest = services.onPutDisease(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), queue.peek());
        rest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    queue.poll();
                    if (queue.size() != 0) {
                        startPut(queue);
                    } else {
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.DiseasesEdit, false));
                    }
                } else  {
                    if (response.code() == 401) {
                        if (onTokenInterface != null) {
                            onTokenInterface.onStartRefreshToken(EApiType.DiseasesEdit);
                        }
                    } else {
                        // As with posting, the remaining items stay queued and can be resent with
                        // continuePutDisease.
                        EventBus.getDefault().post(new ApiEventsPatient(EApiType.DiseasesEdit, true));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new ApiEventsPatient(EApiType.DiseasesEdit, true));
            }
        });

    }
}
