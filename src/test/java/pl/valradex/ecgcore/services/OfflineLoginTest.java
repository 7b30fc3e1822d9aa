package pl.valradex.ecgcore.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.example.Models.Access;
import com.example.Models.AccessResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.valradex.ecgcore.model.UserItem;

/** The sign-in stores the password so that the offline login and the token refresh can use it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLoginTest {

    @Test
    public void storedPasswordLetsTheRightPasswordInAndKeepsAWrongOneOut() throws Exception {
        String hash = PasswordHashService.GetApplicationHashedPasswordString("Secret1!", "Jan");
        assertEquals(hash, PasswordHashService.GetApplicationHashedPasswordString("Secret1!", "jan"));
        assertNotEquals(hash, PasswordHashService.GetApplicationHashedPasswordString("Secret2!", "jan"));

        Access access = new Access();
        access.setUserName("jan");
        AccessResponse response = new AccessResponse();
        response.setId(5);
        assertTrue(SDatabaseServices.isSuccesLogin(access, response, hash, "uuid-5"));

        UserItem user = UserItem.getFromDatabase("jan");
        assertNotEquals(hash, user.getPassword());
        assertEquals(hash, PasswordHashService.decryptKey(user.getPassword()));
        assertTrue(SStorageDataECG.readeAccesFile("jan", hash));
        assertFalse(SStorageDataECG.readeAccesFile("jan", PasswordHashService.GetApplicationHashedPasswordString("wrong", "jan")));
        assertFalse(SStorageDataECG.readeAccesFile("ola", hash));
    }
}
