/*
 * Checks the sign-in screen and behaviour shared by the screens, without a server. It covers the
 * launcher leading to sign-in, whose register link opens sign-up, and the phone and password
 * checks before any request. It also covers the up arrow and the saved language. viewsShowing
 * finds a view by its visible text, and SignUpActivityTest reuses it.
 */
package com.welnodor.ro7onawa7da.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welnodor.ro7onawa7da.R;
import com.welnodor.ro7onawa7da.Utl.General;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The views that show the string, as a layout's android:onClick view is found by a person. */
    static List<View> viewsShowing(Activity activity, int stringId) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches case-insensitively by containment, so every view whose text
        // includes the string is collected in tree order; callers take the first.
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(stringId),
                View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    @Test
    public void launcherOpensSignInWhoseRegisterLinkOpensSignUpAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity declared in the manifest is used, so the test follows whatever
        // class is registered there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        // The first view showing the register text is clicked, as a user would; it must start
        // sign-up and finish this screen.
        viewsShowing(activity, R.string.register).get(0).performClick();

        assertEquals(SignUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInNeedsTenCharacterPhoneAndPasswordBeforeSending() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nine digits fail the ten-character phone check. Focusing the password first means a
        // focus move to txtNumber shows which field failed.
        activity.txtNumber.setText("079123456");
        activity.editPassword.setText("secret");
        activity.editPassword.requestFocus();
        activity.findViewById(R.id.button).performClick();
        assertEquals(activity.getString(R.string.valid_required_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.txtNumber.isFocused());

        activity.txtNumber.setText("0791234567");
        // A valid ten-digit phone lets the empty password reach its own check.
        activity.editPassword.setText("");
        activity.findViewById(R.id.button).performClick();
        assertEquals(activity.getString(R.string.valid_required_password), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.editPassword.isFocused());
        // pd still null shows that no progress dialog was made, so no request was sent.
        assertNull(activity.pd);
    }

    @Test
    public void upArrowFinishesEachScreen() {
        for (Class<? extends Activity> screen : List.of(LoginActivity.class, SignUpActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // android.R.id.home is the item id the action bar's up arrow delivers.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void screensUseTheLanguageSavedForTheApp() {
        // The language is saved before any screen is built, because LocaleHelper reads it in
        // attachBaseContext.
        General.addToSharedPreference(RuntimeEnvironment.getApplication(), "language", "ar");
        for (Class<? extends Activity> screen
                : List.of(LoginActivity.class, SignUpActivity.class, PrivacyPolicyActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(screen.getSimpleName(), "ar",
                    activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
    }
}
