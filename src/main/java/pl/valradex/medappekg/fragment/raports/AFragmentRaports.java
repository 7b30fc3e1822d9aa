/*
 * Provides the shared behaviour of the report list screens: a grouped expandable list of PDF
 * reports, opening a report's PDF and opening its statistics. Requests go out through the host
 * activity's ITaskFragmentInterfaces after the progress dialog pd is shown. Results come back as
 * ApiEvents on the EventBus, where onApiEvents either shows the stored file, opens the statistics
 * or calls the subclass's EndSuccess, and then dismisses pd. onAttach sets the interface and
 * registers for events, and onDetach clears both, so requests only work while the fragment is
 * attached. items is the list the adapter displays; subclasses refill it in place and then notify
 * the adapter.
 */
package pl.valradex.medappekg.fragment.raports;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.Models.PdfReport;
import com.example.Models.ReadingEventReport;
import com.example.Models.Readings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Groups.GroupDone;
import pl.valradex.ecgcore.Helper.PdfRaportDB;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.Interfaces.IOnShowRaports;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.services.SServiceOpenFile;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.raports.adapters.RaportDoneAdapter;
import pl.valradex.medappekg.fragment.statistics.FragmentStatisticExamParent;

public abstract class AFragmentRaports extends AFragmentNoDrawerMain implements IOnShowRaports
{

    protected RaportDoneAdapter adapter;
    protected AnimatedExpandableListView animated_list;
    /**
     * Reports loaded by the subclass, kept apart from items so that a filter can always be applied
     * to the full set again.
     */
    protected List<PdfReport> listRaports = new ArrayList<>();
    /**
     * Final so that the reference handed to the adapter in initializedListView never changes; the
     * contents are rebuilt in place.
     */
    protected final List<GroupDone> items = new ArrayList<>();
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;
    protected RelativeLayout footer;
    /**
     * True while a server download of the report list runs; subclasses use it to refuse a second
     * start.
     */
    protected boolean startRefresh = false;

    /**
     * Called from onApiEvents when the PdfReport event arrives, meaning the report list download
     * finished; the subclass reloads its data there.
     */
    public abstract void EndSuccess();

    public AFragmentRaports()
    {

    }

    @Override
    public void SetActionBar()
    {


    }

    /**
     * Odpowiada za dodawanie do grupy raportow z danej placowki medycznej
     */
    protected void createChildReports(String medicalFacility, GroupDone group, List<PdfReport> list)
    {

        // Appends matching reports in list order; entries already in group.list are kept, so the
        // group should be empty on entry.
        for(PdfReport od:list)
        {
            if(od.getMedicalFacilityName().equals(medicalFacility))
            {
                group.list.add(od);
            }
        }
    }
    protected void expandGroup() {

        // Expands each group from index 0 to the adapter's group count, so all reports are visible
        // after a reload or filter.
        for(int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++)
            animated_list.expandGroup(i);
    }

    protected void setVisibileLayoutNotData() {

        // Shows the empty-state layout only when there are no groups; in every branch a non-null
        // footer ends up GONE.
        if (items.size() == 0)
        {
            layout_not_data.setVisibility(View.VISIBLE);
            if (filterUtils == null && footer != null) {
                footer.setVisibility(View.GONE);
            } else if (footer != null) {

                footer.setVisibility(View.GONE);
            }

        } else {

            layout_not_data.setVisibility(View.GONE);
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }
        }
    }
    protected void initializedListView(View view) {

        layout_not_data = (LinearLayout) view.findViewById(R.id.layout_not_data);
        animated_list = (AnimatedExpandableListView) view.findViewById(R.id.animated_list);
        // The adapter receives items and this fragment, which implements IOnShowRaports.
        adapter = new RaportDoneAdapter(MyApplication.getContext(), items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);
    }


    @Override
    public void GetPdfFile(PdfReport itemPdfReport)
    {
        // pd stays visible until onApiEvents receives PdfReportFile or PdfReportFileRoot and
        // dismisses it.
        pd.setMessage(getString(R.string.v_raport_download));
        pd.show();

        // A nonzero readingRootId means the file is fetched by order id as PdfFile; a
        // readingRootId of 0 means it is fetched by the report's own reading id as PdfFileRoot.
        // For example, rootId 7 with orderId 42 requests PdfFile 42, and rootId 0 with readingId 9
        // requests PdfFileRoot 9.
        if(iTaskFragmentInterfaces!= null && itemPdfReport.getReadingRootId() != 0) {
            iTaskFragmentInterfaces.startDownloadDataId(EFragmentType.PdfFile,itemPdfReport.getOrderId());
        }else if(iTaskFragmentInterfaces!= null && itemPdfReport.getReadingRootId() == 0) {
            iTaskFragmentInterfaces.startDownloadDataId(EFragmentType.PdfFileRoot,itemPdfReport.getReadingId());
        }

    }

    @Override
    public void ShowPdfFile(String pathFile)
    {
        SServiceOpenFile.OpenFile(pathFile, MyApplication.getContext());
    }
    @Override
    public void ErrorShowFilePdf() {
        // The alert needs an activity; while detached the error is not shown.
        if(getActivity() != null) {
            SweetAlertDialogInfo.errorMessage(getString(R.string.v_raport_download_error), getActivity()).show();
        }
    }
    @Override
    public void ShowStatisticFragment(int readingRootId,int orderId)
    {
        // Dismissed in openStatistic once the StatisticOrder event arrives.
        pd.setMessage(getString(R.string.download_statistics));
        pd.show();
        if(iTaskFragmentInterfaces != null)
            iTaskFragmentInterfaces.startDownloadDataStatistic(EFragmentType.StatisticReport,readingRootId,orderId);
    }

    public void openStatistic(int id)
    {

        // An IOException leaves report null, so a read failure and a missing record both end in
        // the error toast.
        ReadingEventReport report =null ;
        try {
            report = SStorageDataECG.ReadStatisticPerOrder(MyApplication.getContext(),userItem.getUserName(),id);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(report != null) {
            startFragmentStatisticExamParent(report);
        }else
            Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.download_statistics_error),Toast.LENGTH_SHORT).show();

        pd.dismiss();

    }
    public void startFragmentStatisticExamParent(ReadingEventReport report)
    {
        FragmentStatisticExamParent fr = FragmentStatisticExamParent.newInstance(report);
        // Replaces the whole activity content and adds the transaction to the back stack, so Back
        // returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content,fr,"this").addToBackStack(null).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered before the interface check; FragmentRaportsDone.onCreate checks isRegistered
        // so that it does not register a second time.
        EventBus.getDefault().register(this);
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ITaskFragmentInterfaces");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // cancel(false) does not interrupt the background step, but AsyncTask then skips
        // onPostExecute, so the list is not rebuilt after the fragment has left its activity.
        if (asyncTaskSynchronize != null) {
            asyncTaskSynchronize.cancel(false);
        }

        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);

    }

    /**
     * Delivered on the main thread, so the dialog and views are touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents event) {

        switch (event.apiType) {

            case PdfReportFile:

                // An id of 0 means there is no stored report to show, and it is handled as a
                // download error.
                if(event.id != 0)
                {
                    // Looks up the PdfReport by the event id; a null or empty androidPath counts
                    // as an error.
                    PdfReport reportsRaports = PdfRaportDB.getOnePdfRaport(event.id);

                    if(!StringUtils.isEmptyOrNull(reportsRaports.getAndroidPath()))
                        ShowPdfFile(reportsRaports.getAndroidPath());
                    else
                        ErrorShowFilePdf();
                }
                else
                    ErrorShowFilePdf();

                pd.dismiss();

                break;
            case StatisticOrder:

                openStatistic(event.id);

                break;

            case PdfReport:
                EndSuccess();
                break;
            case PdfReportFileRoot:

                if(event.id != 0)
                {
                    // Same handling as PdfReportFile, but the file path comes from the Readings
                    // row with this id.
                    Readings readings = ReadingsDB.getOneReading(event.id);

                    if(!StringUtils.isEmptyOrNull(readings.getPdfPath()))
                        ShowPdfFile(readings.getPdfPath());
                    else
                        ErrorShowFilePdf();
                }
                else
                    ErrorShowFilePdf();

                pd.dismiss();
                break;

        }
    }
}
