/*
 * Lists CTG recordings found on a USB storage device and uploads them as exam files. setRoot scans
 * top-level DATA folders and turns each file into a timed entry with checkTime. It sorts the
 * entries, and grupExams merges back-to-back files into one exam, shown by ZuzaAdapter. Choosing
 * the save action copies each exam's files into one temporary file on a background task, builds
 * its ExamFileDB record and starts uploading the first exam. Each UploadExamFile event then
 * deletes the sent files from the device and starts the next, until fileList is empty and the
 * screen closes; a USB detach or read error dismisses the progress dialog and leaves the screen.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.Enums.EExamTypes;
import com.example.Models.ExamFileDB;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.UsbFileInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Interfaces.IUsbConnection;
import pl.valradex.ecgcore.Models.ZuzaFile;
import pl.valradex.ecgcore.Models.ZuzaFileDetails;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.UsbUtils;
import pl.valradex.ecgcore.blobs.BlobUploadZuzaFile;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.services.SSendKtgZuzaFile;
import pl.valradex.medappekg.R;

public class FragmentZuzaKtgList extends AFragmentNoDrawerMain implements BlobUploadZuzaFile.OnProgess {

    RecyclerView rvContents;
    Toolbar toolbar;
    ZuzaAdapter adapter;
    /**
     * Grouped exams shown and uploaded; null until setRoot runs, and it shrinks by one each time
     * an upload succeeds.
     */
    List<ZuzaFile> fileList;
    /**
     * Set by setRoot together with the scanned root; this class only stores it.
     */
    public FileSystem currentFs;
    LinearLayout noDataLayout;
    RelativeLayout progressLayout;

    /**
     * Count of successful uploads, added to the remaining list size so the progress label keeps
     * its total while fileList shrinks.
     */
    int sentExams = 0;

    ITaskFragmentInterfaces iTaskFragmentInterfaces;
    /**
     * Set in onAttach and cleared in onDetach; while null, no further upload is started.
     */
    IUsbConnection iUsbConnection;
    /**
     * Created in onCreateView with this fragment as its progress listener, and cleared in
     * onDetach.
     */
    SSendKtgZuzaFile sSendKtgZuzaFile;


    public FragmentZuzaKtgList() {

    }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read.
     */
    public static FragmentZuzaKtgList newInstance() {
        FragmentZuzaKtgList f = new FragmentZuzaKtgList();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDetach, so USB and upload events reach the
        // fragment from creation until it is detached.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_zuzaktg_list, container, false);
        rvContents = (RecyclerView) v.findViewById(R.id.rvContents);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        noDataLayout = (LinearLayout) v.findViewById(R.id.layout_not_data);
        progressLayout = (RelativeLayout) v.findViewById(R.id.synchronizeLayout);

        // The progress dialog runs from 0 to 100 for the copy phase; sendExam and onApiEvents
        // reuse it for the upload phase.
        pd.setMessage(getString(R.string.msg_zuza_prepare_exams));
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(100);

        sSendKtgZuzaFile = new SSendKtgZuzaFile(this.onPersistedData, this);

        if (toolbar != null) {
            super.ToolbarInitialize(toolbar);
            toolbar.setTitle(getResources().getString(R.string.text_add_exam));
            toolbar.inflateMenu(R.menu.menu_add_exam);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // The background copy only starts for the save item with a network available;
                    // every other case shows the network error toast.
                    if (item.getItemId() == R.id.action_save && ECGUtils.isNetwork(getContext())) {
                        if (fileList.size() > 0) {
                            // Copying reads from the USB device, so it runs on the thread pool,
                            // with the dialog shown first in onPreExecute on the UI thread.
                            asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // The label starts at 1 of N, N being the number of grouped
                                    // exams.
                                    pd.setProgressNumberFormat("1/" + fileList.size());
                                    pd.setIndeterminate(false);
                                    pd.show();
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    sendExam(fileList);
                                    return null;
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.text_conncect_network_error_1, Toast.LENGTH_SHORT).show();
                    }

                    return false;
                }
            });
        }

        // Built before any scan, so the adapter starts with a null list and shows no rows until
        // setRoot calls notifyChanged.
        initRecyclerView();

        return v;
    }

    private void initRecyclerView() {
        adapter = new ZuzaAdapter(getContext(), fileList);
        rvContents.setAdapter(adapter);
        rvContents.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private List<ZuzaFileDetails> findExamFiles(UsbFile[] files) {

        List<UsbFile> filesList = Arrays.asList(files);
        List<ZuzaFileDetails> workList = new ArrayList<>();

        for (UsbFile f : filesList) {
            // Only top-level directories named exactly DATA are searched; their direct children
            // are the candidate recordings and other entries are skipped.
            if (!(f.isDirectory() && f.getName().equals("DATA"))) {
                continue;
            }
            // An IOException while listing one DATA folder is logged and the remaining folders are
            // still scanned.
            try {
                for (int i = 0; i < f.listFiles().length; i++) {
                    // checkTime returns null for rejected files, so only timed entries are kept.
                    ZuzaFileDetails zuz = checkTime(f.listFiles()[i]);
                    if (zuz != null) {
                        workList.add(zuz);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // grupExams relies on this ascending start order, since it only compares each entry with
        // the next one.
        Collections.sort(workList, new Comparator<ZuzaFileDetails>() {
            public int compare(ZuzaFileDetails o1, ZuzaFileDetails o2) {
                return o1.getStartExamDate().compareTo(o2.getStartExamDate());
            }
        });

        return workList;
    }

    // Start time is taken from the file name (HHmmss) on the day of the last modification,
    // end time is the last modification; files shorter than 5 seconds are skipped.
    public ZuzaFileDetails checkTime(UsbFile usbFile) {

        // fileTime first holds the last-modified instant, which becomes the end of the exam.
        Calendar fileTime = Calendar.getInstance();
        fileTime.setTimeInMillis(usbFile.lastModified());

        long timeStampEndExam = fileTime.getTimeInMillis();

        Calendar fileTime2 = Calendar.getInstance();
        // fileTime2 takes the calendar date of the last modification; its time of day is replaced
        // below.
        fileTime2.set(fileTime.get(Calendar.YEAR), fileTime.get(Calendar.MONTH), fileTime.get(Calendar.DAY_OF_MONTH));
        try {
            // The file name parsed as HHmmss supplies the start time of day; if parsing fails,
            // fileTime keeps the modification time, so start and end fall in the same second and
            // the check below rejects the file.
            fileTime.setTimeInMillis(new SimpleDateFormat("HHmmss").parse(usbFile.getName()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: a file modified at 14:30:20 and named 143000 gets start 14:30:00 and end
        // 14:30:20 on that day, 20 seconds, so it is kept.
        fileTime2.set(Calendar.HOUR_OF_DAY, fileTime.get(Calendar.HOUR_OF_DAY));
        fileTime2.set(Calendar.MINUTE, fileTime.get(Calendar.MINUTE));
        fileTime2.set(Calendar.SECOND, fileTime.get(Calendar.SECOND));

        long timeStampStartExam = fileTime2.getTimeInMillis();

        // Seconds are compared after integer division, so a span of 5 seconds or less returns
        // null.
        if (timeStampEndExam / 1000 - timeStampStartExam / 1000 > 5) {
            ZuzaFileDetails tmp = new ZuzaFileDetails();
            tmp.setFile(usbFile);
            tmp.setStartExamDate(new Date(timeStampStartExam));
            tmp.setEndExamDate(new Date(timeStampEndExam));

            return tmp;
        }
        return null;
    }

    // Joins consecutive files into one exam while the gap between them is at most one second.
    public List<ZuzaFile> grupExams(List<ZuzaFileDetails> workList) {

        // Each outer pass builds one group starting at index counter and closes it when the next
        // file starts more than one second after the current one ends, or when the list runs out.
        List<ZuzaFile> filesList = new ArrayList<>();

        int counter = 0;

        // The bound grows as groups are added, so the loop runs once per group plus one final pass
        // in which the inner loop finds nothing left; an empty workList yields an empty result.
        for (int p = 0; p <= filesList.size(); p++) {

            List<UsbFile> temp = new ArrayList<>();
            ZuzaFile zuzaFile = new ZuzaFile();

            for (int i = counter; i < workList.size(); i++) {

                temp.add(workList.get(i).getFile());

                // The first file of a group sets the group's start.
                if (temp.size() == 1) {
                    zuzaFile.setStartExamDate(workList.get(i).getStartExamDate());
                }

                if (i + 1 < workList.size()) {
                    // Example: a file ending at 10:00:05 followed by one starting at 10:00:06
                    // stays in the same group (gap 1), while one starting at 10:00:08 (gap 3)
                    // opens a new group.
                    if ((workList.get(i + 1).getStartExamDate().getTime() / 1000) - ((workList.get(i).getEndExamDate().getTime()) / 1000) > 1) {
                        // The group ends at the last modification of its last file.
                        zuzaFile.setEndExamDate(new Date(temp.get(temp.size() - 1).lastModified()));
                        filesList.add(zuzaFile);
                        zuzaFile.setFiles(temp);
                        // counter is advanced here because the break skips the increment at the
                        // bottom, so the next pass starts at the following file.
                        counter++;
                        break;
                    }
                } else {
                    // The final file closes the last group.
                    zuzaFile.setEndExamDate(new Date(temp.get(temp.size() - 1).lastModified()));
                    zuzaFile.setFiles(temp);
                    filesList.add(zuzaFile);
                }
                counter++;
            }
        }
        return filesList;
    }

    public void removeFiles(ExamFileDB examFileDB, boolean removeFilesFromDevice) {
        // Matches the exam by the file name of its ExamFileDB record, which sendExam assigns.
        for (ZuzaFile zuzaFile : fileList) {
            if (zuzaFile.getExamFileDB().getExamFileName().equals(examFileDB.getExamFileName())) {
                // Only the first match is removed; the break right after removal keeps the
                // for-each from continuing over the modified list.
                fileList.remove(zuzaFile);

                // Deleting the USB files after a successful upload keeps them out of the next
                // scan; a failed delete is logged and the rest are still tried.
                if (removeFilesFromDevice) {
                    for (UsbFile usbFile : zuzaFile.getFiles()) {
                        try {
                            usbFile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Needs onCreateView to have run, since it uses the adapter and layouts; an IOException from
     * listing the root leaves the previous list and keeps the progress layout visible.
     */
    public void setRoot(UsbFile root, FileSystem fileSystem) {

        try {

            currentFs = fileSystem;
            List<ZuzaFileDetails> files = findExamFiles(root.listFiles());
            fileList = grupExams(files);

            progressLayout.setVisibility(View.GONE);

            adapter.notifyChanged(fileList);
            // An empty result shows the no-data layout instead of leaving the screen.
            if (fileList.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the record for a concatenated temporary file; the name comes from the last USB file
     * of the exam with a TXTKTG suffix, and the creation date is the exam start.
     */
    private ExamFileDB saveExamFileDB(String name, File file, Date createdDate) {

        ExamFileDB examFileDB = new ExamFileDB();
        examFileDB.setExamTypeId(EExamTypes.CTG.getValue());
        examFileDB.setIdServer(0);
        // The patient is the current user from onPersistedData.
        examFileDB.setPatientId(onPersistedData.onGetUserItem().getIdServera());
        examFileDB.setComment(getResources().getString(R.string.zuza_device_title));
        examFileDB.setMood(0);
        examFileDB.setExamFileName(name);
        examFileDB.setAndroidPath(file.getPath());
        examFileDB.setCurrentPackage(1);
        // Each record gets a fresh random UUID.
        examFileDB.setRootUuid(UUID.randomUUID().toString());
        examFileDB.setCreatedDate(createdDate);
        examFileDB.setType("TXTKTG");
        examFileDB.setFileSize(file.length());
        examFileDB.setDeviceSerialNumber(UsbUtils.getSerialNumberCurrentDevice(getActivity()));
        examFileDB.setDeviceType(28);//zuza

        // The checksum is a SHA-256 digest of the temporary file; any failure is logged and leaves
        // the checksum unset.
        try {
            String checkSum = AndroidUtils.getDigestString(file.getPath(),"SHA-256");
            examFileDB.setFileChecksum(checkSum);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return examFileDB;
    }

    /**
     * Both this method and onApiEvents receive every ApiEvents posted; this one reacts only to a
     * USB detach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsbEvents(final ApiEvents event) {
        switch (event.apiType) {
            case UsbDetached:
                errorReadData();
                break;
        }
    }

    /**
     * Can be called from the background copy thread, so the work is posted to the UI thread, and
     * it is skipped once the fragment has no activity; the fragment goes back 400 ms after the
     * toast and dismissal.
     */
    public void errorReadData() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), getString(R.string.zuza_disconnected), Toast.LENGTH_SHORT).show();
                    if (pd.isShowing())
                        pd.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickOnBackInFragment();
                        }
                    }, 400);
                }
            });
        }
    }

    /**
     * Drives the upload chain: a non-null examFileDB means that exam was sent, and a null one
     * means the upload failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(final ApiEvents apiEvents) {
        switch (apiEvents.apiType) {
            case UploadExamFile:
                if (apiEvents.examFileDB != null) {
                    // Deletes the sent exam's files from the device and drops it from fileList, so
                    // fileList.get(0) below is the next unsent exam.
                    removeFiles(apiEvents.examFileDB, true);
                    sentExams++;

                    if (fileList.size() == 0) {
                        pd.dismiss();
                        clickOnBackInFragment();
                        break;
                    } else {
                        // Example: with three exams, after the first success sentExams is 1 and
                        // two remain, so the label reads 2/3.
                        pd.setProgressNumberFormat(sentExams + 1 + "/" + (fileList.size() + sentExams));
                    }

                    if (iUsbConnection != null) {
                        pd.setMessage(getString(R.string.msg_zuza_send_exams));
                        pd.setProgress(0);
                        // Starts the next upload only while the host activity is attached.
                        sSendKtgZuzaFile.startSendZuzaFile(fileList.get(0));
                    }

                } else {
                    // On failure the dialog closes and the remaining exams stay listed; each keeps
                    // its ExamFileDB, so the next save does not copy them again and uploads them
                    // directly.
                    if (fileList.size() > 0) {
                        pd.dismiss();
                        adapter.notifyChanged(fileList);
                        Toast.makeText(getContext(), R.string.text_error_send_description_error_2, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // fileList is null until the first scan; once every exam is sent and removed, the screen
        // closes after 500 ms.
        if (fileList != null) {
            adapter.notifyChanged(fileList);
            if (fileList.size() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickOnBackInFragment();
                    }
                }, 500);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces, otherwise attaching fails with a
        // RuntimeException.
        if (!(context instanceof ITaskFragmentInterfaces)) {
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
        iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;

        if (!(context instanceof IUsbConnection)) {
            throw new RuntimeException(context.toString() + " must implement IUsbConnection");
        }
        iUsbConnection = (IUsbConnection) context;
    }

    @Override
    public void percent(final int value) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.setProgress(value);
            }
        });
    }

    @Override
    public void onDetach() {
        // Clearing the uploader and interfaces and unregistering here keeps onApiEvents from
        // starting further sends.
        super.onDetach();
        sSendKtgZuzaFile = null;
        iTaskFragmentInterfaces = null;
        iUsbConnection = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the background task. Exams without an ExamFileDB are each copied into one temporary
     * file and given a record, while exams that already have one are not copied again. Then the
     * dialog is reset on the UI thread and only the first exam is uploaded; onApiEvents starts the
     * rest.
     */
    public void sendExam(List<ZuzaFile> tempZuzafileList) {

        try {
            for (ZuzaFile zuzaFile : tempZuzafileList) {

                // The label is the exam's position in the list over the total, for example 2/3.
                pd.setProgressNumberFormat((tempZuzafileList.indexOf(zuzaFile) + 1) + "/" + fileList.size());
                pd.setProgress(0);

                OutputStream os = null;
                File tmpFile = null;
                String filename = null;
                float sizeTask;
                float sizeSend = 0;
                long total = 0;

                // Total byte length of the exam's files, the denominator for copy progress.
                for (UsbFile usbFile : zuzaFile.getFiles()) {
                    sizeSend += usbFile.getLength();
                }
                sizeTask = sizeSend;
                sizeSend = 0;

                if (zuzaFile.getExamFileDB() == null) {
                    // Concatenate all files of the exam into a single temporary file
                    for (int i = 0; i < zuzaFile.getFiles().size(); i++) {

                        int count;
                        // Copy buffer of 24 KiB per read.
                        byte data[] = new byte[24 * 1024];
                        UsbFile usbFile = zuzaFile.getFiles().get(i);

                        // One temporary file and stream are opened on the first file and reused,
                        // so all files of the exam are appended in list order.
                        if (tmpFile == null) {
                            tmpFile = File.createTempFile("test", ".tmp");
                            os = new FileOutputStream(tmpFile);
                        }
                        // Reassigned per file, so the record's name comes from the last file of
                        // the exam.
                        filename = usbFile.getName() + ".TXTKTG";

                        final InputStream fis = new UsbFileInputStream(usbFile);
                        while ((count = fis.read(data)) > 0) {
                            os.write(data, 0, count);
                            total += count;
                            sizeSend = (float) total;
                            // Example: three 24 KiB files make sizeTask 73728; after 49152 bytes
                            // the progress is 66.
                            float size = sizeSend / sizeTask;
                            pd.setProgress((int) (size * 100));
                        }
                        fis.close();
                    }
                    os.close();

                    zuzaFile.setFile(tmpFile);

                    if (tmpFile != null)
                        zuzaFile.setExamFileDB(saveExamFileDB(filename, tmpFile, zuzaFile.getStartExamDate()));
                }
            }

            // Resets the dialog on the UI thread for the upload phase, which reports 0 to 100
            // through percent.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.setMessage(getString(R.string.msg_zuza_send_exams));
                    pd.setProgress(0);
                    pd.setMax(100);
                    pd.setProgressNumberFormat("1/" + fileList.size());
                }
            });

            // Only the first exam is sent here; each successful UploadExamFile event in
            // onApiEvents sends the next.
            if (iUsbConnection != null) {
                sSendKtgZuzaFile.startSendZuzaFile(tempZuzafileList.get(0));
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            // A read error drops all listed exams and leaves the screen through errorReadData.
            fileList.clear();
            errorReadData();
        }
    }

}
