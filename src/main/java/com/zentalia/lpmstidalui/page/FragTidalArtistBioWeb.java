/*
 * Shows an artist biography as HTML in a WebView, where embedded link markup becomes clickable
 * artist and album links. A caller passes the body and title through setBioData before the view is
 * built. initView shows the title, turns on JavaScript and exposes a bridge object as "Android",
 * and initData loads the page that buildHtml produces. The page script sends clicks on converted
 * links to the bridge, which opens a FragTidalDetail page for the artist or album.
 */
package com.zentalia.lpmstidalui.page;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.musicservice.base.log.LogUtil;
import com.galsaza.VitOSLite.R;

public class FragTidalArtistBioWeb extends BaseFragment {

    private ImageView backButton, refreshButton;
    private WebView webView;
    /**
     * Both are read during view setup and initData, so they must be set through setBioData before
     * then.
     */
    private String bodyText, titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_tidal_login;
    }

    @Override
    protected void initData() {
        // The page is loaded from a string with no base URL, so it is rendered from the HTML
        // alone.
        webView.loadDataWithBaseURL(null, buildHtml(), "text/html", "utf-8", null);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBack(activity);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.back);
        refreshButton = rootView.findViewById(R.id.refresh);

        TextView textView = rootView.findViewById(R.id.tidal_web_header_title);
        // titleText is only read here, so a title set after the view is built is not shown.
        textView.setText(titleText);
        webView = rootView.findViewById(R.id.id_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();
        // The name "Android" must match the window.Android calls in the page script from
        // buildHtml.
        webView.addJavascriptInterface(new JsBridge(), "Android");
    }

    /**
     * Only stores the values; rendering happens later when the view is built.
     */
    public void setBioData(String body, String title) {
        this.bodyText = body;
        this.titleText = title;
    }

    private String buildHtml() {
        String html = "";
        // A null or empty body yields an empty string, so the WebView loads an empty page and no
        // script runs.
        if (TextUtils.isEmpty(bodyText)) {
            return html;
        }

        // Turn the bio's link markup into <i> tags that the page script makes clickable
        bodyText = bodyText.replace("[wimpLink", "<i");
        bodyText = bodyText.replace("[/wimpLink]", "</i>");
        // Traced through all three replacements, [wimpLink artistId="7"]Name[/wimpLink] becomes <i
        // artistId="7">Name</i>, which the style colors and the script reads.
        bodyText = bodyText.replace("\"]", "\">");
        LogUtil.debug("FragTidalArtistBioWeb", "body data = " + bodyText);

        // The script binds a click on every i element and reads its text and its artistId and
        // albumId attributes. It calls the matching bridge method for each attribute present, so
        // an element with both attributes opens two pages. jQuery is loaded from a remote script,
        // so the links do nothing unless it loads.
        html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "<style> " +
                " i { color: #00b28e;font-style:normal; } " +
                "</style>" +
                "<script src=\"https://libs.baidu.com/jquery/2.0.0/jquery.min.js\"></script>" +
                "</head>" +
                "<body style= \"color:white; font-size:17px; font-family: sans-serif; line-height:30px; background:#17171a;\"><p>" + bodyText + "</p>" +
                "<script>$('i').click(function(){" +
                "let name = $(this).text();" +
                "let artistId = $(this).attr('artistId');" +
                "let albumId = $(this).attr('albumId');" +
                "if(artistId){" +
                "window.Android.onArtistClick(name, artistId)" +
                "}" +
                "if(albumId){" +
                "window.Android.onAlbumClick(name, albumId)" +
                "}" +
                "})</script>" +
                "</body></html>";
        return html;
    }

    private class JsBridge {
        @JavascriptInterface
        public void onArtistClick(String name,String id) {
            Log.e("webview","artist name = "+ name + " id = " + id);

            // Item type 3 is the value FragTidalDetail.loadTracks routes to loadArtistTracks; the
            // name goes in trackName (shown as the page title) and the id in trackId.
            FragTidalDetail fragTidalDetail = new FragTidalDetail();
            TidalPlayItem tidalPlayItem = new TidalPlayItem();
            tidalPlayItem.setLayoutType("Reveal");
            tidalPlayItem.setItemType(3);
            tidalPlayItem.setTrackName(name);
            tidalPlayItem.setTrackId(id);
            fragTidalDetail.setPlayItem(tidalPlayItem);
            FragmentNavigator.pushFragment(activity, fragTidalDetail, true);

        }

        @JavascriptInterface
        public void onAlbumClick(String name,String id) {
            Log.e("webview","album name = "+ name + " id = " + id);

            FragTidalDetail fragTidalDetail = new FragTidalDetail();
            TidalPlayItem tidalPlayItem = new TidalPlayItem();
            tidalPlayItem.setLayoutType("Reveal");
            // Item type 2 is not 3, so FragTidalDetail loads this item through the session's
            // loadTracks.
            tidalPlayItem.setItemType(2);
            tidalPlayItem.setTrackName(name);
            tidalPlayItem.setTrackId(id);
            fragTidalDetail.setPlayItem(tidalPlayItem);
            FragmentNavigator.pushFragment(activity, fragTidalDetail, true);
        }

    }
}
