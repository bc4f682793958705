package com.mediasource.tidalui.option;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.TidalSession;
import com.mediasource.tidal.callback.RequestCallback;
import com.galsaza.VitOSLite.R;
import com.mediasource.widget.UiUtil;
import com.zentalia.baseui.FragmentHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Durations as text, and the tracks waiting to be added to a playlist: they are kept under the
 * time the adding began, which the playlist page is given.
 */
public class TimeFormatUtil {
    private static final Map<String, List<String>> pendingTracks = new HashMap<>();

    /** seconds as m:ss, or h:mm:ss from an hour; "" when unknown (0) */
    public static String formatDuration(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format("%d:%02d", minutes, seconds % 60);
    }

    /** keeps the track ids to add and returns the time they are kept under */
    public static String keepTracksToAdd(List<String> trackIds) {
        String time = String.valueOf(System.nanoTime());
        pendingTracks.put(time, trackIds);
        return time;
    }

    public static List<String> getTracksToAdd(String time) {
        return pendingTracks.get(time);
    }

    /** adds the tracks to the playlist, then leaves the add-to-playlist page */
    public static void addToPlaylist(final Fragment fragment, String uuid, final List<String> tracks, final boolean isRoot) {
        final Activity activity = fragment.getActivity();
        UiUtil.showLoadingDialog(activity, true, 10 * 1000, AppGlobals.getString(R.string.new_tidal_Please_wait));
        TidalSession.getInstance().addTracks(uuid, tracks, new RequestCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                UiUtil.showLoadingDialog(activity, false, 0, "");
                WAApplication.instance.showToast(activity, true, AppGlobals.getString(R.string.new_tidal_Added_successfully));
                if (isRoot && AppGlobals.callback != null) {
                    AppGlobals.callback.goBack(fragment);
                } else {
                    FragmentHelper.popBack(fragment);
                }
            }

            @Override
            public void onError(Exception e) {
                UiUtil.showLoadingDialog(activity, false, 0, "");
                WAApplication.instance.showToast(activity, true, AppGlobals.getString(R.string.new_tidal_Added_failed));
            }
        });
    }
}
