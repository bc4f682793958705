/*
 * Builds and shows a bottom popup menu of actions for the track playing on the current device:
 * favorites, playlist, my music, artist and album views, track radio, preset, alarm, sleep timer
 * and EQ. showPlayMore picks a source-specific PlayMoreHelper and copies its nine menu flags. Once
 * the helper's prepare call succeeds, it fires three counted state queries (favorite, play info,
 * my music), and whichever answer brings the shared counter to zero rebuilds the rows and shows
 * the window. A fourth query reads the device's sleep time, which drives a per-second countdown in
 * the sleep row, and the EQ row is filled by a separate equalizer query once the menu is shown.
 * Taps on rows go through one listener to helper calls, other popups or the alarm activity.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinResourcesUtils;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.playviewmore.PlayDisplayManager;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.galsaza.model.playviewmore.PlaySourceInfo;
import com.galsaza.model.plm.PlmCapability;
import com.galsaza.model.plm.PlmSourceUtils;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreCallback;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreHelper;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreHelperFactory;
import com.galsaza.view.pagesmsccenter.playmore.PlaySourceInfoManager;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.c.a.a.z.SourceTypes;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * The click handlers cast the context passed in to Activity, so this popup must be created with an
 * Activity.
 */
public class PlayMoreDialog extends PopupWindow implements Observer {
    /**
     * Adapter for the single list that holds every row: title row, split row, action group,
     * preset/alarm/sleep/EQ group and a final bottom row.
     */
    PlayMoreAdapter adapter;
    private RecyclerView recyclerView;
    private TextView cancelButton;

    /**
     * These four states come from the async queries. updateMenu copies its arguments into them
     * before it rebuilds the rows.
     */
    private boolean isFavorite;
    /**
     * Remaining sleep time in seconds, as last read from the device. It is 0 when no time is set,
     * when the read failed, or when the reply was not a number.
     */
    private int sleepSeconds;
    private boolean canSetAlarm;
    private boolean isInMyMusic;

    private LinearLayout bottomLayout;
    private Context context = null;
    private View rootView = null;
    private View splitView;
    /**
     * Cleared when the favorite-state query fails, which keeps the favorite row out of the menu.
     */
    private boolean canToggleFavorite = true;
    /**
     * These play-queue fields are copied from PlaySourceInfo by refreshPlayInfo. openAlarm packs
     * them into a SourceItemBase, and searchUrl is also the target passed to the preset flow.
     */
    private String searchUrl = "";
    private String lastPlayIndex = "1";
    private String userId = "";
    private int currentPage = 0;
    private int totalPages = 0;
    private String title = "";
    private String albumIds = "";
    private String trackNumber = "0";
    private PlayMoreHelper playMoreHelper;
    /**
     * Row switches, replaced by the helper's flags in showPlayMore. Index 0 is favorite, 1
     * playlist, 2 my music, 3 artist, 4 album, 5 track radio, 6 preset, 7 alarm and 8 sleep. The
     * EQ row has no flag.
     */
    private boolean[] menuFlags = new boolean[]{false, false, false, false, false, false, false, false, false};

    /**
     * Inflates the layout, wires the list and listeners, then sizes the popup to full width and
     * content height. applyTheme runs last because it needs the views that bindViews has bound.
     */
    public PlayMoreDialog(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_playview_more_options, null);
        setContentView(rootView);

        bindViews();
        setupClickListeners();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);

        applyTheme();
    }

    /**
     * Looks up the views and attaches the adapter. It must run before setupClickListeners and
     * applyTheme, which both use the fields set here.
     */
    private void bindViews() {
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        recyclerView = rootView.findViewById(R.id.vlist);
        bottomLayout = rootView.findViewById(R.id.vbottom);
        splitView = rootView.findViewById(R.id.vspilt);

        adapter = new PlayMoreAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        cancelButton.setText(SkinResourcesUtils.getString("content_Cancel"));
    }

    // Number of asynchronous state queries still running before the menu can be shown.
    AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Track source string from getDlnaTrackSource, set in showPlayMore. It feeds the toast label,
     * the alarm item and the album and artist views.
     */
    private String source = "";

    /**
     * Shows a loading spinner with a 15 s timeout and asks the helper to add the track. On either
     * outcome it hides the spinner and posts a toast on the UI thread. The toast label comes from
     * source: one marker substring is swapped for another display name, sources containing
     * "_RemoteLocal" or "UPnPServer" give an empty label, and any other source is shown as is.
     */
    private void addToFavorites(Activity activity) {
        if (activity == null) {
            return;
        }

        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        playMoreHelper.addToFavorites(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean favorites) {
                WAApplication.instance.showLoading(activity, false, null);
                activity.runOnUiThread(() -> {
                    String toast = String.format(
                            SkinResourcesUtils.getString("NewPlayView_The_Song_added_to____favorites_successfully"),
                            source.contains("Rhapsody") ? "Napster"
                                    : source.contains("_RemoteLocal") || source.contains("UPnPServer") ? ""
                                    : source
                    );
                    WAApplication.instance.showToast(activity, true, toast);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.showLoading(activity, false, null);
                activity.runOnUiThread(() -> {
                    String toast = String.format(
                            SkinResourcesUtils.getString("NewPlayView_The_Song_added_to____favorites_failed"),
                            source.contains("Rhapsody") ? "Napster"
                                    : source.contains("_RemoteLocal") || source.contains("UPnPServer") ? ""
                                    : source
                    );
                    WAApplication.instance.showToast(activity, true, toast);
                });
            }
        });
    }

    /**
     * Works like addToFavorites, but with the helper's remove call and the remove strings; the
     * spinner timeout and label rules are the same.
     */
    private void removeFromFavorites(Activity activity) {
        if (activity == null) {
            return;
        }

        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        playMoreHelper.removeFromFavorites(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean removed) {
                WAApplication.instance.showLoading(activity, false, null);
                activity.runOnUiThread(() -> {
                    String toast = String.format(
                            SkinResourcesUtils.getString("NewPlayView_The_Song_removed_from____favorites_successfully"),
                            source.contains("Rhapsody") ? "Napster"
                                    : source.contains("_RemoteLocal") || source.contains("UPnPServer") ? ""
                                    : source
                    );
                    WAApplication.instance.showToast(activity, true, toast);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.showLoading(activity, false, null);
                activity.runOnUiThread(() -> {
                    String toast = String.format(
                            SkinResourcesUtils.getString("NewPlayView_The_Song_removed_from____favorites_failed"),
                            source.contains("Rhapsody") ? "Napster"
                                    : source.contains("_RemoteLocal") || source.contains("UPnPServer") ? ""
                                    : source
                    );
                    WAApplication.instance.showToast(activity, true, toast);
                });
            }
        });
    }

    /**
     * Hands the activity to the helper, which runs the playlist flow itself. There is no spinner
     * or toast here.
     */
    private void addToPlaylist(Activity activity) {
        if (activity == null) {
            return;
        }

        playMoreHelper.addToPlaylist(activity);
    }

    /**
     * Same spinner, callback and toast pattern as the favorite actions, using the my-music success
     * and failure strings.
     */
    private void addToMyMusic(Activity activity) {
        if (activity == null) {
            return;
        }

        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);

        playMoreHelper.addToMyMusic(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.showLoading(activity, false, null);
                activity.runOnUiThread(() -> {
                    String toast = String.format(
                            SkinResourcesUtils.getString("NewPlayView_Added_successfully_on___"),
                            source.contains("Rhapsody") ? "Napster"
                                    : source.contains("_RemoteLocal") || source.contains("UPnPServer") ? ""
                                    : source
                    );
                    WAApplication.instance.showToast(activity, true, toast);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.showLoading(activity, false, null);
                activity.runOnUiThread(() -> {
                    String toast = String.format(
                            SkinResourcesUtils.getString("NewPlayView_Added_failed_on___"),
                            source.contains("Rhapsody") ? "Napster"
                                    : source.contains("_RemoteLocal") || source.contains("UPnPServer") ? ""
                                    : source
                    );
                    WAApplication.instance.showToast(activity, true, toast);
                });
            }
        });
    }

    /**
     * Removal counterpart of addToMyMusic, with the same 15 s spinner and the same label rules for
     * the toast.
     */
    private void removeFromMyMusic(Activity activity) {
        if (activity == null) {
            return;
        }

        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        playMoreHelper.removeFromMyMusic(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean removed) {
                WAApplication.instance.showLoading(activity, false, null);
                activity.runOnUiThread(() -> {
                    String toast = String.format(
                            SkinResourcesUtils.getString("NewPlayView_Removed_successfully_on___"),
                            source.contains("Rhapsody") ? "Napster"
                                    : source.contains("_RemoteLocal") || source.contains("UPnPServer") ? ""
                                    : source
                    );
                    WAApplication.instance.showToast(activity, true, toast);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.showLoading(activity, false, null);
                activity.runOnUiThread(() -> {
                    String toast = String.format(
                            SkinResourcesUtils.getString("NewPlayView_Removed_failed_on___"),
                            source.contains("Rhapsody") ? "Napster"
                                    : source.contains("_RemoteLocal") || source.contains("UPnPServer") ? ""
                                    : source
                    );
                    WAApplication.instance.showToast(activity, true, toast);
                });
            }
        });
    }

    /**
     * At most one countdown is kept. startSleepCountdown and cancelSleepTimer both cancel the old
     * timer before dropping the reference.
     */
    private SleepCountDownTimer countDownTimer;

    /**
     * Restarts the countdown from sleepSeconds, ticking every 1000 ms. It cancels first because it
     * runs both when the menu appears and when the sleep query answers, and two timers would write
     * the same label. Example: sleepSeconds 90 gives a 90000 ms timer whose first tick shows about
     * 01:30. With 0 the timer finishes at once and the label is cleared.
     */
    private void startSleepCountdown(Activity activity) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new SleepCountDownTimer(activity, sleepSeconds * 1000, 1000L);
        countDownTimer.start();
    }

    /**
     * Set by refreshPlayInfo. It gates the preset row together with menuFlags[6] and
     * AppConfig.disablePreset.
     */
    private boolean presetEnabled;

    /**
     * Delegates to the helper with the anchor, plus the search URL and title that refreshPlayInfo
     * stored.
     */
    private void showPresetDialog(Activity activity, View anchorView, String sourceUrl) {
        if (activity == null) {
            return;
        }

        playMoreHelper.showPreset(activity, anchorView, sourceUrl, title);
    }

    /**
     * Opens the alarm settings screen for the current track. When isSpotifyPlay is true, only a
     * marker string is passed. Otherwise the stored play-queue fields are packed into a
     * SourceItemBase. The device is recorded in WAApplication.alarmDevice after the start request.
     */
    private void openAlarm(Activity activity) {
        Intent intent;
        if (mDevItem.devInfoExt.isSpotifyPlay()) {
            intent = new Intent(context, AlarmSettingMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("presetalarmItem", "spotify");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            // Hides any spinner before leaving for the alarm screen.
            WAApplication.instance.showLoading(activity, false, null);
            SourceItemBase sourceItemBase = new SourceItemBase();
            sourceItemBase.SearchUrl = searchUrl;
            sourceItemBase.Name = title;
            sourceItemBase.Source = source;
            sourceItemBase.LastPlayIndex = lastPlayIndex;
            sourceItemBase.CurrentPage = currentPage;
            sourceItemBase.TotalPages = totalPages;
            // Quality is sent as text, so an int quality of 2 becomes "2".
            sourceItemBase.Quality = mDevItem.devInfoExt.albumInfo.quality + "";
            sourceItemBase.userID = userId;
            sourceItemBase.albumInfos = albumIds;
            sourceItemBase.TrackNumber = trackNumber;

            intent = new Intent(context, AlarmSettingMainActivity.class);
            Bundle bundle = new Bundle();
            // Intent extras are matched by key, so these keys must stay exactly as
            // AlarmSettingMainActivity reads them, spelling included.
            bundle.putSerializable("sourcItemBase", sourceItemBase);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        WAApplication.instance.alarmDevice = mDevItem;
    }

    /**
     * Asks PlayDisplayManager to show the album page for the current source. Nothing happens for a
     * null activity.
     */
    private void viewAlbum(Activity activity) {
        if (activity == null) {
            return;
        }

        PlayDisplayManager.getInstance().showAlbum(activity, source);
    }

    /**
     * Asks PlayDisplayManager to show the artist page for the current source. Nothing happens for
     * a null activity.
     */
    private void viewArtist(Activity activity) {
        if (activity == null) {
            return;
        }

        PlayDisplayManager.getInstance().showArtist(activity, source);
    }

    /**
     * Starts track radio through the helper behind a 15 s spinner. Both outcomes only hide the
     * spinner; no toast is shown.
     */
    private void playTrackRadio(Activity activity) {
        if (activity == null) {
            return;
        }

        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);

        playMoreHelper.playTrackRadio(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.showLoading(activity, false, null);
            }

            @Override
            public void onFailure() {
                WAApplication.instance.showLoading(activity, false, null);
            }
        });
    }

    /**
     * Returns a quality suffix for the subtitle, but only for sources whose name contains the
     * marker checked here; other sources get "". Level 0 is treated as 1, so 0 and 1 both give ",
     * MP3 QUALITY". Negative levels and levels above 4 give "".
     */
    private String getQualityText(DeviceInfoExt devInfo) {
        if (!devInfo.getDlnaTrackSource().contains("Qobuz")) return "";
        int qualityLevel = devInfo.albumInfo.quality;
        if (qualityLevel == 0) qualityLevel = 1;
        switch (qualityLevel) {
            case 1:
                return ", MP3 QUALITY";
            case 2:
                return ", CD QUALITY";
            case 3:
                return ", Hi-RES / 96.0 kHz";
            case 4:
                return ", Hi-RES / 192.0 kHz";
            default:
                return "";
        }
    }

    /**
     * Public way to refresh the rows. It stores the four states, rebuilds the whole list and tells
     * the adapter that everything changed. Since it touches the RecyclerView adapter, call it on
     * the UI thread.
     */
    public void updateMenu(boolean favorite, int sleepSeconds, boolean canSetAlarm, boolean isInmusic) {
        this.isFavorite = favorite;
        this.sleepSeconds = sleepSeconds;
        this.canSetAlarm = canSetAlarm;
        this.isInMyMusic = isInmusic;
        adapter.setItems(buildMenuItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the rows in a fixed order: title row, split row, action group, then the
     * preset/alarm/sleep/EQ group and a bottom row. It returns null when showPlayMore has not set
     * a device.
     */
    private List<PlayMoreItem> buildMenuItems() {
        if (mDevItem == null) return null;
        List<PlayMoreItem> menuItems = new ArrayList<>();

        PlayMoreItem titleItem = new PlayMoreItem();
        titleItem.setTitle(mDevItem.devInfoExt.albumInfo.title);
        String albumName = mDevItem.devInfoExt.albumInfo.album;
        String musicsource = mDevItem.devInfoExt.getDlnaTrackSource();
        String artist = mDevItem.devInfoExt.albumInfo.artist;
        // When SourceTypes.isTuneIn matches and the UI language is Chinese, the artist is replaced
        // by a localized skin string.
        if (SourceTypes.isTuneIn(musicsource) && LanguageUtils.isChineseLanguage()) {
            artist = SkinResourcesUtils.getString("playview_tunein");
        }
        // The subtitle joins album and artist: album "A" with artist "B" gives "A, B", a blank
        // album gives "B", and a blank artist keeps "A". Blankness is judged after trimming, but
        // the untrimmed text is used. The album must be non-null because trim is called on it.
        if (!TextUtils.isEmpty(albumName.trim())) {
            if (!TextUtils.isEmpty(artist.trim())) {
                albumName += ", " + artist;
            }
        } else {
            albumName = artist;
        }

        // The else branch above may copy a null or empty artist; this step turns that into "" so
        // the quality suffix can be appended.
        if (TextUtils.isEmpty(albumName)) {
            albumName = "";
        }

        // Example: subtitle "A, B" with quality 2 on a matching source becomes "A, B, CD QUALITY".
        albumName += getQualityText(mDevItem.devInfoExt);
        titleItem.setSubtitle(albumName);
        titleItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM);
        menuItems.add(titleItem);

        PlayMoreItem splitItem = new PlayMoreItem();
        splitItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_SPILT);
        menuItems.add(splitItem);

        // Both helpers append their rows into menuItems in place.
        addMenuItems(mDevItem, menuItems);
        addPresetAlarmItems(mDevItem, menuItems);

        return menuItems;
    }

    /**
     * One listener maps each row type to its action, casting context to Activity. Every branch
     * ends at the dismiss below, so actions that report back later do so through their own spinner
     * and toast, not through this menu.
     */
    private void setupClickListeners() {
        adapter.setOnItemClickListener(type -> {
            if (type == PlayMoreItem.EnumType.TYPE_FAV) {
                addToFavorites((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_FAV_REMOVE) {
                removeFromFavorites((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_PLAYLIST) {
                addToPlaylist((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC) {
                addToMyMusic((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE) {
                removeFromMyMusic((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_ARTIST) {
                viewArtist((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_ALBUM) {
                viewAlbum((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_RADIO) {
                playTrackRadio((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_ALARM) {
                openAlarm((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_SLEEP) {
                // Sleep and EQ close this menu before opening their own popup, anchored to the
                // activity's window (this menu's root view has none once it is closed).
                dismiss();
                SleepTimerDialog sleepTimer = new SleepTimerDialog(context, rootView);
                sleepTimer.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (type == PlayMoreItem.EnumType.TYPE_PRESET) {
                showPresetDialog((Activity) context, rootView, searchUrl);
            } else if (type == PlayMoreItem.EnumType.TYPE_EQ) {
                dismiss();
                // The EQ popup works on WAApplication.currentDevice as read at tap time, not on
                // mDevItem.
                PresetEqDialog eqDialog = new PresetEqDialog((Activity) context, WAApplication.instance.currentDevice);
                eqDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            dismiss();
        });

        cancelButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Appends the action group (favorite, playlist, my music, artist, album, track radio) to
     * tempList and returns that same list. Each row is gated by its menuFlags entry.
     */
    private List<PlayMoreItem> addMenuItems(DeviceItem item, List<PlayMoreItem> tempList) {
        List<PlayMoreItem> tmp = new ArrayList<>();

        PlayMoreItem addToFavorites = new PlayMoreItem();
        PlayMoreItem addToPlaylist = new PlayMoreItem();
        PlayMoreItem addToMymusic = new PlayMoreItem();
        PlayMoreItem artistView = new PlayMoreItem();
        PlayMoreItem albumView = new PlayMoreItem();
        PlayMoreItem TrackRadioPlay = new PlayMoreItem();

        // The favorite label uses the album info's source type, not the source field.
        // "_RemoteLocal" or "UPnPServer" give an empty name, and one marker is swapped for another
        // display name. isFavorite switches the icon, text and type to the remove variant, so a
        // single row toggles.
        if (menuFlags[0] && canToggleFavorite) {
            String source = item.devInfoExt.albumInfo.getSourceType().trim();
            if (item.devInfoExt.albumInfo.getSourceType().contains("_RemoteLocal")
                    || item.devInfoExt.albumInfo.getSourceType().contains("UPnPServer")) {
                source = "";
            }
            if (source.contains("Rhapsody")) {
                source = "Napster";
            }

            String text = String.format(SkinResourcesUtils.getString("NewPlayView_Add_to____favorites"), source);
            addToFavorites.setIcon(R.drawable.playmore_favorite_f_icon);
            addToFavorites.setType(PlayMoreItem.EnumType.TYPE_FAV);
            if (isFavorite) {
                addToFavorites.setIcon(R.drawable.playmore_favorite_p_icon);
                text = String.format(SkinResourcesUtils.getString("NewPlayView_Remove_from____favorites"), source);
                addToFavorites.setType(PlayMoreItem.EnumType.TYPE_FAV_REMOVE);
            }
            addToFavorites.setTitle(text);
            tmp.add(addToFavorites);
        }

        if (menuFlags[1]) {
            addToPlaylist.setTitle(SkinResourcesUtils.getString("NewPlayView_Add_to_playlist"));
            addToPlaylist.setIcon(R.drawable.playmore_playlist_icon);
            addToPlaylist.setType(PlayMoreItem.EnumType.TYPE_PLAYLIST);
            tmp.add(addToPlaylist);
        }

        // Same toggle for my music: isInMyMusic selects the remove text and type, while the icon
        // stays the same.
        if (menuFlags[2]) {
            String text = SkinResourcesUtils.getString("NewPlayView_Add_to_my_music");
            addToMymusic.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC);
            if (isInMyMusic) {
                text = SkinResourcesUtils.getString("NewPlayView_Remove_from_my_music");
                addToMymusic.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE);
            }
            addToMymusic.setTitle(text);
            addToMymusic.setIcon(R.drawable.playmore_music_icon);
            tmp.add(addToMymusic);
        }

        String Rhapsody_artistId = "";
        if (item.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            Rhapsody_artistId = item.devInfoExt.albumInfo.ArtistId;
        }
        // The artist row needs flag 3 plus either a non-empty artist id or a track source equal to
        // the literal checked here. The album row below follows the same rule with album ids and
        // flag 4.
        if (menuFlags[3] && (!TextUtils.isEmpty(item.devInfoExt.albumInfo.ArtistId) || !TextUtils.isEmpty(Rhapsody_artistId) || item.devInfoExt.getDlnaTrackSource().equals("Prime"))) {
            artistView.setTitle(SkinResourcesUtils.getString("NewPlayView_View_artist"));
            artistView.setIcon(R.drawable.playmore_artist_icon);
            artistView.setType(PlayMoreItem.EnumType.TYPE_ARTIST);
            tmp.add(artistView);
        }

        String Rhapsody_albumId = "";
        if (item.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            Rhapsody_albumId = item.devInfoExt.albumInfo.AlbumId;
        } else if (item.devInfoExt.getDlnaTrackSource().equals("Qobuz")) {
            Rhapsody_albumId = item.devInfoExt.albumInfo.AlbumId;
        }
        if (menuFlags[4] && (!TextUtils.isEmpty(item.devInfoExt.albumInfo.AlbumId) || !TextUtils.isEmpty(Rhapsody_albumId) || item.devInfoExt.getDlnaTrackSource().equals("Prime"))) {
            albumView.setTitle(SkinResourcesUtils.getString("NewPlayView_View_album"));
            albumView.setIcon(R.drawable.playmore_album_icon);
            albumView.setType(PlayMoreItem.EnumType.TYPE_ALBUM);
            tmp.add(albumView);
        }

        if (item.devInfoExt.getDlnaTrackSource().contains("Rhapsody") && item.devInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")) {
        }

        if (menuFlags[5]) {
            TrackRadioPlay.setTitle(SkinResourcesUtils.getString("NewPlayView_Play_Track_Radio"));
            TrackRadioPlay.setIcon(R.drawable.playmore_radio_icon);
            TrackRadioPlay.setType(PlayMoreItem.EnumType.TYPE_RADIO);
            tmp.add(TrackRadioPlay);
        }

        // Rounds the group's corners by position: a single row gets ROUND_ALL, and three rows get
        // TOP, NORMAL and BOTTOM. An empty group adds nothing, so no blank rounded block appears.
        if (!tmp.isEmpty()) {
            if (tmp.size() == 1) {
                tmp.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
            } else {
                for (int i = 0; i < tmp.size(); i++) {
                    if (i == 0) {
                        tmp.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                    } else if (i == tmp.size() - 1) {
                        tmp.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                    } else {
                        tmp.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                    }
                }
            }
        }
        tempList.addAll(tmp);

        return tempList;
    }

    /**
     * Reads the cached PlaySourceInfo for the device uuid and derives presetEnabled, canSetAlarm
     * and the alarm fields from it. This is one of the three awaited answers, so both the
     * missing-info path and the normal path decrement pendingCount.
     */
    private void refreshPlayInfo(final Activity activity, View anchorView) {
        if (mDevItem == null) return;

        PlaySourceInfo playInfo = PlaySourceInfoManager.getInstance().getSourceInfo(mDevItem.uuid);
        // Without cached info the alarm row is hidden, and presetEnabled keeps its previous value.
        if (playInfo == null) {
            canSetAlarm = false;

            if (pendingCount.decrementAndGet() == 0) {
                showMenuWindow(activity, anchorView);
            }
            return;
        }

        boolean isSpotfyPlay = mDevItem.devInfoExt.isSpotifyPlay();
        String source = mDevItem.devInfoExt.getDlnaTrackSource();
        String device_mode = mDevItem.devInfoExt.getDlnaPlayMedium();

        searchUrl = playInfo.getSearchUrl();
        albumIds = playInfo.getAlbumInfos();
        trackNumber = playInfo.getTrackNumber();

        // Preset is allowed when the search URL and source are both set, or the medium is
        // "RADIO-NETWORK", or isSpotifyPlay is true. Example: an empty URL, source "X" and medium
        // "RADIO-NETWORK" give presetEnabled true, while canSetAlarm below stays false.
        if ((TextUtils.isEmpty(searchUrl) || TextUtils.isEmpty(source)) && !device_mode.equals("RADIO-NETWORK") && !isSpotfyPlay) {
            presetEnabled = false;
        } else {
            presetEnabled = true;
        }

        // The alarm needs both the URL and the source, except when isSpotifyPlay is true, where
        // openAlarm does not use them.
        if (TextUtils.isEmpty(searchUrl) || TextUtils.isEmpty(source)) {
            if (!isSpotfyPlay) {
                canSetAlarm = false;
            } else {
                canSetAlarm = true;
            }
        } else {
            canSetAlarm = true;
        }

        // A source containing "CustomRadio" overrides both results and hides the preset and alarm
        // rows.
        if (!TextUtils.isEmpty(source) && source.contains("CustomRadio")) {
            canSetAlarm = false;
            presetEnabled = false;
        }

        lastPlayIndex = playInfo.getLastPlayIndex();
        // Missing or non-numeric page counters fall back to 0. Integer.parseInt also throws
        // NumberFormatException for null, so null lands in the catch.
        String currentPageStr = playInfo.getCurrentPage();
        try {
            currentPage = Integer.parseInt(currentPageStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            currentPage = 0;
        }
        String totalPagesStr = playInfo.getTotalPages();
        try {
            totalPages = Integer.parseInt(totalPagesStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            totalPages = 0;
        }
        userId = playInfo.getUserId();
        title = playInfo.getName();

        // If this is the last of the three answers, this call shows the menu.
        if (pendingCount.decrementAndGet() == 0) {
            showMenuWindow(activity, anchorView);
        }
    }

    /**
     * Recolors the list's gradient background, the bottom bar, the split line and the cancel text
     * from ThemeColors. The layout must give the list a GradientDrawable background. If the list
     * has none, the method returns before setting any color.
     */
    private void applyTheme() {
        GradientDrawable gradient = (GradientDrawable) recyclerView.getBackground();
        if (gradient == null) return;
        gradient.setColors(new int[]{ThemeColors.gradientStartColor, ThemeColors.gradientCenterColor, ThemeColors.gradientEndColor});
        recyclerView.setBackground(gradient);
        bottomLayout.setBackgroundColor(ThemeColors.gradientEndColor);
        // The split line uses the text color at 20% alpha.
        splitView.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.2f, ThemeColors.textColor));
        cancelButton.setTextColor(ThemeColors.textColor);
    }

    /**
     * Device snapshot taken from WAApplication.currentDevice on each showPlayMore call. Every
     * query and row in this class uses it.
     */
    private DeviceItem mDevItem;

    /**
     * Public entry point. It builds the helper for the current device's source and resets the
     * pending count. It then either shows the window at once with the last known states
     * (AppConfig.showMoreImmediately) or shows a 20 s spinner. Real states arrive only after
     * prepare succeeds. If prepare fails, only the spinner is hidden, and in spinner mode the menu
     * stays hidden.
     */
    public void showPlayMore(final Activity activity, final View anchorView) {
        mDevItem = WAApplication.instance.currentDevice;
        // mDevItem is assigned before the null checks, so even a call that returns early replaces
        // the stored device.
        if (activity == null || anchorView == null || mDevItem == null) {
            return;
        }
        source = mDevItem.devInfoExt.getDlnaTrackSource();
        String musicTitle = mDevItem.devInfoExt.albumInfo.title;

        playMoreHelper = PlayMoreHelperFactory.create(mDevItem.devInfoExt.getDlnaTrackSource(), mDevItem.devInfoExt.isAlexaOrPandora());
        playMoreHelper.setDevice(mDevItem);
        // Flags come from the helper, so each source decides which rows can appear.
        menuFlags = playMoreHelper.getMenuFlags();

        // Favorite state, play info and my-music state must all arrive before the menu is shown.
        pendingCount.set(3);

        if (AppConfig.showMoreImmediately) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateMenu(isFavorite, sleepSeconds, canSetAlarm, isInMyMusic);
                    showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            WAApplication.instance.showLoadingWithTimeout(activity, 20000L, null);
        }

        playMoreHelper.prepare(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                // The counted queries may answer in any order; the counter, not the call order,
                // decides which answer shows the menu. refreshPlayInfo reads a cache and
                // decrements during this call.
                loadFavoriteState(activity, anchorView);
                refreshPlayInfo(activity, anchorView);
                loadMyMusicState(activity, anchorView);
                // This query is not counted in pendingCount. If it answers after the other three,
                // the countdown of the menu shown is started again from its answer.
                fetchSleepTimer(activity, anchorView);
            }

            @Override
            public void onFailure() {
               WAApplication.instance.showLoading(activity, false, "");
            }
        });
    }

    /**
     * Rebuilds the rows from the given states. In immediate mode showPlayMore already put the
     * window up, so only the rows change. Otherwise the window is shown at the bottom of the
     * anchor's window, and a failure there is only logged.
     */
    private void showMenu(Activity activity, View anchorView, boolean isFavorite, int sleepSeconds, boolean canSetAlarm, boolean isInMyMusic) {
        if (activity == null) {
            return;
        }
        updateMenu(isFavorite, sleepSeconds, canSetAlarm, isInMyMusic);

        if (AppConfig.showMoreImmediately) {
            return;
        }
        try {
            showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step after the third answer. It hides the spinner, then on the UI thread shows or
     * refreshes the menu and starts the sleep countdown, and it requests the EQ name for the EQ
     * row. Starting the countdown after showMenu, together with the isShowing check in
     * fetchSleepTimer, covers the sleep answer arriving either before or after this point.
     */
    private void showMenuWindow(Activity activity, View anchorView) {
        WAApplication.instance.showLoading(activity, false, null);
        activity.runOnUiThread(() -> {
            showMenu(activity, anchorView, isFavorite, sleepSeconds, canSetAlarm, isInMyMusic);
            startSleepCountdown(activity);
        });

        fetchEqualizerName(activity);
    }

    /**
     * Reads the device's shutdown time in seconds. Non-numeric text gives 0, which makes the
     * countdown finish at once and clear the label. It restarts the countdown only while the
     * window is showing, and a failure just sets sleepSeconds to 0. A missing device only hides
     * the spinner.
     */
    private void fetchSleepTimer(Activity activity, View anchorView) {
        if (mDevItem == null) {
            WAApplication.instance.showLoading(activity, false, null);
            return;
        }
        DeviceActionHelper.getShutdownTime(mDevItem, new DeviceActionHelper.ShutdownTimeCallback() {
            @Override
            public void onSuccess(String timeSeconds) {
                int seconds = 0;
                try {
                    seconds = Integer.parseInt(timeSeconds);
                } catch (NumberFormatException ignored) {
                }
                sleepSeconds = seconds;
                if (isShowing()) startSleepCountdown(activity);
            }

            @Override
            public void onFailure(Throwable e) {
                sleepSeconds = 0;
            }
        });
    }

    /**
     * Counted query that stores the favorite state. On failure it treats the track as not a
     * favorite and disables toggling, which hides the row. Each call uses up one of the counts set
     * in showPlayMore.
     */
    public void loadFavoriteState(final Activity activity, final View anchorView) {
        playMoreHelper.queryFavoriteState(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean isInFavorites) {
                int remaining = pendingCount.decrementAndGet();
                isFavorite = isInFavorites;
                if (remaining == 0) {
                    showMenuWindow(activity, anchorView);
                }
            }

            @Override
            public void onFailure() {
                int remaining = pendingCount.decrementAndGet();
                isFavorite = false;
                canToggleFavorite = false;
                if (remaining == 0) {
                    showMenuWindow(activity, anchorView);
                }
            }
        });
    }

    /**
     * Same counted pattern for the my-music state. A failure reads as not in my music but, unlike
     * favorites, leaves the row available.
     */
    private void loadMyMusicState(final Activity activity, final View anchorView) {
        playMoreHelper.queryMyMusicState(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean inMyMusic) {
                int remaining = pendingCount.decrementAndGet();
                isInMyMusic = inMyMusic;
                if (remaining == 0) {
                    showMenuWindow(activity, anchorView);
                }
            }

            @Override
            public void onFailure() {
                int remaining = pendingCount.decrementAndGet();
                isInMyMusic = false;
                if (remaining == 0) {
                    showMenuWindow(activity, anchorView);
                }
            }
        });
    }

    /**
     * Finds the EQ value label by its "getEQView" tag in the list's view hierarchy. Returns null
     * when no TextView with that tag is attached, for example before the rows are laid out.
     */
    public TextView findEqView() {
        View view = recyclerView.findViewWithTag("getEQView");
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }

    /**
     * Reads the device's EQ info and writes it to the EQ row on the UI thread. A response that is
     * not an ActionResponse, or whose body is not valid JSON, goes to onFailure, which only defers
     * to ActionCallback.
     */
    private void fetchEqualizerName(Activity activity) {
        DeviceActionHelper.getEqualizerInfo(mDevItem, new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if (response == null || !(response instanceof ActionResponse)) {
                    onFailure(new Exception("fail"));
                    return;
                }
                String responseJson = ((ActionResponse) response).body;
                try {
                    JSONObject modeJsonObject = new JSONObject(responseJson);
                    // Example: {"EQStat":"On","Name":"Rock"} shows Rock. EQStat "Off", a missing
                    // or empty Name, or Name "None" all show Off.
                    boolean isOff = false;
                    if (modeJsonObject.has("EQStat")) {
                        String eqStat = modeJsonObject.getString("EQStat");
                        isOff = eqStat.equals("Off");
                    }
                    String eqName = "";
                    if (modeJsonObject.has("Name")) {
                        eqName = modeJsonObject.getString("Name");
                    }

                    // Copied to new locals because the lambda can only capture effectively final
                    // variables.
                    boolean finalIsOff = isOff;
                    String finalEqName = eqName;
                    activity.runOnUiThread(() -> {
                        TextView eqView = findEqView();
                        if (eqView != null) {
                            if (finalIsOff || TextUtils.isEmpty(finalEqName) || finalEqName.equals("None")) {
                                eqView.setText("Off");
                            } else {
                                eqView.setText(finalEqName);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Writes the remaining time to the sleep row. A value of zero or below clears the label
     * instead of showing 00:00.
     */
    private void updateSleepView(int sleepSeconds) {
        String timerStr = formatTime(sleepSeconds);

        TextView shutdownView = findShutdownView();
        if (shutdownView != null) {
            if (sleepSeconds <= 0) {
                shutdownView.setText("");
            } else {
                shutdownView.setText(timerStr);
            }
        }
    }

    /**
     * Formats seconds as MM:SS under an hour and HH:MM:SS otherwise, padding each part to two
     * digits. Example: 65 gives "01:05", and 3725 is 1 h, 2 min, 5 s, so "01:02:05". Hours above
     * 99 print in full.
     */
    private String formatTime(long timeSeconds) {
        long hours = timeSeconds / 3600;
        long minutes = (timeSeconds % 3600) / 60;
        long seconds = timeSeconds % 60;
        if (hours <= 0) {
            return (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        }
        return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * Local countdown started from the device's reported time. It only updates the label and sends
     * nothing to the device. Both callbacks post their work to the activity's UI thread.
     */
    class SleepCountDownTimer extends CountDownTimer {
        private Activity activity;

        public SleepCountDownTimer(Activity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            activity.runOnUiThread(() -> {
                updateSleepView(0);
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            activity.runOnUiThread(() -> {
                // Integer division truncates seconds: 89999 ms becomes 89, shown as 01:29.
                updateSleepView((int) (millisUntilFinished / 1000));
            });
        }
    }

    /**
     * Finds the sleep label by its "getShutdownView" tag. Returns null when no TextView with that
     * tag is currently attached.
     */
    public TextView findShutdownView() {
        View shutdownView = recyclerView.findViewWithTag("getShutdownView");
        if (shutdownView instanceof TextView) {
            return (TextView) shutdownView;
        }
        return null;
    }

    /**
     * Public way to stop the countdown. Calling it when no timer exists does nothing.
     */
    public void cancelSleepTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds a PlmCapability from the device status's capability, plm_support and streams fields,
     * then tests capability 21 through PlmSourceUtils. A null device reports no support, and
     * item.devStatus must be non-null.
     */
    private boolean isAlarmSupported(DeviceItem item) {
        if (item == null) return false;
        DeviceProperty status = item.devStatus;
        PlmCapability capability = new PlmCapability(status.capability, status.plm_support, status.streams);
        return PlmSourceUtils.hasCapability(capability, 21);
    }

    /**
     * Appends the second group, then the bottom row. Preset needs flag 6, presetEnabled and
     * AppConfig.disablePreset off. Alarm needs flag 7, canSetAlarm, AppConfig.alarmEnabled, and
     * either device support or AppConfig.alarmForAllDevices. Sleep needs flag 8 and
     * AppConfig.hideSleepTimer off.
     */
    private List<PlayMoreItem> addPresetAlarmItems(DeviceItem item, List<PlayMoreItem> list) {
        List<PlayMoreItem> tmp = new ArrayList<>();

        PlayMoreItem preset = new PlayMoreItem();
        PlayMoreItem alarm = new PlayMoreItem();
        PlayMoreItem sleep = new PlayMoreItem();
        PlayMoreItem bottom = new PlayMoreItem();

        if (menuFlags[6] && !AppConfig.disablePreset) {
            if (presetEnabled) {
                preset.setTitle(SkinResourcesUtils.getString("content_Preset"));
                preset.setIcon(R.drawable.playmore_preset);
                preset.setType(PlayMoreItem.EnumType.TYPE_PRESET);
                tmp.add(preset);
            }
        }

        if (menuFlags[7] && canSetAlarm && AppConfig.alarmEnabled) {
            if (isAlarmSupported(item) || AppConfig.alarmForAllDevices) {
                alarm.setTitle(SkinResourcesUtils.getString("NewPlayView_Alarm"));
                alarm.setIcon(R.drawable.playmore_alarm_icon);
                alarm.setType(PlayMoreItem.EnumType.TYPE_ALARM);
                tmp.add(alarm);
            }
        }

        if (menuFlags[8]) {
            sleep.setTitle(SkinResourcesUtils.getString("NewPlayView_Sleep_Timer"));
            sleep.setIcon(R.drawable.playmore_sleep_icon);
            sleep.setType(PlayMoreItem.EnumType.TYPE_SLEEP);
            if (!AppConfig.hideSleepTimer) {
                tmp.add(sleep);
            }
        }

        // The EQ row has no flag and is always added, so this group has at least one row; with EQ
        // alone it gets ROUND_ALL.
        PlayMoreItem eq = new PlayMoreItem();
        eq.setTitle(SkinResourcesUtils.getString("NewPlayView_EQ"));
        eq.setIcon(R.drawable.playmore_eq_icon);
        eq.setType(PlayMoreItem.EnumType.TYPE_EQ);
        tmp.add(eq);

        if (!tmp.isEmpty()) {
            if (tmp.size() == 1) {
                tmp.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
            } else {
                for (int i = 0; i < tmp.size(); i++) {
                    if (i == 0) {
                        tmp.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                    } else if (i == tmp.size() - 1) {
                        tmp.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                    } else {
                        tmp.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                    }
                }
            }
        }
        list.addAll(tmp);

        // The bottom row goes after both groups, making it the last row of the list.
        bottom.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_BOTTOM);
        list.add(bottom);

        return list;
    }

    @Override
    public void update(Observable o, Object arg) {
    }
}
