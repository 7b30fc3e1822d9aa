/*
 * Uploads an ExamFileDB record's local file to its SAS blob URI while reporting percentage
 * progress. The file is wrapped in a ProgressInputStream whose property-change events are turned
 * into whole percentages for the OnProgess callback. Completion is reported through the listener
 * type that BlobUploadFile also uses. Unlike BlobUploadFile, it does not set or save the record's
 * send flag.
 */
package pl.valradex.ecgcore.blobs;

import android.os.AsyncTask;

import com.example.Models.ExamFileDB;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URI;

public class BlobUploadZuzaFile extends AsyncTask<String, Long, Boolean> {


    private ExamFileDB examFileDB;

    BlobUploadFile.OnBlobUploadFile onBlobUploadFile;
    OnProgess onProgess;

    public BlobUploadZuzaFile(ExamFileDB examFileDB, BlobUploadFile.OnBlobUploadFile onBlobUploadFile, OnProgess onProgess) {
        this.examFileDB = examFileDB;
        this.onBlobUploadFile = onBlobUploadFile;
        this.onProgess = onProgess;



    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {


        try {

            CloudBlob blob = new CloudBlockBlob(new URI(examFileDB.getSasToken()));
            final File file = new File(examFileDB.getAndroidPath());
            // The file length is read once. It serves both as the upload length and as the divisor
            // for the percentage.
            final long fileLength = file.length();
            ProgressInputStream inputStream = new ProgressInputStream(new FileInputStream(file), fileLength);
            inputStream.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    // The event's new value is treated as the number of bytes read so far.
                    Number v = (Number) event.getNewValue();
                    float percentComplete = v.floatValue();
                    if (onProgess != null) {
                        // For example, 512 bytes read of a 2048-byte file gives (512 / 2048) × 100
                        // = 25. The cast truncates, so 2047 of 2048 reports 99.
                        int perc = (int) ((percentComplete / ((float) fileLength)) * 100);
                        // The percentage goes straight to onProgess from the listener, not through
                        // publishProgress, so it is not posted to the UI thread.
                        onProgess.percent(perc);
                    }
                }
            });

            blob.upload(inputStream, fileLength);
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing file or bad URI, is reported as failure.
            return true;
        }

    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // No progress is published through the AsyncTask here; percentages reach the caller only
        // through OnProgess.
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Boolean faild) {
        super.onPostExecute(faild);

        if (!faild) {
            if (onBlobUploadFile != null) {
                onBlobUploadFile.successUploaddFile(examFileDB);
            }


        } else {
            if (onBlobUploadFile != null) {
                onBlobUploadFile.faildUploadFile();
            }

        }
    }

    public interface OnProgess {
        void percent(int perc);
    }


}
