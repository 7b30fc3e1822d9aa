package pl.valradex.ecgcore.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class AndroidUtils {

    private static final String DEVICE_UUID = "DEVICE_UUID";

    /**
     * Identifier of this installation: a random UUID made on first use and kept in the default
     * preferences.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE);
        String uuid = preferences.getString(DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * Lower-case hex digest of the file at path with the given algorithm, e.g. "SHA-256".
     */
    public static String getDigestString(String path, String algorithm) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        InputStream is = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The asset's text, or an empty string when it cannot be read.
     */
    public static String readAssetTxtFile(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
