package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.PlaybackController;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.skin.SkinResourcesUtils;

/**
 * The launcher's now-playing control (in R.id.vtoolbar): the track the current speaker plays,
 * asked again every few seconds while it shows. A tap asks once more and opens the track's
 * "more" menu (PlayMoreDialog) for the current speaker.
 */
public class NowPlayingControl extends Button {
    private static final long POLL_MS = 3000;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            refresh(null);
            postDelayed(this, POLL_MS);
        }
    };

    public NowPlayingControl(Activity activity) {
        super(activity);
        setAllCaps(false);
        setText(label());
        setOnClickListener(v -> refresh(() -> {
            PlayMoreDialog playMore = new PlayMoreDialog(activity);
            playMore.setOnDismissListener(playMore::cancelSleepTimer);
            playMore.showPlayMore(activity, this);
        }));
    }

    /** asks the current speaker what it plays and shows it; then runs done (when given) */
    private void refresh(Runnable done) {
        PlaybackController player = WAApplication.instance.getDlnaPlayer();
        Runnable show = () -> {
            setText(label());
            if (done != null) done.run();
        };
        if (player == null) show.run();
        else player.refresh(show);
    }

    private static String label() {
        DeviceItem device = WAApplication.instance.currentDevice;
        AlbumInfo track = device == null ? null : device.devInfoExt.albumInfo;
        if (track == null || TextUtils.isEmpty(track.title)) return SkinResourcesUtils.getString("playmore_Nothing_playing");
        return TextUtils.isEmpty(track.artist) ? track.title : track.title + " \u2013 " + track.artist;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(poll, POLL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }
}
