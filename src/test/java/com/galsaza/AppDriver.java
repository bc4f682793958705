package com.galsaza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
