package com.galsaza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.action.qobuz.QobuzLoginAction;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.mediasource.tidal.util.TidalDataBaseManager;
import com.mediasource.tidal.util.TidalUrlBuilder;
import com.musicservice.tidal.account.TidalAccountStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.QobuzStandIn;
import standin.TidalStandIn;
import standin.speaker.SpeakerStandIn;

/** What the tests share: the launcher as the user has it after the privacy consent, and waiting while the main looper runs. */
public final class AppDriver {
    private AppDriver() {
    }

    /** the launcher after the user agreed to the privacy policy, on the speakers of the stand-in when one is given */
    public static MusicContentPagersActivity launch(SpeakerStandIn speakers) {
        if (speakers != null) speakers.pointAppHere();
        RuntimeEnvironment.getApplication().getSharedPreferences(MusicContentPagersActivity.PREFS, 0).edit()
                .putBoolean(MusicContentPagersActivity.PRIVACY_AGREED, true).commit();
        return Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
    }

    /** the Tidal stand-in, with the app's Tidal requests pointed at it and its user signed in */
    public static TidalStandIn tidal() throws IOException {
        TidalStandIn tidal = TidalStandIn.start();
        TidalDataBaseManager.putString(TidalUrlBuilder.BASE_URL_KEY, tidal.baseUrl());
        TidalAccountStore.setUserInfo(tidal.userJson());
        return tidal;
    }

    /** the Qobuz stand-in with the user listener / secret, and the app's sign-in pointed at it */
    public static QobuzStandIn qobuz() throws IOException {
        QobuzStandIn qobuz = QobuzStandIn.start().addUser("listener", "listener@example.com", "secret", "Test Listener");
        QobuzLoginAction.baseUrl = qobuz.baseUrl();
        return qobuz;
    }

    /** runs the main looper until the condition holds, at most 25 s */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, Duration.ZERO, condition);
    }

    /** the same, moving the looper's clock on by step each round, for what is posted with a delay */
    public static void waitFor(String what, Duration step, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 25000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("waited in vain for " + what);
    }
}
