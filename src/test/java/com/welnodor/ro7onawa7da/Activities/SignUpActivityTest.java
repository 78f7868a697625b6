/*
 * Exercises the sign-up form without a server. The user-type radios toggle and clear the
 * university and school fields and set user_typeString to "1", "2" or "3". The spinners show
 * localized names, and the date field opens a picker. The terms link opens the privacy policy, and
 * validation stops at the first failing field before any request. pickDate and awaitAnswer are
 * also used by BackendJobsTest.
 */
package com.welnodor.ro7onawa7da.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnodor.ro7onawa7da.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private SignUpActivity activity;

    @Before
    public void openSignUp() {
        // A fresh activity is built before each test, so field contents and user type never carry
        // over.
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    /** Picks the date in the dialog that the date view opens. Months count from 0, as in DatePicker. */
    static void pickDate(SignUpActivity activity, int year, int month, int day) {
        activity.date.performClick();
        // Clicking the date view opens a DatePickerDialog; getLatestDialog returns the last dialog
        // shown.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button hands the date to the screen's listener; idling the main looper runs
        // any posted work before the date text is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the screen has handled the backend's answer, or its failure. */
    static void awaitAnswer(ProgressDialog pd) throws InterruptedException {
        // The loop is bounded at 200 waits of 50 ms, about 10 seconds, so a missing answer ends
        // the loop instead of hanging. Each idle runs the callbacks the response posted to the
        // main thread.
        for (int i = 0; i < 200 && pd.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertVisibility(int visibility, View... views) {
        for (View view : views) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    @Test
    public void userTypeRadiosShowHideAndClearTheirFields() {
        activity.University_Name.setText("Uni");
        activity.University_ID.setText("2020");
        // Choosing school student hides and empties both university fields, so their old values
        // are not posted.
        activity.School_student.performClick();
        assertEquals("2", activity.user_typeString);
        assertVisibility(View.GONE, activity.University_Name, activity.University_ID,
                activity.TextInputLayout_University_Name, activity.TextInputLayout_University_ID);
        assertVisibility(View.VISIBLE, activity.School_Name, activity.TextInputLayout_School_Name);
        // Concatenating both texts checks that both are empty in one assertion.
        assertEquals("", activity.University_Name.getText().toString() + activity.University_ID.getText());

        activity.School_Name.setText("School");
        activity.Other.performClick();
        assertEquals("3", activity.user_typeString);
        assertVisibility(View.GONE, activity.School_Name, activity.TextInputLayout_School_Name);
        assertEquals("", activity.School_Name.getText().toString());

        // Returning to university student shows its fields again while the school field stays
        // hidden.
        activity.University_Student.performClick();
        assertEquals("1", activity.user_typeString);
        assertVisibility(View.VISIBLE, activity.University_Name, activity.University_ID,
                activity.TextInputLayout_University_Name, activity.TextInputLayout_University_ID);
        assertVisibility(View.GONE, activity.School_Name, activity.TextInputLayout_School_Name);
    }

    @Test
    public void spinnersShowTheNames() {
        Spinner sex = activity.SexSpinner;
        Spinner governorate = activity.governorate;
        assertEquals(activity.getString(R.string.Female),
                ((TextView) sex.getAdapter().getView(1, null, sex)).getText().toString());
        // Twelve governorates are listed, and the last, position 11, shows Aqaba.
        assertEquals(12, governorate.getCount());
        assertEquals(activity.getString(R.string.Aqaba),
                ((TextView) governorate.getAdapter().getView(11, null, governorate)).getText().toString());
    }

    @Test
    public void dateOpensThePickerAndShowsThePickedDate() {
        // The field starts at day/month/year "1/1/2000" with no zero padding. A picked month of 2
        // displays as 3 because DatePicker counts months from 0.
        assertEquals("1/1/2000", activity.date.getText().toString());
        pickDate(activity, 2001, 2, 5);
        assertEquals("5/3/2001", activity.date.getText().toString());
    }

    @Test
    public void termsOpensThePrivacyPolicy() {
        LoginActivityTest.viewsShowing(activity, R.string.terms).get(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the intent that terms started; exactly one view must show the
        // privacy_policy text.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        assertEquals(1, LoginActivityTest.viewsShowing(policy, R.string.privacy_policy).size());
    }

    /** Clicks the sign-up button with the focus elsewhere and checks what stopped it. */
    private void assertStoppedAt(int message, View field) {
        // Focus starts on txtPhone, so a check that focuses another field shows up in the focus
        // assertion.
        activity.txtPhone.requestFocus();
        activity.button.performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(field.isFocused());
        // pd still null means validation returned before any progress dialog or request.
        assertNull(activity.pd);
    }

    @Test
    public void registerStopsAtTheFirstFailedCheck() throws InterruptedException {
        // On an empty form the full-name check is the first to fail.
        assertStoppedAt(R.string.valid_required_fullname, activity.txtFirstname);

        activity.txtFirstname.setText("Sara Ahmad");
        activity.txtPhone.setText("0791234567");
        // With name, phone and password filled, an address with nothing after the @ fails the
        // email check.
        activity.txtEmail.setText("sara@");
        activity.txtPassword.setText("secret");
        assertStoppedAt(R.string.valid_email, activity.txtEmail);

        activity.txtEmail.setText("sara@example.com");
        // University student is the default type, so its empty university name is required next.
        assertStoppedAt(R.string.Required, activity.University_Name);

        activity.School_student.performClick();
        // Switching to school student moves the requirement to the school name.
        assertStoppedAt(R.string.Required, activity.School_Name);

        activity.Other.performClick();
        // Other needs no extra field, so every check passes and the progress dialog is created.
        // awaitAnswer lets the request finish before the test ends.
        activity.button.performClick();
        assertNotNull(activity.pd);
        awaitAnswer(activity.pd);
    }
}
