/*
 * Keeps the chosen API base address in the app's private DEFAULT_PREFFERENCES under the key URL.
 * Until a server is chosen, the value is a JSON array of objects with a url field. After
 * SetServerAddress runs, it is one plain URL that ends in "api/". Switching to an address not
 * found in the previous value deletes and rebuilds the local database, clears the login
 * preferences and returns true, so the caller knows a new login is needed. returnCurrentServer
 * maps exact stored strings to EMedicalFacality.
 */
package pl.valradex.ecgcore.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.example.Models.ServerInstances;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;

public class SServerAddress {

    public static final String URL = "URL";

    public static String getURL(Context context){

        SharedPreferences sharedPref = context.getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE);
        // Returns the JSON array default until SetServerAddress first writes the key.
        return sharedPref.getString(URL, "[{\"url\":\"https://instance-a.example/api/\"},{\"url\":\"https://instance-b.example/api/\"},{\"url\":\"https://instance-c.example/api/\"},{\"url\":\"https://instance-d.example/api/\"}]");
    }

    /**
     * Return true if you have to login once again.
     */
    public static boolean SetServerAddress(ServerInstances instances, Context context, Class<?> activity){

        String lastAddress = getURL(context);

        boolean deleted = false;
        ArrayList<AdressUrl> listAdress = null;
        ObjectMapper om = new ObjectMapper();
        try {
            // Once a single URL has been stored, the value is not valid JSON, so parsing throws,
            // listAdress stays null and the plain string comparison below is used.
            listAdress = om.readValue(lastAddress, new TypeReference<ArrayList<AdressUrl>>() {
            });
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }



        String serverInstanceUrl = instances.getUrl();
        if(!serverInstanceUrl.endsWith("/")){
            serverInstanceUrl += "/";
        }


        // With one stored address, the database is kept only when that address equals the new one
        // exactly. With a list, it is kept when any entry matches. An empty list deletes nothing.
        if(listAdress == null && !lastAddress.equals(serverInstanceUrl +  "api/")){
            deleted = DeleteDatabase(context);

        }
        else if(listAdress != null && listAdress.size() > 0){
            boolean deleteBase = true;
            for (AdressUrl ac : listAdress){
                if(ac.url.equals(serverInstanceUrl + "api/")){
                    deleteBase = false;
                }
            }

            if(deleteBase){
                deleted = DeleteDatabase(context);
            }
        }

        SharedPreferences sharedPref = context.getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(URL, serverInstanceUrl + "api/");
        // commit writes synchronously, so getURL returns the new address as soon as this method
        // returns.
        editor.commit();

        if(deleted){
            // Login preferences are cleared only when the database file was actually deleted.
            LoginPreferences.SetAllPreferences(MyApplication.getContext(), "", false, false);
        }

        return deleted;
    }

    public static EMedicalFacality returnCurrentServer(Context context){
        String value = getURL(context);
        // Only exact matches count; any other value, including the default JSON array, gives ANY.
        if(value.equals("https://instance-d.example/api/")) return EMedicalFacality.INTERCARD;
        if(value.equals("https://instance-a.example/api/")) return EMedicalFacality.CARINT;
        return EMedicalFacality.ANY;
    }

    /**
     * Closes the database, deletes the file and opens it again. The result is false when no file
     * was there to delete, so no new login is requested then.
     */
    private static boolean DeleteDatabase(Context activity){
        //delete database, closed while deleted and opened again (new tables, catalogue migrations)
        ActiveAndroid.dispose();
        boolean deleted = activity.deleteDatabase("ECGDatabase.db");
        MyApplication.initializeDatabase();
        return deleted;
    }

    /**
     * Shows a toast on the UI thread, which needs an Activity context. It then schedules the given
     * activity to start 100 ms later through AlarmManager and ends the process.
     */
    public static void Restart(final Context context, Class<?> activity ){

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(R.string.info_restart), Toast.LENGTH_SHORT).show();
            }
        });



        Intent mStartActivity = new Intent(context, activity);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent that has the same request code.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);


    }

    public static class AdressUrl implements Serializable{
        @JsonProperty("url")
        public String url;

        public AdressUrl(){}

        public AdressUrl(String url){ this.url = url;}
    }

    public enum EMedicalFacality {
        CARINT,
        INTERCARD,
        TELEMEDICA,
        ANY
    }
}
