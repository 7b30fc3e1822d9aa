/*
 * Stores and reads login state in a private SharedPreferences file: the user name, a logged-in
 * flag, a remember flag and an offline-login flag. Every setter opens the same file name and
 * writes with commit, which saves synchronously before returning. ReadAllParameters reads all four
 * keys back into a new instance, whose public fields carry the values.
 */
package pl.valradex.ecgcore.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPreferences {
    public String userName;
    public boolean isLogin, remember, login_offline;

    public static final String ISLOGIN = "ISLOGIN";
    public static final String LOGIN = "LOGIN";
    public static final String REMEMBER = "REMEMBER";
    public static final String LOGIN_OFFLINE = "LOGIN_OFFLINE";

    /**
     * Writes the user name and two flags from the arguments. It always resets LOGIN_OFFLINE to
     * false, so an offline login must set that flag again with
     * SetIsLoginOfflineInSharedPreferences.
     */
    public static void SetAllPreferences(Context context, String userName, boolean isLogin, boolean remember)
    {
        // The file name string is repeated in every method. All copies must match exactly, or
        // writes and reads would use different files.
        SharedPreferences sharedPref = context.getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ISLOGIN,isLogin);
        editor.putBoolean(REMEMBER,remember);
        editor.putBoolean(LOGIN_OFFLINE, false);
        editor.putString(LOGIN, userName);
        editor.commit();
    }

    public static void SetIsLoginInSharedPreferences(Context context, boolean isLogin)
    {
        SharedPreferences sharedPref = context.getSharedPreferences("DEFAULT_PREFFERENCES",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ISLOGIN,isLogin);
        editor.commit();
    }

    /**
     * The parameter is named isLogin, but its value is written to the LOGIN_OFFLINE key, not to
     * ISLOGIN.
     */
    public static void SetIsLoginOfflineInSharedPreferences(Context context, boolean isLogin)
    {
        SharedPreferences sharedPref = context.getSharedPreferences("DEFAULT_PREFFERENCES",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(LOGIN_OFFLINE,isLogin);
        editor.commit();
    }


    public static void SetUserNameInSharedPreferences(Context context, String userName)
    {
        SharedPreferences sharedPref = context.getSharedPreferences("DEFAULT_PREFFERENCES",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(LOGIN,userName);
        editor.commit();
    }

    public static void SetRememberInSharedPreferences(Context context, boolean remember)
    {
        SharedPreferences sharedPref = context.getSharedPreferences("DEFAULT_PREFFERENCES",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(REMEMBER,remember);
        editor.commit();
    }

    /**
     * Missing keys come back as defaults: an empty user name and all three flags false. A fresh
     * install therefore reads as logged out, not remembered and not offline.
     */
    public  static LoginPreferences ReadAllParameters(Context context)
    {
        LoginPreferences loginPreferences = new LoginPreferences();
        SharedPreferences sharedPref = context.getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE);
        loginPreferences.userName = sharedPref.getString(LOGIN, "");
        loginPreferences.isLogin = sharedPref.getBoolean(ISLOGIN, false);
        loginPreferences.remember = sharedPref.getBoolean(REMEMBER, false);
        loginPreferences.login_offline = sharedPref.getBoolean(LOGIN_OFFLINE, false);
        return loginPreferences;
    }
}
