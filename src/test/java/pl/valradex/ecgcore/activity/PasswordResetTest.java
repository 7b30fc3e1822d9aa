/*
 * Walks the forgot-password flow end to end under Robolectric against a local BackendServer. The
 * flow opens PasswordActivity from the login screen's link, then fills in login, e-mail and birth
 * date and requests a code. It tries a wrong code before the real one, then sets a new password.
 * Progress is read from the CustomViewPager's current item, 0 to 2. The test ends by comparing the
 * hash the server stored with the app's own hashing of the new password.
 */
package pl.valradex.ecgcore.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.CustomViewPager;
import pl.valradex.ecgcore.fragments.passwordFragments.PasswordFragStep1Mail;
import pl.valradex.ecgcore.fragments.passwordFragments.PasswordFragStep2Token;
import pl.valradex.ecgcore.fragments.passwordFragments.PasswordFragStep4NewPass;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.activities.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.waitFor;

/** Forgot password: the three steps from the login screen's link, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * Started fresh before each test and stopped after it, so reset codes and password hashes do
     * not carry over between tests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks up the page by fragment class among the support fragments. A missing page fails with
     * an AssertionError naming the class.
     */
    private static View page(PasswordActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void mailCodeAndNewPasswordChangeThePasswordOnTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(pl.valradex.medappekg.R.id.forgot_password).performClick();
        // The intent the login screen started is opened as the password-reset activity.
        PasswordActivity reset = AppRun.open(AppRun.nextStarted(login));

        CustomViewPager pager = (CustomViewPager) reset.findViewById(R.id.container);
        View mail = page(reset, PasswordFragStep1Mail.class);
        ((EditText) mail.findViewById(R.id.etLogin)).setText(AppRun.LOGIN);
        ((EditText) mail.findViewById(R.id.etEmail)).setText("jan@example.org");
        // Clicking this field is expected to open a date picker; the test casts the latest dialog
        // to DatePickerDialog.
        mail.findViewById(R.id.etNumValue).performClick();
        AppRun.idle(2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 means March, giving 7 March 1985.
        picker.updateDate(1985, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(2);
        mail.findViewById(R.id.btnSendToken).performClick();
        // Sending the request is asynchronous, so the test waits until the pager reaches the code
        // page.
        waitFor(() -> pager.getCurrentItem() == 1);
        // The server's record of the code issued for the login proves that the request arrived.
        String code = server.resetCode(AppRun.LOGIN);
        assertNotNull(code);
        assertEquals(1, pager.getCurrentItem());

        View token = page(reset, PasswordFragStep2Token.class);
        ((EditText) token.findViewById(R.id.etToken)).setText("no-such-code");
        token.findViewById(R.id.btnNext).performClick();
        // A wrong code is expected to send the pager back to the first page.
        waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals(0, pager.getCurrentItem());
        ((EditText) token.findViewById(R.id.etToken)).setText(code);
        token.findViewById(R.id.btnNext).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(2, pager.getCurrentItem());

        View pass = page(reset, PasswordFragStep4NewPass.class);
        ((EditText) pass.findViewById(R.id.etNewPass)).setText("Reset2020");
        ((EditText) pass.findViewById(R.id.etRetype)).setText("Reset2020");
        pass.findViewById(R.id.btnFinish).performClick();
        waitFor(reset::isFinishing);
        // The server keeps a hash built from the new password and the login by
        // PasswordHashService. The expected value is computed the same way.
        assertEquals(PasswordHashService.GetApplicationHashedPasswordString("Reset2020", AppRun.LOGIN), server.user(AppRun.LOGIN).passwordHash);
        assertTrue(reset.isFinishing());
    }
}
