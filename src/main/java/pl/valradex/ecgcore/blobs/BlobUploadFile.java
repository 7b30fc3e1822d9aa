/*
 * Uploads the local file of an ExamFileDB record to the blob its SAS token addresses, then marks
 * the record as sent. doInBackground returns true on any exception. onPostExecute, on success,
 * sets the send flag, saves the record and notifies the optional listener; on failure it only
 * notifies the listener.
 */
package pl.valradex.ecgcore.blobs;

import android.os.AsyncTask;

import com.example.Models.ExamFileDB;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.net.URI;

public class BlobUploadFile extends AsyncTask<String, Long, Boolean> {


    private ExamFileDB examFileDB;

    OnBlobUploadFile onBlobUploadFile;

    public BlobUploadFile(ExamFileDB examFileDB, OnBlobUploadFile onBlobUploadFile) {
        this.examFileDB = examFileDB;
        this.onBlobUploadFile = onBlobUploadFile;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            CloudBlob blob = new CloudBlockBlob(new URI(examFileDB.getSasToken()));
            // The whole file at the stored Android path is uploaded in one call. A missing path or
            // file ends in the catch and is reported as failure.
            blob.uploadFromFile(examFileDB.getAndroidPath());
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    @Override
    protected void onPostExecute(Boolean faild) {
        super.onPostExecute(faild);

        if (!faild) {
            // The send flag is saved only after a successful upload, so a failed upload leaves the
            // record unsent.
            examFileDB.setSend(true);
            examFileDB.save();

            if (onBlobUploadFile != null) {
                onBlobUploadFile.successUploaddFile(examFileDB);
            }


        } else {
            if (onBlobUploadFile != null) {
                onBlobUploadFile.faildUploadFile();
            }

        }
    }

    public interface OnBlobUploadFile {


        void successUploaddFile(ExamFileDB examFiles);

        void faildUploadFile();
    }


}
