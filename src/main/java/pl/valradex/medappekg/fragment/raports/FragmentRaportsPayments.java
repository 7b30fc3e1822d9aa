/*
 * Shows a patient's payment orders grouped by status (processing, paid, rejected) in an expandable
 * list, with sorting, filtering and a footer that hides on scroll. A load starts through the
 * host's ITaskFragmentInterfaces. When an OrderDetails ApiEvents arrives, EndSucces rebuilds the
 * groups from the local ActiveAndroid database and fills listDetails as the unfiltered source.
 * Filtering passes filterUtils to a dialog; onActivityResult regroups a filtered slice of
 * listDetails, and clearing the filter rebuilds from the database. The startReload flag stops a
 * second download from starting while one runs, and bottom padding is added when the list is too
 * short to scroll.
 */
package pl.valradex.medappekg.fragment.raports;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.example.Models.Device;
import com.example.Models.OrderDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.EventUnlock;
import pl.valradex.ecgcore.Events.NetworkEvent;
import pl.valradex.ecgcore.Groups.GroupPayments;
import pl.valradex.ecgcore.Helper.Clinic;
import pl.valradex.ecgcore.Helper.DateRangeSort;
import pl.valradex.ecgcore.Interfaces.IInteractionEKG;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.dialogfragment.FilterPatientPaymentDialogFragment;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.filters.FilterGavernor;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.ecgcore.fragments.FragmentPaymentInfo;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.AActivityDrawerMain;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.raports.adapters.PaymentsAdapter;

public class FragmentRaportsPayments extends ASupportFragmentEKG implements IInteractionEKG {
    @BindView(R.id.footer)
    protected RelativeLayout footer;
    /**
     * Pixel size of the footer; it bounds the quick-return translation and is the base for the 85%
     * bottom padding.
     */
    @BindDimen(R.dimen.footer_height)
    int footerHeight;
    @BindView(R.id.animatedListWrapper)
    protected LinearLayout animatedListWrapper;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout synchronizeLayout;

    private AnimatedExpandableListView animated_list;
    private PaymentsAdapter adapter;
    private ITaskFragmentInterfaces iTaskFragmentInterfaces;
    /**
     * Unfiltered orders appended by createNewGroupPayments; filters run against this list, so it
     * is cleared before each unfiltered rebuild or rows would repeat.
     */
    private List<OrderDetails> listDetails = new ArrayList<>();
    /**
     * Groups shown by the adapter; being final, it is cleared and refilled in place before each
     * notifyDataSetChanged, never reassigned.
     */
    final List<GroupPayments> items = new ArrayList<>();
    /**
     * Paddings captured just before the bottom padding is raised; restoring sets the bottom
     * padding to the saved top value.
     */
    private int left, right, top;
    private boolean paddingModified = false;
    /**
     * True while a download runs; OnGetOrdersDetails starts no download while it is set, and
     * setRefreshStatus(false) or an unlocking EventUnlock clears it.
     */
    public boolean startReload = false;


    public static FragmentRaportsPayments newInstance() {
        FragmentRaportsPayments fragment = new FragmentRaportsPayments();
        // The arguments bundle is empty but non-null, which lets onCreate enter its argument
        // branch.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so API, network and unlock events reach
        // the fragment for its whole attached life.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            // The persisted user and emergency mode are read first; a UserItem found in the
            // arguments under SERIALIZABLE_USER_ITEM then overrides the user.
            if (onPersistedData != null) {
                userItem = onPersistedData.onGetUserItem();
                isEmergency = onPersistedData.onGetEmergencyMode();
            }
            if (getArguments().getSerializable("SERIALIZABLE_USER_ITEM") instanceof UserItem) {
                userItem = (UserItem) getArguments().getSerializable("SERIALIZABLE_USER_ITEM");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_raports_payments, container, false);
        unbinder = ButterKnife.bind(this, view);
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);
        initializedListView(view);
        InitializeFooter(view);

        // Posting defers the first load until the view is attached; with no user, nothing is
        // requested.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (userItem != null)
                        OnGetOrdersDetails();

                    if (getActivity() != null)
                        ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
                }
            }
        });

        return view;
    }

    protected void InitializeFooter(View view) {
        relativeLayout = (RelativeLayout) ButterKnife.findById(view, R.id.footer);
        img_sort = (ImageView) ButterKnife.findById(view, R.id.sort_img);
        filterButton = (TextView) ButterKnife.findById(view, R.id.filter_img);

        deleteFilter = (TextView) ButterKnife.findById(view, R.id.deleteFilter);
        deleteFilter.setVisibility(View.GONE);
        filterButton.setVisibility(View.VISIBLE);

        // The footer slides away on scroll and snaps back, with its translation bounded by
        // footerHeight.
        animated_list.setOnScrollListener(new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
                .footer(relativeLayout)
                .minFooterTranslation(footerHeight)
                .isSnappable(true)
                .build());

        animated_list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(final int groupPosition) {
                // Do not need to attempt to scroll if we are collapsing the last group.
                if (groupPosition != animated_list.getExpandableListAdapter().getGroupCount() - 1) {
                    if (animated_list.isGroupExpanded(groupPosition)) {
                        makeAnimatedListScrollable();
                    }
                }
            }
        });

        animated_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                // Do not need to attempt to scroll if we are expanding the last group.
                if (groupPosition != animated_list.getExpandableListAdapter().getGroupCount() - 1) {
                    if (animated_list.isGroupExpanded(groupPosition)) {
                        makeAnimatedListScrollable();
                    }
                }
            }
        });

        // Initial check; it runs after a 2-second delay so the rows are laid out before measuring.
        makeAnimatedListScrollable();
    }


    /**
     * Sorts the orders in each group by descending server id, then the groups by their header text
     * in reverse order.
     */
    private void SortZA() {
        for (GroupPayments gd : items) {
            Collections.sort(gd.orderDetailses, new Comparator<OrderDetails>() {
                @Override
                public int compare(OrderDetails lhs, OrderDetails rhs) {
                    return rhs.getIdSerwer() - lhs.getIdSerwer();
                }
            });
        }

        Collections.sort(items, new Comparator<GroupPayments>() {
            @Override
            public int compare(GroupPayments lhs, GroupPayments rhs) {
                return rhs.head.compareTo(lhs.head);
            }
        });
    }

    /**
     * Mirror of SortZA: ascending server id inside each group and header text in natural order.
     */
    private void SortAZ() {
        for (GroupPayments gd : items) {
            Collections.sort(gd.orderDetailses, new Comparator<OrderDetails>() {
                @Override
                public int compare(OrderDetails lhs, OrderDetails rhs) {
                    return lhs.getIdSerwer() - rhs.getIdSerwer();
                }
            });
        }

        Collections.sort(items, new Comparator<GroupPayments>() {
            @Override
            public int compare(GroupPayments lhs, GroupPayments rhs) {
                return lhs.head.compareTo(rhs.head);
            }
        });
    }

    @OnClick(R.id.sort_img)
    public void clickSort() {
        // Each rebuild sets sortNew to true, so the first click sorts descending, which is already
        // the database order for unfiltered loads; later clicks alternate.
        if (sortNew)
            SortZA();
        else
            SortAZ();

        sortNew = !sortNew;
        adapter.notifyDataSetChanged();
        // The visible rows may change, so the footer padding is reset and rechecked.
        runFooterCorrectionLogic();
    }

    @OnClick(R.id.filter_img)
    public void clickFilterButton() {
        // Extra bottom padding is dropped before the dialog opens; onActivityResult requests it
        // again after a filter result.
        backToOriginalPaddings();
        boolean isEdit = false;
        Date today = new Date();
        // Lower bound of the date range offered by the dialog; the upper bound is today.
        Date minDate = DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy");

        // The first filter builds one Clinic per distinct facility name in listDetails, in
        // first-seen order via LinkedHashSet; for example, orders from A, B, A give clinics A and
        // B. Later opens reuse filterUtils and mark the dialog as editing.
        if (filterUtils == null) {
            final HashSet<String> facilityNames = new LinkedHashSet<>();

            for (OrderDetails ord : listDetails)
                facilityNames.add(ord.getMedicalFacilityName());

            List<Clinic> listClinics = new ArrayList<>();
            for (final String s : facilityNames)
                listClinics.add(new Clinic(s));

            filterUtils = new FilterUtils(listClinics, new DateRangeSort());
        } else {
            isEdit = true;
        }

        this.showFilterFragment(minDate, today, isEdit);
    }

    private void showFilterFragment(Date minDate, Date today, boolean isEdit) {
        FilterPatientPaymentDialogFragment df = FilterPatientPaymentDialogFragment.newInstance(minDate, today, filterUtils, isEdit);
        // Request code 1 routes the dialog result to the filter branch of onActivityResult.
        df.setTargetFragment(this, 1);
        df.show(getFragmentManager(), "this");
    }

    @OnClick(R.id.deleteFilter)
    public void clearFilter() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pdInfo.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread: it rebuilds items and listDetails from the database, and
                // the adapter is refreshed right after.
                filterUtils = null;
                // Cleared because createNewGroupPayments appends each status query's rows to
                // listDetails.
                listDetails.clear();
                CreateSectionMedicalFacility(listDetails, false);
                adapter.notifyDataSetChanged();
                expandGroup();
                pdInfo.dismiss();
                deleteFilter.setVisibility(View.GONE);
                runFooterCorrectionLogic();
                setVisibileLayoutNotData();
            }
        }.execute();
    }

    @Override
    public void onClickItem(Device device) {

    }

    @Override
    public void onClickItem(OrderDetails orderDetails) {
        // The payment details replace the whole content area and go on the back stack, so Back
        // returns to this list.
        if (getActivity() != null) {
            FragmentPaymentInfo fr = FragmentPaymentInfo.newInstance(orderDetails);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fr, "")
                    .addToBackStack("")
                    .commit();
        }
    }

    public void InitializeProgressBar() {
        pd.setMessage(getString(R.string.msg_progress_dialog_synchronize));
        pd.show();
    }

    private void initializedListView(View view) {
        animated_list = (AnimatedExpandableListView) view.findViewById(R.id.animated_list);

        // The adapter receives the application context, with this fragment as its click target.
        adapter = new PaymentsAdapter(MyApplication.getContext(), this, items);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);
    }

    /**
     * Starts a download only when none is running; with no host interface the refresh indicator is
     * turned straight off. In every case the filter is dropped, so new data arrives unfiltered.
     */
    public void OnGetOrdersDetails() {
        if (!startReload) {
            setRefreshStatus(true);
            if (iTaskFragmentInterfaces != null)
                iTaskFragmentInterfaces.startDownloadData(EFragmentType.Payments);
            else
                setRefreshStatus(false);
        }

        deleteFilter.setVisibility(View.GONE);
        filterUtils = null;
    }


    /**
     * Shows the empty-state layout only when no group holds any row.
     */
    private void setVisibileLayoutNotData() {
        if (items.size() == 0) {
            layout_not_data.setVisibility(View.VISIBLE);

            if (filterUtils == null) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.GONE);
            }
        } else {
            layout_not_data.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }
    }


    /**
     * Expands every group, so after each rebuild all orders are visible.
     */
    private void expandGroup() {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++)
            animated_list.expandGroup(i);
    }

    /**
     * Drives both the startReload guard and the synchronizing overlay.
     */
    public void setRefreshStatus(boolean value) {
        startReload = value;
        if (value)
            synchronizeLayout.setVisibility(View.VISIBLE);
        else
            synchronizeLayout.setVisibility(View.GONE);
    }

    /**
     * Runs when the OrderDetails API event arrives. The background step is empty, so the rebuild
     * happens in onPostExecute on the UI thread and ends by clearing the refresh state so later
     * loads may start.
     */
    public void EndSucces() {
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                listDetails.clear();
                CreateSectionMedicalFacility(listDetails, false);
                adapter.notifyDataSetChanged();
                expandGroup();
                setVisibileLayoutNotData();
                setRefreshStatus(false);
            }
        };

        asyncTaskSynchronize.execute();
    }

    /**
     * Rebuilds items with one group per status, in the fixed order processing, paid, rejected, and
     * adds only groups that have rows. With filter false the rows come from the database and list
     * is ignored; with filter true they are split out of list. If the fragment is detached, items
     * is only cleared, since getString needs the fragment attached.
     */
    private void CreateSectionMedicalFacility(List<OrderDetails> list, boolean filter) {
        items.clear();

        if (getActivity() != null) {
            final HashSet<String> paymentStatuses = new LinkedHashSet<>();

            paymentStatuses.add(getString(R.string.text_pay_status_processing));
            paymentStatuses.add(getString(R.string.text_pay_status_paid));
            paymentStatuses.add(getString(R.string.text_pay_status_rejected));

            for (final String s : paymentStatuses) {
                GroupPayments groupPayments = new GroupPayments();
                groupPayments.head = s;

                if (!filter) {
                    createNewGroupPayments(s, groupPayments);
                } else {
                    createChildPayments(s, groupPayments, list);
                }

                if (groupPayments.orderDetailses.size() > 0)
                    items.add(groupPayments);
            }

            // The next sort click therefore runs SortZA.
            sortNew = true;
        }
    }

    /**
     * Matching uses the status label: paid means paid and not in progress, processing means in
     * progress whatever the paid flag, and the remaining label means neither. For example, an
     * order with isPaid true and isDuringPayment true lands only in processing.
     */
    private void createChildPayments(String name, GroupPayments groupPayments, List<OrderDetails> list) {
        // Dla danego przekazanego saymbolu tworzy nim nieposortowana tablice
        for (OrderDetails od : list) {
            if (name.equals(getString(R.string.text_pay_status_paid))) {
                if (od.getIsPaid() && !od.getIsDuringPayment())
                    groupPayments.orderDetailses.add(od);

            } else if (name.equals(getString(R.string.text_pay_status_processing))) {
                if (od.getIsDuringPayment())
                    groupPayments.orderDetailses.add(od);
            } else {
                if (!od.getIsDuringPayment() && !od.getIsPaid())
                    groupPayments.orderDetailses.add(od);
            }
        }
    }

    /**
     * Each status runs its own query for the current patient, highest server id first, and the
     * rows are also appended to listDetails. After the three calls of one rebuild, listDetails
     * holds every order in the three states. If userItem is null it is fetched from
     * onPersistedData and the method retries once.
     */
    private void createNewGroupPayments(String name, GroupPayments groupPayments) {
        if (userItem != null) {
            List<OrderDetails> lists;
            if (name.equals(getString(R.string.text_pay_status_paid))) {
                lists = new Select()
                        .from(OrderDetails.class)
                        .where("PatientId = " + userItem.getIdServera() + " and IsPaid = 1 and IsDuringPayment = 0")
                        .orderBy("IdServer DESC")
                        .execute();
                groupPayments.orderDetailses.addAll(lists);
            } else if (name.equals(getString(R.string.text_pay_status_processing))) {
                lists = new Select()
                        .from(OrderDetails.class)
                        .where("PatientId = " + userItem.getIdServera() + " and IsDuringPayment = 1")
                        .orderBy("IdServer DESC")
                        .execute();
                groupPayments.orderDetailses.addAll(lists);
            } else {
                lists = new Select()
                        .from(OrderDetails.class)
                        .where("PatientId = " + userItem.getIdServera() + " and IsPaid = 0 and IsDuringPayment = 0")
                        .orderBy("IdServer DESC")
                        .execute();
                groupPayments.orderDetailses.addAll(lists);
            }
            listDetails.addAll(lists);
        } else if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
            if (userItem != null)
                createNewGroupPayments(name, groupPayments);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the filter dialog. Its FilterUtils is applied to listDetails, not to
        // the shown items, so each filter starts from the full data.
        if (requestCode == 1 && data != null) {
            final Serializable serializable = data.getSerializableExtra("SERIALIZABLE_FILTER_UTILS");
            if (serializable != null) {
                filterUtils = (FilterUtils) serializable;
                List<OrderDetails> list = FilterGavernor.filterPayment(listDetails, filterUtils);
                // The regrouping runs here, and only the view updates are posted to the UI thread.
                CreateSectionMedicalFacility(list, true);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            expandGroup();
                            deleteFilter.setVisibility(View.VISIBLE);
                            backToOriginalPaddings();

                            if (getView() != null && getActivity() != null)
                                ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());

                            setVisibileLayoutNotData();
                        }
                    });
                    // This runs outside the posted block, but its 2-second delay lets the new rows
                    // lay out first.
                    makeAnimatedListScrollable();
                }
            }
        } else if (requestCode == 3) {
            if (filterUtils != null)
                clearFilter();
        } else if (resultCode == 2) {
            if (getView() != null && getActivity() != null)
                ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());

            setVisibileLayoutNotData();
        } else if (data == null) {
            clearFilter();
            if (getView() != null && getActivity() != null)
                ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current user in the saved state.
        outState.putSerializable("SERIALIZABLE_USER_ITEM", userItem);
    }

    @Override
    public void SetActionBar() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement ITaskFragmentInterfaces, or attaching fails with a
        // RuntimeException.
        if (!(context instanceof ITaskFragmentInterfaces))
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the view bindings and drops the host reference, so no download can be requested
        // after detaching.
        unbinder.unbind();
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        // Only OrderDetails results trigger a rebuild; other API types are ignored.
        switch (apiEvents.apiType) {
            case OrderDetails:
                EndSucces();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // When connectivity returns and nothing is shown, a load is requested; OnGetOrdersDetails
        // itself skips the download if one is already running.
        if (event.isInternetConnected()) {
            if (items.size() == 0)
                OnGetOrdersDetails();
        }
    }

    /**
     * The list counts as scrollable when its last visible child ends below the wrapper's bottom.
     * Missing views or no children also count as scrollable, so no padding is added. For example,
     * a last row bottom of 900 and a wrapper bottom of 1200 give false.
     */
    private boolean isAnimatedListScrollable() {
        if (animated_list == null || animatedListWrapper == null) {
            return true;
        }

        if (animated_list.getChildCount() > 0) {
            int bottomOfLastItem = animated_list.getChildAt(animated_list.getChildCount() - 1).getBottom();
            int layoutBottom = animatedListWrapper.getBottom();

            return (bottomOfLastItem > layoutBottom) ? true : false;
        } else {
            return true;
        }
    }

    /**
     * After 2000 ms, if the list cannot scroll, the current paddings are saved and the bottom is
     * set to top plus 85% of footerHeight. For example, footerHeight 56 and top 0 give (int) 47.6
     * = 47 px.
     */
    private void makeAnimatedListScrollable() {
        animated_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                // if list view is not scrollable add some padding at the bottom
                if (!isAnimatedListScrollable()) {
                    left = animated_list.getPaddingLeft();
                    right = animated_list.getPaddingRight();
                    top = animated_list.getPaddingTop();
                    int offset = (int) (footerHeight * .85);
                    animated_list.setPadding(left, top, right, top + offset);
                    paddingModified = true;
                }
            }
        }, 2000);
    }

    private void backToOriginalPaddings() {
        // Only undoes padding set by makeAnimatedListScrollable; otherwise the current padding is
        // left alone.
        if (paddingModified) {
            animated_list.setPadding(left, top, right, top);
            paddingModified = false;
        }
    }

    private void runFooterCorrectionLogic() {
        // Resets first so the check starts from the unpadded list.
        backToOriginalPaddings();
        makeAnimatedListScrollable();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUnlock event) {
        // An unlock event clears a running reload only when unlock is true; whenever no reload is
        // running afterwards, a new load starts. For example, startReload true with unlock false
        // stays true and nothing loads.
        if (startReload) {
            startReload = !event.unlock;
        }
        if (!startReload)
            OnGetOrdersDetails();
    }
}
