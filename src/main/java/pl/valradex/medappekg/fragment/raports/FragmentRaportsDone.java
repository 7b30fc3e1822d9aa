/*
 * Shows the patient's finished reports grouped by medical facility, and lets the user sort, filter
 * and refresh them. After the first layout, getAllRaports asks the host to download the reports;
 * when the base class receives the finished event, EndSuccess reloads listRaports and items from
 * the local ActiveAndroid database, one group per facility. The filter dialog answers through
 * onActivityResult with request code 1, and the filtered groups are rebuilt from listRaports,
 * while clearFilter and EndSuccess rebuild from the database. sortNew records which direction the
 * sort button applies next, and each rebuild then notifies the adapter and expands the groups.
 */
package pl.valradex.medappekg.fragment.raports;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.example.Models.PdfReport;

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

import pl.valradex.ecgcore.Events.NetworkEvent;
import pl.valradex.ecgcore.Groups.GroupDone;
import pl.valradex.ecgcore.Helper.Clinic;
import pl.valradex.ecgcore.Helper.DateRangeSort;
import pl.valradex.ecgcore.Interfaces.IOnShowRaports;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.dialogfragment.FilterPatietRaportsDialogFragment;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.filters.FilterGavernor;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.AActivityDrawerMain;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragmentRaportsDone extends AFragmentRaports implements IOnShowRaports {

    @BindView(R.id.animatedListWrapper)
    protected LinearLayout animatedListWrapper;

    /**
     * Passed as the quick-return footer's minimum translation, so scrolling can push the footer
     * down by its full height.
     */
    @BindDimen(R.dimen.footer_height)
    int footerHeight;

    /**
     * Paddings restored by backToOriginalPaddings, where the bottom padding reuses top.
     */
    private int left;
    private int right;
    private int top;

    /**
     * Visible while a download runs; see setRefreshStatus.
     */
    @BindView(R.id.synchronizeLayout)
    RelativeLayout synchronizeLayout;

    public static FragmentRaportsDone newInstance() {

        FragmentRaportsDone fragment = new FragmentRaportsDone();
        // An empty Bundle still makes getArguments non-null, so onCreate takes the user from
        // onPersistedData.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach in the base class has already registered this fragment, and EventBus throws on
        // a second registration, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getArguments() != null) {

            if (onPersistedData != null) {
                this.userItem = onPersistedData.onGetUserItem();
                this.isEmergency = onPersistedData.onGetEmergencyMode();
            }
            // A user passed under SERIALIZABLE_USER_ITEM overrides the persisted one; when the key
            // is missing the value is null and the instanceof check fails.
            if (getArguments().getSerializable("SERIALIZABLE_USER_ITEM") instanceof UserItem)
                userItem = (UserItem) getArguments().getSerializable("SERIALIZABLE_USER_ITEM");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_raports_done, container, false);

        unbinder = ButterKnife.bind(this, view);
        initializedListView(view);

        InitializeFooter(view);
        // footer and relativeLayout refer to the same view; footer is the one
        // setVisibileLayoutNotData hides.
        footer = ButterKnife.findById(view, R.id.footer);
        // Posted to the view's queue so the download and the keyboard hiding run after the view is
        // attached.
        view.post(new Runnable() {
            @Override
            public void run() {

                // Without a user there is no patient id to query; a later NetworkEvent can still
                // start the download.
                if (userItem != null)
                    getAllRaports();

                if (getActivity() != null) {

                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);

                }
            }
        });

        return view;
    }

    protected void InitializeFooter(View view) {
        relativeLayout = ButterKnife.findById(view, R.id.footer);
        filterButton = ButterKnife.findById(view, R.id.filter_img);
        deleteFilter = ButterKnife.findById(view, R.id.deleteFilter);
        deleteFilter.setVisibility(View.GONE);

        filterButton.setVisibility(View.VISIBLE);


        // Quick-return behaviour: the footer moves with list scrolling by at most footerHeight.
        animated_list.setOnScrollListener(new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
                .footer(relativeLayout).minFooterTranslation(footerHeight)
                .isSnappable(true).build());

        animated_list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                    @Override
                    public void onGroupCollapse(int groupPosition) {
                        if(groupPosition != (animated_list.getExpandableListAdapter().getGroupCount() - 1)) {
                            if (animated_list.isGroupExpanded(groupPosition))
                                makeAnimatedListScrollable();
                        }
                    }
                });

        animated_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        if(groupPosition != (animated_list.getExpandableListAdapter().getGroupCount() - 1)) {
                            if (animated_list.isGroupExpanded(groupPosition))
                                makeAnimatedListScrollable();
                        }
                    }
                });

        makeAnimatedListScrollable();

    }
    /**
     * Wywoluje sie po wcisnieciu buttona sortuj na footerze i odpowiada za odwrocenie kolejnosci sortowania raportow i sekcji
     */
    @OnClick(R.id.backward_img)
    void onSortButton() {
        // sortNew true means the next press sorts descending. After a load, groups are in
        // ascending name order and reports in OrderId descending order; the first press gives
        // groups B, A with reports descending, and the second gives A, B with reports ascending.
        if (sortNew) {
            SortZA();

        } else {

            SortAZ();

        }

        sortNew = !sortNew;

        adapter.notifyDataSetChanged();
        runFooterCorrectionLogic();
    }

    /**
     * Wywoluje sie po wcisnieciu przycisku filtruj na footerze odpowiada za włączenie dialodFragment filtrujacego
     */
    @OnClick(R.id.filter_img)
    void onClickFilterButton() {
        backToOriginalPaddings();
        boolean isEdit = false;
        Date today = new Date();

        // Earliest date the dialog offers; the upper bound is the current time.
        Date minDate = DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy");

        // The clinic list is built only once, from the loaded reports, with repeated names removed
        // in first-seen order. Later openings reuse the current filterUtils and mark the dialog as
        // editing it.
        if (filterUtils == null) {

            HashSet<String> facilityNames = new LinkedHashSet<String>();
            for (PdfReport ord : listRaports) {

                facilityNames.add(ord.getMedicalFacilityName());
            }
            List<Clinic> listClinics = new ArrayList<>();
            for (String s : facilityNames)
                listClinics.add(new Clinic(s));


            filterUtils = new FilterUtils(listClinics, new DateRangeSort());


        } else {
            isEdit = true;
        }

        FilterPatietRaportsDialogFragment df = FilterPatietRaportsDialogFragment.newInstance(minDate, today, filterUtils, isEdit);
        // Request code 1 is what onActivityResult checks before applying the returned filter.
        df.setTargetFragment(this, 1);
        df.show(getFragmentManager(), "this");
    }

    /**
     * Reverses both orders by swapping the comparison arguments: reports by OrderId descending
     * inside each group, then groups by facility name descending.
     */
    private void SortZA() {
        for (GroupDone gd : items) {
            Collections.sort(gd.list, new Comparator<PdfReport>() {
                public int compare(PdfReport lhs, PdfReport rhs) {

                    return rhs.getOrderId().compareTo(lhs.getOrderId());

                }
            });
        }
        Collections.sort(items, new Comparator<GroupDone>() {
            public int compare(GroupDone lhs, GroupDone rhs) {

                return rhs.head.compareTo(lhs.head);

            }
        });

    }

    /**
     * Ascending counterpart of SortZA: reports by OrderId inside each group, then groups by
     * facility name.
     */
    private void SortAZ() {
        for (GroupDone gd : items) {
            Collections.sort(gd.list, new Comparator<PdfReport>() {
                public int compare(PdfReport lhs, PdfReport rhs) {

                    return lhs.getOrderId().compareTo(rhs.getOrderId());

                }
            });
        }

        Collections.sort(items, new Comparator<GroupDone>() {
            public int compare(GroupDone lhs, GroupDone rhs) {

                return lhs.head.compareTo(rhs.head);

            }
        });

    }

    /**
     * Wywoluje sie po wcisnieciu deleteFilter usuwa filtracje i wczytuje raporty ponownie z bazy danych
     */
    @OnClick(R.id.deleteFilter)
    void clearFilter() {
        // The background step does nothing; the task shows pdInfo in onPreExecute and does the
        // whole reload in onPostExecute.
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
                // Runs on the UI thread, where the adapter shares items, right before
                // notifyDataSetChanged.
                filterUtils = null;
                // Emptied because ReadFromDetabase appends to listRaports.
                listRaports.clear();
                adapter.getItems().clear();
                ReadFromDetabase();

                // ReadFromDetabase leaves reports in OrderId descending order; SortAZ makes them
                // ascending, which matches sortNew being true.
                SortAZ();
                adapter.notifyDataSetChanged();
                expandGroup();
                pdInfo.dismiss();
                deleteFilter.setVisibility(View.GONE);
                runFooterCorrectionLogic();
                setVisibileLayoutNotData();
            }
        }.execute();


    }

    /*
    * Wykonaj synchronizację raportow z serwerem
    * */
    public void getAllRaports() {
        // startRefresh blocks a second download while one is running; EndSuccess clears it, or it
        // is cleared at once when there is no host interface.
        if (!this.startRefresh) {
            setRefreshStatus(true);
            if (iTaskFragmentInterfaces != null)
                iTaskFragmentInterfaces.startDownloadData(EFragmentType.Reports);
            else
                setRefreshStatus(false);
        }

        // Runs even when a download was already running: the active filter is dropped, because the
        // reload rebuilds items unfiltered.
        deleteFilter.setVisibility(View.GONE);
        filterUtils = null;

    }

    public void setRefreshStatus(boolean value) {
        this.startRefresh = value;
        if (value && synchronizeLayout != null) {
            synchronizeLayout.setVisibility(View.VISIBLE);
        } else if (synchronizeLayout != null)
            synchronizeLayout.setVisibility(View.GONE);
    }


    public void EndSuccess() {
        // Kept in asyncTaskSynchronize so that the base onDetach can cancel it before
        // onPostExecute touches the views.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Both lists are cleared first because ReadFromDetabase only appends; this runs on
                // the UI thread, where the adapter reads items.
                listRaports.clear();
                items.clear();
                ReadFromDetabase();

                // A fresh load has groups ascending, so the next sort press goes descending.
                sortNew = true;
                adapter.notifyDataSetChanged();
                expandGroup();
                setVisibileLayoutNotData();
                // Clears startRefresh so that getAllRaports can start a new download.
                setRefreshStatus(false);
            }
        };

        asyncTaskSynchronize.execute();
    }


    /**
     * Czyta Raporty z bazy danych i tworzy je w sekcjach
     */
    private void ReadFromDetabase() {

        // Builds one group per facility name in ascending name order, appending to both items and
        // listRaports.
        if (userItem != null) {
            List<String> facilityNames = new ArrayList<>(getMedicalFacilityNames());

            for (String s : facilityNames)
                items.add(createNewGroupDone(s));
            sortNew = true;

        } else if (onPersistedData != null) {
            // Without a user, tries the persisted one and recurses once; if that is also null,
            // nothing is loaded and items stays as it was.
            userItem = onPersistedData.onGetUserItem();
            if (userItem != null)
                ReadFromDetabase();
        }
    }

    /**
     * Tworzy sekcje adaptera wedlug nazwy placowki medycznej
     */
    private void CreateSectionMedicalFacility(List<PdfReport> list) {

        // Only items is rebuilt; listRaports keeps every loaded report, so a later filter starts
        // from the full set again.
        items.clear();

        // LinkedHashSet drops repeated names but keeps first-seen order; for example, reports from
        // A, B, A give groups A and B.
        HashSet<String> facilityNames = new LinkedHashSet<>();

        for (PdfReport ord : list) {

            facilityNames.add(ord.getMedicalFacilityName());
        }
        for (String string : facilityNames) {
            GroupDone group = new GroupDone();
            group.head = string;
            createChildReports(string, group, list);
            items.add(group);
        }

        // Groups end up by name ascending and reports by OrderId ascending; with sortNew true, the
        // next press goes descending.
        SortAZ();
        sortNew = true;

    }

    /**
     * Zwraca nazwy placowek medycznych z raportami pacjenta
     */
    private ArrayList<String> getMedicalFacilityNames() {

        // The query returns one row per report, so names repeat; the LinkedHashSet removes repeats
        // while keeping the query's ascending order, for example A, A, B gives [A, B].
        HashSet<String> id = new LinkedHashSet<>();

        String where = "select MedicalFacilityName from PdfReport " +
                " where PatientId = " + this.userItem.getIdServera()+
                "  ORDER BY MedicalFacilityName ASC";

        Cursor result = Cache.openDatabase().rawQuery(where, null);

        // moveToFirst is false when there are no rows, which yields an empty list.
        if (result.moveToFirst()) {
            do {
                id.add(result.getString(result.getColumnIndexOrThrow("MedicalFacilityName")));

            } while (result.moveToNext());
        }

        result.close();
        return new ArrayList<>(id);
    }

    /**
     * Tworze grupe z bazy danych w formacie GroupDone dla danej placowki medycznej
     */
    private GroupDone createNewGroupDone(String medicalFacility) {

        // The facility name is bound as the LIKE argument; reports come highest OrderId first.
        List<PdfReport> reports = new Select().from(PdfReport.class)
                .where("PatientId = " + this.userItem.getIdServera()+    " and MedicalFacilityName LIKE ? ",
                        medicalFacility)
                .orderBy("OrderId DESC")
                .execute();
        // listRaports becomes the concatenation of all groups, and it is later the source for both
        // the filter's clinic list and the filtering itself.
        listRaports.addAll(reports);

        return new GroupDone(reports, medicalFacility);
    }







    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Result Filtru
        if (requestCode == 1 && data != null) {

            // The dialog returns the edited FilterUtils, which replaces the current one and is
            // applied to the full listRaports rather than to the groups already shown.
            Serializable serializable = data.getSerializableExtra("SERIALIZABLE_FILTER_UTILS");
            if (serializable != null) {
                filterUtils = (FilterUtils) serializable;
                List<PdfReport> list = FilterGavernor.filterRaport(listRaports, filterUtils, MyApplication.getContext());

                CreateSectionMedicalFacility(list);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            expandGroup();
                            deleteFilter.setVisibility(View.VISIBLE);
                            backToOriginalPaddings();
                            setVisibileLayoutNotData();
                        }
                    });
                    this.makeAnimatedListScrollable();
                }
            }


        } else if (requestCode == 3)// Result Synchronize
        {
            // A synchronize result only needs a reload while a filter is active.
            if (filterUtils != null)
                clearFilter();

        } else if (resultCode == 2) {

            if (getView() != null && getActivity() != null) {
                ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());
            }

            setVisibileLayoutNotData();
        } else if (data == null)// Result Filtru Data EQUAlS == NULL wyczysc wybrana filtrowanie
        {
            // Also reached for request code 1 when data is null and resultCode is not 2, for
            // example when the dialog returns with no data, which removes the current filter.
            clearFilter();
            if (getView() != null && getActivity() != null) {
                ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }


    private boolean isAnimatedListScrollable() {
        boolean scrollable = true;
        if (animated_list != null && animatedListWrapper != null) {
            if(animated_list.getChildCount() > 0) {
                int bottomOfLastItem = animated_list.getChildAt(animated_list.getChildCount() - 1).getBottom();
                int layoutBottom = animatedListWrapper.getBottom();
                if (bottomOfLastItem <= layoutBottom) {
                    scrollable = false;
                }
            }
        }
        return scrollable;
    }

    private boolean paddingModified = false;

    private void makeAnimatedListScrollable() {
    }

    private void backToOriginalPaddings() {
        if (paddingModified) {
            paddingModified = false;
        }
        this.animated_list.setPadding(left, top, right, top);
    }

    private void runFooterCorrectionLogic() {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {

        // Retries the download when connectivity returns and nothing has been loaded;
        // getAllRaports ignores the call while a download is running.
        if(event.isInternetConnected() && listRaports.size() == 0) {
            getAllRaports();
        }
    }

}
