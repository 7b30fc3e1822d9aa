/*
 * Downloads an exam file from Azure blob storage into local exam storage and records its local
 * path on the ExamFileDB record. onPreExecute shows the caller's ProgressDialog. doInBackground
 * starts a second thread that runs the blocking blob download, while the task thread keeps
 * publishing the growing file size to the dialog. onPostExecute then reports to the listener. The
 * Boolean result means failure: true leads to faildDownloadFile, false to successDowloadFile.
 */
package pl.valradex.ecgcore.blobs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.Enums.EExamTypes;
import com.example.Models.ExamFileDB;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Date;
import java.util.TimerTask;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.services.SStorageDataECG;

public class BlobDowlonadFile extends AsyncTask<String, Long, Boolean> {


    private ExamFileDB examFileDB;
    private Context context;
    ProgressDialog pd;

    OnBlobDownloadFile onBlobDownloadFile;


    public BlobDowlonadFile(ExamFileDB examFileDB, Context context, ProgressDialog pd, OnBlobDownloadFile onBlobDownloadFile) {
        this.examFileDB = examFileDB;
        this.context = context;
        this.pd = pd;
        this.onBlobDownloadFile = onBlobDownloadFile;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            // The record's SAS token is used as the whole blob URI. A malformed value throws
            // URISyntaxException, which the outer catch turns into a failure.
            final CloudBlob blob = new CloudBlockBlob(new URI(examFileDB.getSasToken()));
            String fileNameNew = "";
            // an ECG file gets a timestamp in its file name
            if (examFileDB.getExamTypeId() != EExamTypes.ECG.getValue()) {
                fileNameNew = String.valueOf(examFileDB.getIdServer()) + "." + examFileDB.getType();
            } else {
                String date = DateTimeUtils.convertToCustomFormat(new Date(), "yyyy-MM-dd'-'HH:mm:ss");
                // For example, server id 42 and type ecg give 42_<current time>.ecg, so repeated
                // downloads of one exam get distinct names.
                fileNameNew = String.valueOf(examFileDB.getIdServer()) + "_" + date + "." + examFileDB.getType();

            }
            final File file = SStorageDataECG.saveFileExamService(context, examFileDB.getExamTypeId(), fileNameNew);
            final FileOutputStream outputStream = new FileOutputStream(file);
            // One-element arrays let the anonymous runnable write flags that this method reads.
            // The download flag stays true until the worker ends either way, and the faild flag
            // turns true only on StorageException.
            final boolean[] download = {true};
            final boolean[] faild = {false};

            // TimerTask serves only as a Runnable here; the download runs on a plain Thread apart
            // from the AsyncTask worker.
            new Thread(new TimerTask() {
                @Override
                public void run() {
                    try {
                        blob.download(outputStream);
                        download[0] = false;
                        // The path is stored and persisted only after blob.download returns
                        // without a StorageException.
                        examFileDB.setAndroidPath(file.getAbsolutePath());
                        examFileDB.save();

                    } catch (StorageException e) {
                        // A storage error removes the partially written file.
                        file.delete();
                        e.printStackTrace();
                        download[0] = false;
                        faild[0] = true;
                    }
                }
            }).start();

            // This loop does not pause between passes; each pass publishes the file's current
            // length in bytes.
            while (download[0]) {
                long fileSize = file.length();
                publishProgress(fileSize);
            }

            return faild[0];

        } catch (Exception e) {
            e.printStackTrace();
            // Failures before the worker starts, such as a bad URI or a file that cannot be
            // opened, are reported as failure.
            return true;
        }

    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        super.onProgressUpdate(progress);
        // The dialog receives the downloaded byte count cast to int, not a percentage.
        pd.setProgress(progress[0].intValue());
    }

    @Override
    protected void onPostExecute(Boolean faild) {
        super.onPostExecute(faild);

        // With a null listener the outcome is not reported anywhere.
        if (!faild) {

            if (onBlobDownloadFile != null) {
                onBlobDownloadFile.successDowloadFile(examFileDB);
            }


        } else {
            if (onBlobDownloadFile != null) {
                onBlobDownloadFile.faildDownloadFile();
            }

        }
    }

    public interface OnBlobDownloadFile {


        void successDowloadFile(ExamFileDB examFiles);

        void faildDownloadFile();
    }


}
