/*
 * Downloads an ECG reading from Azure blob storage into local ECG exam storage and, on success,
 * stores the local path on the Readings record. It follows the same pattern as the exam file
 * download: a separate thread runs the blocking download, and the AsyncTask thread polls a shared
 * flag until that thread finishes. There is no progress dialog, and onPostExecute only reports
 * success or failure to the optional listener. The Boolean result is a failure flag.
 */
package pl.valradex.ecgcore.blobs;

import android.content.Context;
import android.os.AsyncTask;

import com.example.Enums.EExamTypes;
import com.example.Models.Readings;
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

public class BlobDowlonadReadingFile extends AsyncTask<String, Long, Boolean> {


    private Readings readings;
    private Context context;


    OnBlobDownloadReadingFile onBlobDownloadFile;

    public BlobDowlonadReadingFile(Readings readings, Context context,
                                   OnBlobDownloadReadingFile onBlobDownloadFile) {
        this.readings = readings;
        this.context = context;
        this.onBlobDownloadFile = onBlobDownloadFile;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            // The reading's SAS token is the full blob URI; an invalid one ends in the outer catch
            // and returns true.
            final CloudBlob blob = new CloudBlockBlob(new URI(readings.getSasToken()));
            String fileNameNew = "";
            String date = DateTimeUtils.convertToCustomFormat(new Date(), "yyyy-MM-dd'-'HH:mm:ss");
            // The name is always the server id, an underscore, the current time and ".ecg". For
            // example, id 7 gives 7_<time>.ecg, whatever the reading's own type.
            fileNameNew = String.valueOf(readings.getIdSerwer()) + "_" + date + ".ecg";
            // The storage location is always the one for the ECG exam type.
            final File file = SStorageDataECG.saveFileExamService(context, EExamTypes.ECG.getValue(), fileNameNew);
            final FileOutputStream outputStream = new FileOutputStream(file);
            // The download flag is cleared by the worker on both outcomes; faild is set only when
            // a StorageException is caught.
            final boolean[] download = {true};
            final boolean[] faild = {false};


            // TimerTask is only used as a Runnable; the download runs on its own Thread.
            new Thread(new TimerTask() {
                @Override
                public void run() {
                    try {
                        blob.download(outputStream);
                        download[0] = false;


                    } catch (StorageException e) {
                        file.delete();
                        e.printStackTrace();
                        download[0] = false;
                        faild[0] = true;
                    }
                }
            }).start();

            // This loop repeats without pausing until the worker clears the flag. The published
            // sizes are ignored by onProgressUpdate.
            while (download[0]) {
                long fileSize = file.length();
                publishProgress(fileSize);
            }

            // The path is saved only after the download has succeeded.
            if (!faild[0]) {
                readings.setAndroidPath(file.getAbsolutePath());
                readings.save();
            }

            return faild[0];

        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception counts as failure, so the listener's faildDownloadFile is called.
            return true;
        }

    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // Published byte counts are received here but not shown anywhere.
        super.onProgressUpdate(progress);

    }

    @Override
    protected void onPostExecute(Boolean faild) {
        super.onPostExecute(faild);

        if (!faild) {

            if (onBlobDownloadFile != null) {
                onBlobDownloadFile.successDowloadFile(readings);
            }


        } else {
            if (onBlobDownloadFile != null) {
                onBlobDownloadFile.faildDownloadFile();
            }

        }
    }

    public interface OnBlobDownloadReadingFile {


        void successDowloadFile(Readings readings);

        void faildDownloadFile();
    }


}
