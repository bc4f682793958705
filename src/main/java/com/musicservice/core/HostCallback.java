package com.musicservice.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galsaza.model.DeviceItem;
import com.mediasource.callback.QualityCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** What the Tidal pages ask of the app that hosts them (AppGlobals.callback). */
public interface HostCallback {
    /** the quality the speaker streams the source with */
    void getQuality(String source, QualityCallback callback);

    void setQuality(String source, String quality);

    /** plays the list on the current speaker from songId; a null list resumes what it plays */
    void playMusic(Activity activity, LPPlayMusicList list, String songId);

    /** plays the list on the given speaker */
    void playMusicList(Activity activity, LPPlayMusicList list, DeviceItem device);

    /** keeps the list as a preset of the current speaker */
    void presetMusic(Fragment fragment, LPPlayMusicList list);

    /** in list mode a tapped track hands its list here instead of playing it */
    void openMusicList(Fragment fragment, LPPlayMusicList list);

    /** back from a page the host opened as root */
    void goBack(Fragment fragment);

    void exit(Activity activity);

    void signOut(Activity activity, String accountId);
}
