/*
 * Sets up app-wide state when the process starts: static handles to itself, its context and
 * resources, the screen size, and a started UPnP service whose registry reports to a
 * DeviceRegistryListener; the Tidal host is installed last. Pages reach the current speaker and
 * its player through instance. They show toasts and one shared loading dialog through helpers that
 * move to the main thread when called from another thread. The loading dialog lives in a single
 * field, so every show, hide and timeout acts on that one dialog.
 */
package com.galsaza.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlaybackController;
import com.galsaza.service.PlayerManager;
import com.galsaza.service.DeviceRegistryListener;
import com.galsaza.service.GroupDeviceManager;
import com.galsaza.view.dlg.LoadingDialog;

import org.teleal.cling.UpnpService;

/** The application: the current speaker, and the toasts and progress dialogs that every page shows. */
public class WAApplication extends Application {
    /**
     * Set in onCreate; null until the Application has been created.
     */
    public static WAApplication instance;
    public static Context appContext;
    public static Resources resources;

    public DeviceItem currentDevice;
    public String currentDeviceId;
    public DeviceItem alarmDevice;
    public boolean allowRefresh = true;
    public boolean directConnectMode = false;
    /** the speaker whose single-/multi-room switch is under way */
    public DeviceItem pendingDevice;
    /** the speaker list's updates: a speaker's new state, and "the list changed" */
    public final DeviceManager deviceUpdater = DeviceManager.getInstance();
    public final GroupDeviceManager deviceListNotifier = GroupDeviceManager.getInstance();
    public int screenWidth;
    public int screenHeight;
    /** the speakers' UPnP registry and discovery */
    public UpnpService upnpService;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        resources = getResources();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The registry listener is added before start, so discovery that begins at start already
        // has a listener to report to.
        upnpService = new UpnpService();
        upnpService.getRegistry().addListener(new DeviceRegistryListener(this));
        upnpService.start();
        // Runs after the statics above are set, because install fills AppGlobals from this context
        // for the Tidal pages.
        TidalHost.install(this);
    }

    @Override
    public void onTerminate() {
        // Shuts down the UPnP service started in onCreate.
        upnpService.shutdown();
        super.onTerminate();
    }

    /** a speaker found by the discovery did not give its control info */
    public void handleDeviceInfoFailure(String uuid) {
        AppLog.error("Device", "no control info from " + uuid);
    }

    /** the player of the current speaker */
    public PlaybackController getDlnaPlayer() {
        // Null when no speaker is chosen; otherwise the player manager's entry for the speaker's
        // uuid.
        return currentDevice == null ? null : PlayerManager.getInstance().get(currentDevice.uuid);
    }

    public String getAppVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Returns an empty string when the package info cannot be read.
            return "";
        }
    }

    private void onMain(Runnable runnable) {
        // On the main thread the runnable runs at once, in order with the caller's own UI code;
        // from any other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mainHandler.post(runnable);
    }

    public void showToast(Context context, boolean show, String message) {
        // Nothing is shown when show is false or the message is null or empty; a null context
        // falls back to the application itself.
        if (!show || TextUtils.isEmpty(message)) return;
        onMain(() -> Toast.makeText(context == null ? this : context, message, Toast.LENGTH_SHORT).show());
    }

    /** the toast at the given Gravity */
    public void showToast(Context context, boolean show, String message, int gravity) {
        if (!show || TextUtils.isEmpty(message)) return;
        onMain(() -> {
            Toast toast = Toast.makeText(context == null ? this : context, message, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        });
    }

    /** shows (or with show false hides) the one LoadingDialog, on the main thread */
    public void showProgressDialog(Context context, boolean show, String message) {
        onMain(() -> {
            // Hiding dismisses the dialog only if it is showing, but always drops the reference,
            // so the next show builds a new dialog.
            if (!show) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                loadingDialog = null;
                return;
            }
            // A dialog needs a context to show on; with null, a show request does nothing.
            if (context == null) return;
            // A dialog that is still showing is reused, and only its message changes; one
            // dismissed elsewhere is replaced by a new dialog on the given context.
            if (loadingDialog == null || !loadingDialog.isShowing()) loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        });
    }

    /**
     * Same as showProgressDialog.
     */
    public void showProgress(Context context, boolean show, String message) {
        showProgressDialog(context, show, message);
    }

    public void showLoading(Context context, boolean show, String message) {
        showProgressDialog(context, show, message);
    }

    /** the loading dialog, hidden again after timeout ms unless hidden before */
    public void showLoadingWithTimeout(Context context, long timeout, String message) {
        showProgressDialog(context, true, message);
        onMain(() -> {
            // Both steps go through onMain in order, so the dialog read here is the one the show
            // above produced.
            LoadingDialog shown = loadingDialog;
            mainHandler.postDelayed(() -> {
                // Hides only if the same dialog is still current. If it was hidden and shown again
                // since, the newer dialog stays up; if it was only shown again while still
                // showing, it is the same object and is hidden at the timeout.
                if (shown != null && shown == loadingDialog) showProgressDialog(context, false, null);
            }, timeout);
        });
    }
}
