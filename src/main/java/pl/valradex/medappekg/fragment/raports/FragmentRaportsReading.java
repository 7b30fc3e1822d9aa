/*
 * Shows the PDF reports for one reading, grouped under medical facility names in an expandable
 * list. When the activity is created, or when the toolbar refresh item is tapped while a network
 * is available, it shows a sync overlay and asks the host to download report data for the reading.
 * When the host later calls EndSuccess, a background task reads the reports from the local
 * database. If the reading's status is described, the task also puts a synthetic report for the
 * reading itself first. On the UI thread, listRaports and items are then rebuilt, grouped, sorted
 * and pushed to the adapter, and the overlay is hidden. onCreate must read the id and user before
 * onActivityCreated starts the download, and the ButterKnife views must be bound before
 * setRefreshStatus runs.
 */
package pl.valradex.medappekg.fragment.raports;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.PdfReport;
import com.example.Models.Readings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import pl.valradex.ecgcore.Groups.GroupDone;
import pl.valradex.ecgcore.Helper.PdfRaportDB;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.medappekg.R;

public class FragmentRaportsReading extends AFragmentRaports implements Toolbar.OnMenuItemClickListener {
    /**
     * Widoki ButterKnife
     **/
    @BindView(R.id.synchronizeLayout)
    RelativeLayout synchronizeLayout;

    /**
     * Stays 0 when the fragment has no arguments; 0 skips the synthetic described-reading report
     * in EndSuccess but is still passed to the download and the database query.
     */
    private int readingId;
    /**
     * Filled from a string resource in onCreateView and used as the facility name of the synthetic
     * report, so that report falls under its own group unless a stored report carries the same
     * name.
     */
    String medicalFacality = null;



    public FragmentRaportsReading() {
    }


    public static FragmentRaportsReading newInstance(int readingId) {
        FragmentRaportsReading fragment = new FragmentRaportsReading();
        Bundle args = new Bundle();
        // onCreate reads the id back under the same key, so both strings must stay equal.
        args.putInt("SERIALIZABLE_READINGS", readingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readingId = getArguments().getInt("SERIALIZABLE_READINGS");
        }
        // Without the persisted-data callback userItem keeps the base class value; if that is
        // null, ReadFromDetabase returns an empty list.
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
            isEmergency = onPersistedData.onGetEmergencyMode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(pl.valradex.medappekg.R.layout.fragment_raports_reading, container, false);
        // Binding must come before anything touches synchronizeLayout, since setRefreshStatus
        // dereferences it.
        unbinder = ButterKnife.bind(this, view);
        medicalFacality = getActivity().getString(pl.valradex.medappekg.R.string.exam_report);
        InitializeToolbar(view);
        initializedListView(view);
        return view;
    }

    /**
     * Also records the flag in startRefresh; callable only after onCreateView has bound the views.
     */
    public void setRefreshStatus(boolean value) {
        startRefresh = value;
        if (value)
            synchronizeLayout.setVisibility(View.VISIBLE);
        else
            synchronizeLayout.setVisibility(View.GONE);
    }

    private void InitializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(pl.valradex.medappekg.R.string.menu_title_raports).toUpperCase());
        toolbar.inflateMenu(pl.valradex.medappekg.R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onCreateView, so the overlay view already exists.
        getAllRaports();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_synchronize:
                // The refresh only starts when ECGUtils.IsNetwork returns true; otherwise the tap
                // does nothing, and false is returned either way.
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    getAllRaports();
                }
                break;
        }
        return false;
    }

    public void getAllRaports() {
        // The overlay is shown before the request and is hidden only at the end of EndSuccess's
        // onPostExecute.
        setRefreshStatus(true);
        if (iTaskFragmentInterfaces != null)
            iTaskFragmentInterfaces.startDownloadDataId(EFragmentType.Reports, readingId);
    }

    /**
     * Returns an empty list when there is no user, so the list then holds at most the synthetic
     * report.
     */
    private List<PdfReport> ReadFromDetabase() {
        if(userItem!=null)
            return  PdfRaportDB.getAllPdfRaportReadings(readingId);
        return new ArrayList<>();
    }

    @Override
    public void EndSuccess() {

        // The results are collected in the task's own loaded list off the UI thread; listRaports,
        // items and the adapter are touched only in onPostExecute.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            private final List<PdfReport> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                loaded.addAll(ReadFromDetabase());
                if (readingId != 0) {
                    Readings readings = ReadingsDB.getOneReading(readingId);
                    if (readings != null && readings.getStatus().equals("Status.Described")) {
                        PdfReport pdfReport = new PdfReport();
                        if (readings.getPdfPath() != null) {
                            pdfReport.setAndroidPath(readings.getPdfPath());
                        }
                        // Order id 0 matters for the descending sort: if a stored report shares
                        // this facility name, this one lands after any reports with positive order
                        // ids.
                        pdfReport.setReadingRootId(0);
                        pdfReport.setLastUpdateDate(readings.getLastUpdateDate());
                        pdfReport.setMedicalFacilityName(medicalFacality);
                        pdfReport.setPatientId(readings.getPatientId());
                        pdfReport.setOrderId(0);
                        pdfReport.setOnlyHead(false);
                        pdfReport.setStatus("ready");
                        pdfReport.setReadingId(readings.getIdSerwer());
                        // Inserting at index 0 makes this report's facility name the first one
                        // seen, so its group is built first.
                        loaded.add(0, pdfReport);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Both lists are emptied before refilling, so repeated refreshes do not duplicate
                // reports or groups.
                if (listRaports.size() > 0)
                    listRaports.clear();
                if (items.size() > 0)
                    items.clear();
                listRaports.addAll(loaded);
                // Grouping must run after listRaports is refilled and before the adapter is
                // notified and groups are expanded.
                FragmentRaportsReading.this.CreateSectionMedicalFacility();
                // The lists are swapped and the adapter notified on the UI thread only after the
                // background load finishes.
                adapter.notifyDataSetChanged();
                expandGroup();
                setVisibileLayoutNotData();
                setRefreshStatus(false);
            }
        };
        asyncTaskSynchronize.execute();
    }

    /**
     * Tworzy sekcji ordeerow
     */
    private void CreateSectionMedicalFacility() {
        // The LinkedHashSet keeps first-seen order and drops duplicates: reports from facilities
        // A, B, A give groups A then B.
        HashSet<String> facilityNames = new LinkedHashSet<>();
        for (PdfReport ord : listRaports) {
            facilityNames.add(ord.getMedicalFacilityName());
        }
        for (String s : facilityNames) {
            GroupDone group = new GroupDone();
            group.head = s;
            // The facility name, the new group and the full report list are handed to
            // createChildReports; the sort below then works on group.list.
            createChildReports(s, group, listRaports);
            items.add(group);
        }
        for (GroupDone group : items) {
            // Each group is sorted by order id, highest first; for example, ids 3, 7 and 0 end up
            // as 7, 3, 0.
            Collections.sort(group.list, new Comparator<PdfReport>() {
                @Override
                public int compare(PdfReport lhs, PdfReport rhs) {
                    return rhs.getOrderId().compareTo(lhs.getOrderId());
                }
            });
        }
    }

}
