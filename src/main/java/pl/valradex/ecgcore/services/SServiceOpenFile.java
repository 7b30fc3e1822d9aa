/*
 * Opens a local file in another app through an ACTION_VIEW intent, with the MIME type taken from
 * the file extension. It also copies a PDF bundled in the app's assets to the app's external
 * Downloads directory and returns its path, so it can be opened the same way. When no MIME type is
 * known or no app can handle the intent, a short no_app toast is shown.
 */
package pl.valradex.ecgcore.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;

public class SServiceOpenFile {


    public static void OpenFile(String path, Context context) {

        String fileName = new File(path).getName();
        // The extension is the text after the last dot, in lower case, so "report.PDF" gives
        // "pdf". A name with no dot yields the whole name, which normally maps to no MIME type.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if(StringUtils.isEmptyOrNull(mimeType)) {
            faildOpen();
            return;
        }


        // From Android N on, the file is shared as a content URI through the FileProvider
        // authority "<package>.provider", with read permission granted, because passing plain file
        // URIs to other apps throws there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File imagePath = new File(path);
            String authority = context.getPackageName() + ".provider";
            Uri url = FileProvider.getUriForFile(context, authority, imagePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(url, mimeType);
            open(context, intent);
        } else {
            File imagePath = new File(path);
            Uri pathUri = Uri.fromFile(imagePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Before N, a plain file URI is passed, with the new-task flag set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(pathUri, mimeType);
            open(context, intent);
        }
    }

    private static void open(Context context,Intent intent){

        try {
            // addFlags keeps the read grant set by the caller and adds NEW_TASK on P and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

            faildOpen();
        }

    }

    private static void openNewApi(Context context, Intent intent){
        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            faildOpen();
        }
    }

    private static void faildOpen(){
        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.no_app), Toast.LENGTH_SHORT).show();
    }


    /**
     * The name has no extension; ".pdf" is appended to find the asset. The result is the absolute
     * path of a new temp file whose name starts with the given name, or null when anything fails.
     * Names shorter than three characters fail, because createTempFile rejects short prefixes.
     */
    public static String CopyAssetsPdf(String name, Context c){
        AssetManager assetManager = c.getAssets();

        File storageDir = c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);


        String pathToOpen = null;
            try {
                File tmpFile =  File.createTempFile(name,".pdf",storageDir);
                InputStream in = assetManager.open(name + ".pdf");
                FileOutputStream out = new FileOutputStream(tmpFile);
                copyFile(in,out);
                in.close();
                out.flush();
                out.close();

                pathToOpen = tmpFile.getAbsolutePath();

            }

            catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        return pathToOpen;
    }


    private static void copyFile(InputStream in, FileOutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
