/*
 * Drives the real sign-up and sign-in screens against a Backend HTTP server. The server is started
 * once for the class on the port taken from ConstantValue.BASE_URL, so the screens' requests reach
 * it unchanged. Each test fills a form, clicks, and waits for the screen's progress dialog to
 * close. It then compares the Backend's in-memory accounts with the user id saved in default
 * shared preferences. Both tests share one Backend, whose signUp refuses a repeated phone, so each
 * test registers its own number.
 */
package com.welnodor.ro7onawa7da.Activities;

import static java.util.Map.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welnodor.ro7onawa7da.R;
import com.welnodor.ro7onawa7da.Utl.ConstantValue;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Sign-up and sign-in through the screens, against the stand-in backend in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(URI.create(ConstantValue.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static SharedPreferences preferences() {
        // This is the same default preferences file the screens write the userId to.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Registers a university student, a woman from Amman with special needs, born 5 March 2001. */
    private static SignUpActivity register(String phone, String password) throws InterruptedException {
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        activity.txtFirstname.setText("Sara Ahmad");
        activity.txtPhone.setText(phone);
        activity.txtEmail.setText("sara@example.com");
        activity.txtPassword.setText(password);
        // Month 2 counts from 0, so the posted DOB becomes "5/3/2001".
        SignUpActivityTest.pickDate(activity, 2001, 2, 5);
        // Spinner position 1 posts Id_gender "1" and position 5 posts Id_governorate "6", as the
        // first test's assertion expects.
        activity.SexSpinner.setSelection(1);
        activity.governorate.setSelection(5);
        activity.Are_you_with_special_needs.setChecked(true);
        activity.University_Name.setText("Uni");
        activity.University_ID.setText("2020");
        activity.button.performClick();
        // The answer arrives asynchronously, so the looper is idled until the progress dialog
        // closes.
        SignUpActivityTest.awaitAnswer(activity.pd);
        return activity;
    }

    @Test
    public void registerSendsTheFormAndSavesTheNewUserId() throws Exception {
        SignUpActivity activity = register("0791111111", "pass1");

        // The stored map is copied, so removing Id below leaves the Backend's own account intact.
        Map<String, String> account = new HashMap<>(backend.accounts.get("0791111111"));
        // The Id is assigned by the Backend as accounts.size() + 1, which depends on earlier
        // registrations, so it is compared with the saved preference rather than a fixed number.
        String id = account.remove("Id");
        assertEquals(Map.ofEntries(entry("name", "Sara Ahmad"), entry("phone", "0791111111"),
                entry("Email", "sara@example.com"), entry("Password", "pass1"), entry("DOB", "5/3/2001"),
                entry("Id_gender", "1"), entry("Id_governorate", "6"), entry("special_needs", "1"),
                entry("Id_user_type", "1"), entry("University_Name", "Uni"), entry("University_ID", "2020"),
                entry("School_Name", "")), account);
        assertEquals(id, preferences().getString("userId", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInSavesTheUserIdOfTheMatchingAccount() throws Exception {
        register("0792222222", "pass2");
        // Clearing removes the userId that register saved, so the final value can only come from
        // sign-in; commit writes synchronously.
        preferences().edit().clear().commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.txtNumber.setText("0792222222");

        // With a wrong password, logIn returns null and the answer carries responce false. The
        // screen is then expected to show the error toast and stay open.
        activity.editPassword.setText("wrong");
        activity.findViewById(R.id.button).performClick();
        SignUpActivityTest.awaitAnswer(activity.pd);
        assertEquals(activity.getString(R.string.Invalide_Mobile_Number_or_Password),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.editPassword.setText("pass2");
        activity.findViewById(R.id.button).performClick();
        SignUpActivityTest.awaitAnswer(activity.pd);
        assertEquals(backend.accounts.get("0792222222").get("Id"), preferences().getString("userId", null));
        assertTrue(activity.isFinishing());
    }
}
