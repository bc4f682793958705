package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.urls.UrlConfig;
import com.galsaza.view.pagesdevcenter.FragWiFiStatus;
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting;
import com.skin.SkinResourcesUtils;

import config.ThemeColors;

/**
 * The pages of the app's settings and dialogs that ContainerActivity shows, by FRAGMENT_TAG: web
 * pages (faq_url under header_title), the agreement (pos 0) and privacy (pos 1) pages, the app
 * version, feedback and voice-control help. A speaker's Wi-Fi status and audio settings are shown as
 * fragments (null then). Null for other tags.
 */
class ContainerPages {

    static View create(Activity activity, Intent intent) {
        String tag = intent.getStringExtra("FRAGMENT_TAG");
        if (tag == null) return null;
        switch (tag) {
            case "faq":
            case "app pre FAQ":
            case "need more help":
                return page(activity, intent.getStringExtra("header_title"), intent.getStringExtra("faq_url"), null);
            case "privacy_details":
                boolean privacy = intent.getIntExtra("pos", 0) == 1;
                return page(activity, SkinResourcesUtils.getString(privacy ? "Privacy Protection Policy" : "User Agreement"),
                        UrlConfig.getInstance().getUrl(privacy ? "privacy_policy_url" : "privacy_agreement_url"), null);
            case "app_version":
                return page(activity, SkinResourcesUtils.getString("setting_Ver"), null,
                        SkinResourcesUtils.getString("app_title") + " " + WAApplication.instance.getAppVersion());
            case "can_not_control":
                return page(activity, SkinResourcesUtils.getString("Can't control device with voice"), null,
                        SkinResourcesUtils.getString("can_not_control_help"));
            case "send_us_deedback":
                View view = page(activity, SkinResourcesUtils.getString("setting_Send_us_feedback"), null, null);
                EditText edit = view.findViewById(R.id.vedit);
                TextView send = view.findViewById(R.id.vsend);
                edit.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
                send.setOnClickListener(v -> {
                    // hands the text to the phone's mail app, addressed to the feedback address
                    Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + UrlConfig.getInstance().getUrl("feedback_email")));
                    mail.putExtra(Intent.EXTRA_SUBJECT, SkinResourcesUtils.getString("setting_Send_us_feedback"));
                    mail.putExtra(Intent.EXTRA_TEXT, edit.getText().toString());
                    activity.startActivity(Intent.createChooser(mail, null));
                });
                return view;
            case "WiFi_Status": // the speaker pages of its settings list, as fragments
                FragmentSwitcher.showFragment(activity, R.id.activity_container, new FragWiFiStatus(), false);
                return null;
            case "Audio_output":
                FragmentSwitcher.showFragment(activity, R.id.activity_container, new FragAudioSetting(), false);
                return null;
        }
        return null;
    }

    /** a page with a header and back button, then a web page on url or a text */
    private static View page(Activity activity, String title, String url, String text) {
        View view = LayoutInflater.from(activity).inflate(R.layout.page_container, null);
        view.findViewById(R.id.vheader).setBackgroundColor(ThemeColors.headerBackgroundColor);
        TextView titleView = view.findViewById(R.id.vtitle);
        titleView.setText(title);
        titleView.setTextColor(ThemeColors.headerTitleColor);
        view.findViewById(R.id.vback).setOnClickListener(v -> activity.finish());
        if (url != null) {
            WebView web = view.findViewById(R.id.vweb);
            web.setVisibility(View.VISIBLE);
            web.setWebViewClient(new WebViewClient());
            web.loadUrl(url);
        }
        if (text != null) {
            TextView body = view.findViewById(R.id.vbody);
            body.setVisibility(View.VISIBLE);
            body.setText(text);
        }
        return view;
    }
}
