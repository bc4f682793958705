/*
 * Tests the Qobuz login page that FragQobuzMainContent.open shows when no user is cached: a good
 * login switching to FragQobuzMainContent and storing name, password and the current speaker's
 * uuid, logout back to the login page with the fields refilled, a failed login toast, the
 * empty-name hint dialog, the password eye and the sign-up link. Each test starts with the cached
 * user cleared and a speaker of uuid-1 as current device, and stops the QobuzStandIn afterwards.
 * page() reads whichever fragment sits in vfrag, so tests tell the pages apart by class.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import static com.galsaza.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.qobuz.QobuzUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.view.dlg.CancelOkDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.QobuzStandIn;

@RunWith(RobolectricTestRunner.class)
public class QobuzLoginTest {
    private QobuzStandIn qobuz;
    private MusicContentPagersActivity activity;

    @Before
    public void openLoginPage() throws Exception {
        // The returned QobuzStandIn is stopped in stop() after each test.
        qobuz = AppDriver.qobuz();
        // Drops the cached user info, as the test does later to force a read back from storage.
        QobuzUserManager.getInstance().setUserInfo(null);
        DeviceItem speaker = new DeviceItem();
        speaker.devInfoExt.setDeviceUUID("uuid-1");
        // This speaker's uuid is what a saved user keeps as guid;
        // loginWithNoSpeakerChosenKeepsTheUser clears it again.
        WAApplication.instance.currentDevice = speaker;
        activity = AppDriver.launch(null);
        FragQobuzMainContent.open(activity);
        // Runs pending main-looper work so the fragment opened above is in vfrag before a test
        // reads page().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        qobuz.stop();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /**
     * Fills both fields and taps confirm; tests that expect an answer from the service wait for
     * the page or toast afterwards.
     */
    private void logIn(String name, String password) {
        ((EditText) activity.findViewById(R.id.veditname)).setText(name);
        ((EditText) activity.findViewById(R.id.veditpwd)).setText(password);
        activity.findViewById(R.id.vconfirm).performClick();
    }

    @Test
    public void loginWithTheServiceUserOpensTheMainPageAndSavesTheUser() throws Exception {
        assertTrue(page() instanceof FragQobuzLogin);
        logIn("listener@example.com", "secret");
        waitFor("the account page", () -> page() instanceof FragQobuzMainContent);
        assertTrue(page() instanceof FragQobuzMainContent);
        // The account page shows the display name from the service's user info.
        assertTrue(((TextView) activity.findViewById(R.id.vaccount)).getText().toString().contains("Test Listener"));

        QobuzUserManager.getInstance().setUserInfo(null); // read back from storage
        QobuzGetUserInfoItem saved = QobuzUserManager.getInstance().getUserInfo();
        assertEquals("listener@example.com", saved.username);
        assertEquals("secret", saved.password);
        // guid holds the uuid of the speaker made current in openLoginPage.
        assertEquals("uuid-1", saved.guid);

        // Logout returns to the login page, opening again still lands there, and both fields are
        // refilled with the stored name and password.
        activity.findViewById(R.id.vlogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof FragQobuzLogin);
        FragQobuzMainContent.open(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof FragQobuzLogin);
        assertEquals("listener@example.com", ((EditText) activity.findViewById(R.id.veditname)).getText().toString());
        assertEquals("secret", ((EditText) activity.findViewById(R.id.veditpwd)).getText().toString());
        // A wrong password shows "Login failed", keeps the login page, and after the cache is
        // cleared the stored user has no auth token.
        logIn("listener@example.com", "wrong");
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof FragQobuzLogin);
        QobuzUserManager.getInstance().setUserInfo(null);
        assertEquals(null, QobuzUserManager.getInstance().getUserInfo().authToken);
    }

    @Test
    public void loginWithNoSpeakerChosenKeepsTheUser() throws Exception {
        // With no current device there is no uuid for guid, yet the login still succeeds and the
        // name is kept.
        WAApplication.instance.currentDevice = null;
        logIn("listener", "secret");
        waitFor("the account page", () -> page() instanceof FragQobuzMainContent);
        assertEquals("listener", QobuzUserManager.getInstance().getUserInfo().username);
    }

    @Test
    public void emptyNameShowsItsHint() {
        // The empty name is caught without waiting: the CancelOkDialog is already showing, and its
        // OK dismisses it.
        logIn("", "secret");
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof CancelOkDialog && hint.isShowing());
        assertTrue(((TextView) hint.findViewById(R.id.tv_content)).getText().toString().contains("The username can't be empty"));
        hint.findViewById(R.id.btn_ok).performClick();
        assertFalse(hint.isShowing());
    }

    @Test
    public void eyeShowsThePasswordAndSignUpOpensTheBrowser() {
        EditText password = activity.findViewById(R.id.veditpwd);
        // Each tap flips the transformation: the first to HideReturnsTransformationMethod, which
        // shows the text, the second back to PasswordTransformationMethod.
        activity.findViewById(R.id.pw_visibility).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.pw_visibility).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Sign up starts an activity whose data is the service's sign-up page, read from the
        // shadow's next started activity.
        activity.findViewById(R.id.vsignup).performClick();
        assertEquals("https://www.qobuz.com/signup", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
