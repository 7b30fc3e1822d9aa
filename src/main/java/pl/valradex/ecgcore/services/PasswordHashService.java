package pl.valradex.ecgcore.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.model.UserItem;

/**
 * The server never gets the typed password: it gets GetApplicationHashedPasswordString, a SHA-256
 * (lower-case hex) of the lower-cased login followed by the password. That hash is kept in
 * UserItem.Password encrypted with AES-GCM under a key derived (PBKDF2) from a random secret made
 * on this device and kept in the app's private preferences, so a token refresh can decrypt it and
 * sign in again. Stored form: Base64(salt) ":" Base64(iv) ":" Base64(ciphertext).
 */
public class PasswordHashService {

    private static final String PREFERENCES = "LOCAL_KEY_PREFERENCES";
    private static final String DEVICE_SECRET = "DEVICE_SECRET";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int ITERATIONS = 10000;

    public static String GetApplicationHashedPasswordString(String password, String login) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(login.toLowerCase().getBytes(UTF8));
            md.update(password.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts the server hash for the local database; the salt mixes the user name with random
     * bytes, so two users (or two saves) never share a key.
     */
    public static String generateKeyToLocalDatabase(String password, String userName) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] random = new byte[16];
        RANDOM.nextBytes(random);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(userName.toLowerCase().getBytes(UTF8));
        md.update(random);
        byte[] salt = Arrays.copyOf(md.digest(), 16);
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey(salt), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(password.getBytes(UTF8));
            return encode(salt) + ":" + encode(iv) + ":" + encode(encrypted);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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
        try {
            return decrypt(key);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Offline login: the hash of the typed password must equal the one stored for the user.
     */
    public static boolean isCorrectPassword(String password, UserItem user) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String stored;
        try {
            stored = decrypt(user.getPassword());
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw e;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
        return stored != null && password != null
                && MessageDigest.isEqual(stored.getBytes(UTF8), password.getBytes(UTF8));
    }

    private static String decrypt(String key) throws GeneralSecurityException {
        if (key == null || key.isEmpty()) {
            return null;
        }
        String[] parts = key.split(":");
        if (parts.length != 3) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(decode(parts[0])), new GCMParameterSpec(128, decode(parts[1])));
        return new String(cipher.doFinal(decode(parts[2])), UTF8);
    }

    private static SecretKeySpec deriveKey(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(deviceSecret().toCharArray(), salt, ITERATIONS, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        spec.clearPassword();
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Random secret made once on this device and kept in the app's private preferences.
     */
    private static synchronized String deviceSecret() {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String secret = preferences.getString(DEVICE_SECRET, null);
        if (secret == null) {
            byte[] bytes = new byte[32];
            RANDOM.nextBytes(bytes);
            secret = encode(bytes);
            preferences.edit().putString(DEVICE_SECRET, secret).commit();
        }
        return secret;
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
