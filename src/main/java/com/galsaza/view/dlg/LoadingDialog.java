/*
 * A borderless modal dialog with a looping frame animation and a status message, used while work
 * is in progress. The constructor sets the window features and builds the views right away, so the
 * message can be changed before the dialog is shown. show() then applies the AppConfig options:
 * stretching the window to the screen size and making the root background transparent.
 * setKeepBackground(true) switches off that second option, but only if it is called before show().
 * setMessage returns the dialog so it can be chained.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinResourcesUtils;
import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;

import config.AppConfig;
import config.ThemeColors;

public class LoadingDialog extends Dialog {
    TextView messageText;
    ImageView loadingImage;
    private boolean keepBackground = false;

    public LoadingDialog(Context context) {
        super(context);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // requestFeature must run before setContentView, which initViews calls on the next line;
        // reversing the order makes the platform throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dlg_loading_prog, null));
        this.messageText = findViewById(R.id.vtitle);
        this.messageText.setText(SkinResourcesUtils.getString("content_Please_wait"));
        this.loadingImage = findViewById(R.id.vimg);
        // The cast only works while the vimg background in the layout is an AnimationDrawable;
        // setOneShot(false) makes it loop until the dialog goes away.
        AnimationDrawable animationDrawable = (AnimationDrawable) this.loadingImage.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog when it stops, for example when its window leaves the screen, so it is
        // not left behind.
        if (isShowing())
            dismiss();
    }

    @Override
    public void show() {
        super.show();
        if (AppConfig.fullScreenLoading) {
            // Stretch the dialog over the whole screen
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Width and height come from the application singleton, and setAttributes is needed
            // because editing the params object alone does not resize the window.
            layoutParams.width = WAApplication.instance.screenWidth;
            layoutParams.height = WAApplication.instance.screenHeight;
            getWindow().setAttributes(layoutParams);
        }
        // keepBackground is read only here, so changing it after show() has no effect until the
        // next show().
        if (AppConfig.transparentLoadingBackground && !keepBackground) {
            RelativeLayout relativeLayout = findViewById(R.id.root_layout);
            if (relativeLayout != null) {
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            if (this.messageText != null) {
                this.messageText.setTextColor(ThemeColors.loadingTextColor);
            }
        }
    }

    public LoadingDialog setMessage(String message) {
        // In full-screen mode the text is blanked whatever is passed and its visibility is left
        // alone; otherwise a null or empty message hides the view, e.g. setMessage("") gives GONE
        // and setMessage("Saving") gives VISIBLE.
        if (AppConfig.fullScreenLoading) {
            this.messageText.setText("");
        } else if (!TextUtils.isEmpty(message)) {
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(message);
        } else {
            this.messageText.setVisibility(View.GONE);
        }
        return this;
    }

    public void setKeepBackground(boolean keepBackground) {
        this.keepBackground = keepBackground;
    }
}
