/*
 * Checks that the manifest's application class is WAApplication and that it registers itself as
 * WAApplication.instance. It also checks that the launcher activity starts with its vfrag
 * container.
 */
package com.galsaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galsaza.VitOSLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void manifestStartsTheLauncherInWAApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(WAApplication.class, app.getClass());
        assertEquals(app, WAApplication.instance);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity is looked up by the class name in the launch intent, so the test follows
        // whatever the manifest declares as launcher.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.vfrag));
    }
}
