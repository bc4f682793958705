/*
 * A dialog telling the user that music services are linked through the Alexa mobile app, with a
 * single OK action. onCreate inflates the layout, fills in the skin strings and fonts, and wires
 * OK. When tapped, OK checks whether the app has a launch intent, starts it if so, otherwise opens
 * its store page, and closes the dialog in both cases.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.skin.FontHelper;
import com.skin.SkinResourcesUtils;
import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;

public class SpotifyLinkDialog extends Dialog {
    /**
     * Kept so the dialog can start activities; both launch paths check it for null first.
     */
    private Context context;
    private TextView titleText;
    private TextView messageText;
    private TextView okText;

    public SpotifyLinkDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    private void bindViews() {
        this.titleText = findViewById(R.id.title);
        this.messageText = findViewById(R.id.message);
        this.okText = findViewById(R.id.tv_ok);
        FontHelper.setTextWithTypeface(titleText, SkinResourcesUtils.getString("spotify_Link_Music_Service"), "fonts/Helvetica-Bold.otf");
        FontHelper.setTextWithTypeface(okText, SkinResourcesUtils.getString("OK"), "fonts/Helvetica-Bold.otf");
        messageText.setText(SkinResourcesUtils.getString("spotify_We_will_launch_the_Alexa_mobile_app__which_will_allow_you_to_link_your_favorite_music_services_to_th"));
    }

    private void openPlayStore() {
        if (this.context == null)
            return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The store page uses the same package name that launchAlexaApp looks up.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app"));
        this.context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindViews();
        setClickListeners();
    }

    private void setClickListeners() {
        this.okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Open the Alexa app if installed, else its store page
                if (launchAlexaApp(false))
                    launchAlexaApp(true);
                else
                    openPlayStore();
                // Runs on both paths, even if nothing could be started because the context was
                // null.
                dismiss();
            }
        });
    }

    private boolean launchAlexaApp(boolean launch) {
        // The lookup uses the application context, but the launch below uses the dialog's own
        // context.
        Context context = WAApplication.instance.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app");
        if (intent != null) {
            // When launch is true but no context is kept, this still returns true without starting
            // anything.
            if (launch && this.context != null) {
                this.context.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    private int getLayoutId() {
        return R.layout.spotify_dialog_layout;
    }
}
