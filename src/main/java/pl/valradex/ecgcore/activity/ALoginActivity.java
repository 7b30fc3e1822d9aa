package pl.valradex.ecgcore.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.valradex.ecgcore.Events.UserEvents;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPasswordReset;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.fragments.FragmentFirstLogin;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Retrofit;

/**
 * Base of the login screen: the progress dialog, the user that a login produced (taken from the
 * UserEvents that a successful online or offline login posts), the server-directory client, the
 * permission request and the first-login fragment. Subclasses run the login itself.
 */
public abstract class ALoginActivity extends AppCompatActivity implements STokenServices.OnTokenInterface {

    /** Key in DEFAULT_PREFFERENCES of the server directory's base URL. */
    public static final String SERVER_DIRECTORY_URL = "SERVER_DIRECTORY_URL";
    public static final int REQUEST_PERMISSIONS = 100;

    public ProgressDialog pd;
    public UserItem userItem;

    public abstract void initialize();

    public abstract void clickLogin();

    public abstract void clickEmergency();

    /** Runs the login once startLogin has shown the progress dialog. */
    public abstract void startLoginContinue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Posted on the login thread before the login returns, so userItem is set when it is read. */
    @Subscribe
    public void onUserEvent(UserEvents event) {
        userItem = event.getItem();
    }

    public static String getServerDirectoryURL(Context context) {
        return context.getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE)
                .getString(SERVER_DIRECTORY_URL, "https://server-directory.example/api/");
    }

    /** Client of the server directory, which tells on which server instance a user is kept. */
    public Retrofit createApiServicesServer(Context context) {
        return TaskFragmentPasswordReset.createApiServicesServer();
    }

    public void createAndroidPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
    }

    /** Checks that both fields are filled, shows the progress dialog and starts the login. */
    public void startLogin(EditText password, EditText login) {
        hideSoftKeyboard(login);
        if (StringUtils.isEmptyOrNull(login.getText().toString()) || StringUtils.isEmptyOrNull(password.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.action_login_faild), Toast.LENGTH_SHORT).show();
            return;
        }
        userItem = null;
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.action_login));
        pd.setCancelable(false);
        pd.show();
        startLoginContinue();
    }

    /** Shows the forced password change of a first login in the given container. */
    public void firstLoginFragment(int containerId, UserItem userItem, String password) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, FragmentFirstLogin.newInstance(userItem, password))
                .commitAllowingStateLoss();
    }

    public void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Names of the app's own tables of the open database, less the catalogues that assets/migrations ship. */
    public List<String> getDatabaseStructure(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name NOT LIKE ?",
                new String[]{"table", "android_%", "sqlite_%"});
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        try {
            for (String file : getAssets().list("migrations")) {
                try (Scanner sql = new Scanner(getAssets().open("migrations/" + file), "UTF-8")) {
                    while (sql.findWithinHorizon("(?i)INSERT\\s+(?:OR\\s+\\w+\\s+)?INTO\\s+(\\w+)", 0) != null) {
                        tables.remove(sql.match().group(1));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tables;
    }

    /** Empties every given table, so nothing of the previous server's data is kept. */
    public void cleareDatabase(List<String> tables, SQLiteDatabase db) {
        for (String table : tables) {
            db.delete(table, null, null);
        }
    }
}
