/*
 * Downloads the current user's order details changed since the last sync point and stores them,
 * and sends new orders to the server. The sync point is kept in a SynchronizeDetails row that
 * onCreate loads or creates, and each non-empty download moves it to the last item's
 * LastUpdateDate. Results are posted as ApiEvents on the EventBus: OrderDetails carrying isChange,
 * and OrderDetailsSend carrying whether the server returned details. A 401 asks onTokenInterface
 * to refresh the token.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.example.Models.Order;
import com.example.Models.OrderDetails;
import com.example.Models.SynchronizeDetails;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Helper.OrderDetailsDB;
import pl.valradex.ecgcore.Helper.SynchronizeDetailsDB;
import pl.valradex.ecgcore.InterfaceApi.onOrderApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentOrderDetails extends ATaskFragment {
	
	onOrderApi services;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		services = retrofit.create(onOrderApi.class);

		// The user comes from the host when it provides onPersistedData; otherwise userItem stays
		// null until start supplies one.
		if(onPersistedData != null)
			userItem = onPersistedData.onGetUserItem();

		if (userItem != null) {
			synchronizeDetails = SynchronizeDetailsDB.getByUserId(userItem.getIdServera());

//			 pobiera informacje o synchronizacji
			if (synchronizeDetails == null) {
				synchronizeDetails = new SynchronizeDetails(userItem.getIdServera());
				synchronizeDetails.save();
			}
		}

	}
	
	public TaskFragmentOrderDetails() {
		
	}

	/**
	 * Downloads only when userItem is set and there is network. If userItem is null, the passed
	 * user is adopted and start runs once more; if there is no network, the OrderDetails event is
	 * posted with the current isChange.
	 */
	@Override
	public void start(UserItem user) {

		if (!isDownload && userItem != null && ECGUtils.IsNetwork(MyApplication.getContext(),userItem)) {
			isDownload = true;
			isChange = false;

			setSynchronizeDetails(userItem);

			// The last sync time is sent to the server Base64-encoded.
			String dateBase64 = DateTimeUtils.StringToBase64(synchronizeDetails.getLastSynchronizeOrderDetails());

			services.onGetAllOrderDetails(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
					userItem.getIdServera(), dateBase64)
					.subscribeOn(Schedulers.io())
					.observeOn(Schedulers.newThread())
					.subscribe(new Subscriber<ArrayList<OrderDetails>> () {
						@Override
						public void onCompleted() {
							isDownload = false;
							EventBus.getDefault().post(new ApiEvents(EApiType.OrderDetails, isChange));
						}

						@Override
						public void onError(Throwable e) {
							try {
								if(((HttpException) e).code() == 401) {
									if (onTokenInterface != null)
										onTokenInterface.onStartRefreshToken(EApiType.OrderDetails);
								} else {
									isDownload = false;
									EventBus.getDefault().post(new ApiEvents(EApiType.OrderDetails, isChange));
								}
							} catch (ClassCastException e1) {
								isDownload = false;
								EventBus.getDefault().post(new ApiEvents(EApiType.OrderDetails, isChange));
							}

						}

						@Override
						public void onNext(ArrayList<OrderDetails> orderDetailses) {
							if (orderDetailses != null && orderDetailses.size() > 0) {
								// isChange is read when the event is posted in onCompleted or
								// onError.
								isChange = true;
								updateDatabase(orderDetailses);
								// The new sync point is the date of the last item as returned; for
								// items dated t1, t2, t3 it becomes t3.
								synchronizeDetails.setLastSynchronizeOrderDetails(
										orderDetailses.get(orderDetailses.size() - 1).getLastUpdateDate());
								synchronizeDetails.save();
							} else {
								isChange = false;
							}
						}
					});

		} else if( userItem == null && user != null) {
			userItem = user;
			start(userItem);
		} else if( !ECGUtils.IsNetwork(MyApplication.getContext(),userItem)){
			isDownload = false;
			EventBus.getDefault().post(new ApiEvents(EApiType.OrderDetails, isChange));
		}

	}

	/**
	 * Sends a new order and saves the returned details; with no network it posts OrderDetailsSend
	 * with false at once.
	 */
	public void startNewOrder(final Order order) {

		if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
			// A one-element array lets the anonymous subscriber set a flag that the enclosing
			// method also holds.
			final boolean[] orderChanged = { false };
			final ObjectMapper mapper = new ObjectMapper();
			String orderString = "";
			try {
				orderString = mapper.writeValueAsString(order);
				orderString.length();
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			services.onNewOrder(STokenServices.getByUserIdTokene(
					userItem.getIdServera()).getToken(), order).subscribeOn(
					Schedulers.io()).observeOn(Schedulers.newThread())
					.subscribe(new Subscriber<OrderDetails>() {
						@Override
						public void onCompleted() {
							EventBus.getDefault().post(
									new ApiEvents(EApiType.OrderDetailsSend,
											orderChanged[0]));
						}

						@Override
						public void onError(Throwable e) {
							try {
								if (((HttpException) e).code() == 401) {
									// The order is passed along so it can be sent again once the
									// token is refreshed.
									if (onTokenInterface != null)
										onTokenInterface
												.onStartRefreshTokenOrder(
														EApiType.OrderDetailsSend,
														order);
								} else {
									EventBus.getDefault().post(
											new ApiEvents(
													EApiType.OrderDetailsSend,
													orderChanged[0]));
								}
							} catch (ClassCastException e1) {
								EventBus.getDefault().post(
										new ApiEvents(
												EApiType.OrderDetailsSend,
												orderChanged[0]));
							}
						}

						@Override
						public void onNext(OrderDetails orderDetails) {
							if (orderDetails != null) {
								orderChanged[0] = true;
								// The details returned for the new order are stored locally.
								orderDetails.save();
							}
						}
					});
		} else {
			EventBus.getDefault().post(
					new ApiEvents(EApiType.OrderDetailsSend, false));
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Writes every item through OrderDetailsDB in one transaction, which rolls back if an
	 * exception leaves the loop.
	 */
	public void updateDatabase(ArrayList<OrderDetails> orderDetailses) {
		ActiveAndroid.beginTransaction();
		try {
			for (OrderDetails order : orderDetailses) {
				OrderDetailsDB.UpdateOrderDetails(order);
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
}
