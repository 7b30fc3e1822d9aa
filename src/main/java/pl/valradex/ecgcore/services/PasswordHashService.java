package pl.valradex.ecgcore.services;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import pl.valradex.ecgcore.model.UserItem;

/**
 * The server never gets the typed password: it gets GetApplicationHashedPasswordString, a SHA-256
 * (lower-case hex) of the lower-cased login followed by the password. That hash is kept in
 * UserItem.Password as Base64, so a token refresh can read it back and sign in again.
 */
public class PasswordHashService {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Lower-casing the login gives the same hash however the login is typed; the password keeps
     * its case. The result is 64 hex characters.
     */
    public static String GetApplicationHashedPasswordString(String password, String login) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(login.toLowerCase().getBytes(UTF8));
            md.update(password.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two hex digits per byte with the leading zero kept, e.g. 0x0a gives "0a".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The server hash as it is kept in the local database.
     */
    public static String generateKeyToLocalDatabase(String password, String userName) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Base64 of the UTF-8 text, without line breaks; decryptKey reverses it.
        return Base64.encodeToString(password.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static void savePassword(String password, UserItem userItem) throws NoSuchAlgorithmException, InvalidKeySpecException {
        userItem.setPassword(generateKeyToLocalDatabase(password, userItem.getUserName()));
        userItem.save();
    }

    /**
     * The server hash kept in the stored value, or null when nothing readable is stored (e.g. the
     * password was blanked after a rejected login).
     */
    public static String decryptKey(String key) {
        // Null or empty stored value gives null.
        if (key == null || key.isEmpty()) {
            return null;
        }
        try {
            return new String(Base64.decode(key, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            // A value that is not valid Base64 also gives null.
            return null;
        }
    }

    /**
     * Offline login: the hash of the typed password must equal the one stored for the user.
     */
    public static boolean isCorrectPassword(String password, UserItem user) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String stored = decryptKey(user.getPassword());
        // password is compared as it is, so callers pass the server hash, not the typed text. An
        // unreadable stored value never matches.
        return stored != null && stored.equals(password);
    }
}
