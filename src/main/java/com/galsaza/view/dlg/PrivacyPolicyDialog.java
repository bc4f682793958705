/*
 * A consent dialog that shows a summary of the user agreement and privacy policy, with decline and
 * agree buttons. onCreate inflates the layout, binds the views and picks every text by language:
 * simplified Chinese first, then traditional Chinese, and English for any other locale. The body
 * text gets two clickable link spans, and each opens ContainerActivity on the privacy_details
 * fragment with the position of the tapped link. Button taps are passed to the listeners given
 * through setConfirmListener and setCancelListener, which are read at click time. The dialog never
 * dismisses itself.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.skin.FontHelper;
import com.skin.SkinResourcesUtils;
import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.utils.LinkTextBuilder;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import config.ThemeColors;

public class PrivacyPolicyDialog extends Dialog {
    private Context context;
    /**
     * These public view fields are assigned in bindViews, so they stay null until onCreate has
     * run.
     */
    public TextView titleText;
    public TextView infoText;
    public Button cancelButton;
    public Button confirmButton;
    /**
     * May stay null; the matching button then does nothing when tapped.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    /**
     * themeResId is passed to Dialog as the theme. The context is kept because tapping a link starts
     * the details activity from it.
     */
    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WAApplication.instance.getResources();
        // The content must be set before bindViews, because findViewById looks only inside the
        // current content view.
        setContentView(getLayoutId());
        bindViews();
        setClickListeners();
    }

    private void setClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PrivacyPolicyDialog.this.confirmListener != null) {
                    PrivacyPolicyDialog.this.confirmListener.onClick(PrivacyPolicyDialog.this.confirmButton);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PrivacyPolicyDialog.this.cancelListener != null) {
                    PrivacyPolicyDialog.this.cancelListener.onClick(PrivacyPolicyDialog.this.cancelButton);
                }
            }
        });
    }

    private void bindViews() {
        this.titleText = findViewById(R.id.tv_title);
        this.infoText = findViewById(R.id.tv_info);
        this.infoText.getPaint().setAntiAlias(true);
        this.cancelButton = findViewById(R.id.vcancel);
        this.confirmButton = findViewById(R.id.vconfirm);

        if (this.titleText != null) {
            // Every branch below replaces this first title, and the same three-way language order
            // is used for the buttons and the body so all of them agree.
            this.titleText.setText(SkinResourcesUtils.getString("服务协议和隐私政策"));
            if (LanguageUtils.isSimplifiedChinese())
                this.titleText.setText(SkinResourcesUtils.getString("用户协议和隐私保护政策指引"));
            else if (LanguageUtils.isTraditionalChinese())
                this.titleText.setText(SkinResourcesUtils.getString("用戶協議和隱私保護政策指引"));
            else
                this.titleText.setText(SkinResourcesUtils.getString("User Agreement and Privacy Protection Policy guidelines"));
        }

        if (this.cancelButton != null) {
            this.cancelButton.setTextColor(ThemeColors.buttonTextColor);
            // Both Chinese branches use the same label, so only English differs.
            if (LanguageUtils.isSimplifiedChinese())
                this.cancelButton.setText("不同意");
            else if (LanguageUtils.isTraditionalChinese())
                this.cancelButton.setText("不同意");
            else
                this.cancelButton.setText("Not Yet");
        }

        if (this.confirmButton != null) {
            this.confirmButton.setTextColor(ThemeColors.buttonTextColor);
            if (LanguageUtils.isSimplifiedChinese())
                this.confirmButton.setText("同意并继续");
            else if (LanguageUtils.isTraditionalChinese())
                this.confirmButton.setText("同意並繼續");
            else
                this.confirmButton.setText("Agree & Continue");
        }

        String infoStr;
        // Each body text names the two documents several times. In English only the last sentence
        // uses the << >> form that the links below look for, while in the Chinese texts the same
        // 《》 titles appear again and again.
        if (LanguageUtils.isSimplifiedChinese()) {
            infoStr = "欢迎使用VitOS Lite。VitOS Lite是隶属于Northwind Audio品牌下的系列产品，在您使用我们的产品和服务前，我们将通过《Northwind Audio用户协议》和《Northwind Audio隐私保护政策》来帮助您了解我们收集、使用、存储和保护个人信息的情况，以及您享有的相关权利。               \n\nVitOS Lite将严格按照《Northwind Audio用户协议》和《Northwind Audio隐私保护政策》为您提供服务，并以专业、安全的技术保护您的信息。\n \n您需要同意《Northwind Audio用户协议》和《Northwind Audio隐私保护政策》，才能使用VitOS Lite;如您不同意，很遗憾我们无法为您提供服务。\n\n查看完整版《Northwind Audio用户协议》和《Northwind Audio隐私保护政策》";

        } else if (LanguageUtils.isTraditionalChinese()) {
            infoStr = "歡迎使用VitOS Lite。VitOS Lite是隸屬於Northwind Audio品牌下的系列產品，在您使用我們的產品和服務前，我們將通過《Northwind Audio用戶協議》和《Northwind Audio隱私保護政策》來幫助您了解我們收集、使用、存儲和保護個人信息的情況，以及您享有的相關權利。               \n\nVitOS Lite將嚴格按照《Northwind Audio用戶協議》和《Northwind Audio隱私保護政策》為您提供服務，並以專業、安全的技術保護您的信息。\n \n您需要同意《Northwind Audio用戶協議》和《Northwind Audio隱私保護政策》，才能使用VitOS Lite;如您不同意，很遺憾我們無法為您提供服務。\n\n查看完整版《Northwind Audio用戶協議》和《Northwind Audio隱私保護政策》";
        } else {
            infoStr = "Welcome to VitOS Lite, which is a product provided by Northwind Audio. The \"Northwind Audio User Agreement\" and \"Northwind Audio Privacy Protection Policy guidelines\" helps you understand how we collect, utilize, store, protect your personal information, and any individual rights you possess before you start using our product.\n\nVitOS Lite will provide the services, and protect your information with professional and firm technique in strict accordance with the \"Northwind Audio User Agreement\" and \"Northwind Audio Privacy Protection Policy guidelines\".\n \nIf you agree with the \"Northwind Audio User Agreement\" and \"Northwind Audio Privacy Protection Policy guidelines\", you can use VitOS Lite; if not, we won't be able to serve you properly.\n\nView the full content of <<Northwind Audio User Agreement >> and <<Northwind Audio Privacy Protection Policy guidelines>>.";
        }

        // Link texts must match substrings of infoStr exactly
        String userProtocol;
        String privacyProtocol;
        if (LanguageUtils.isSimplifiedChinese()) {
            userProtocol = "《Northwind Audio用户协议》";
            privacyProtocol = "《Northwind Audio隐私保护政策》";
        } else if (LanguageUtils.isTraditionalChinese()) {
            userProtocol = "《Northwind Audio用戶協議》";
            privacyProtocol = "《Northwind Audio隱私保護政策》";
        } else {
            // The space before >> copies the English body text exactly; removing it in only one of
            // the two places would break the match.
            userProtocol = "<<Northwind Audio User Agreement >>";
            privacyProtocol = "<<Northwind Audio Privacy Protection Policy guidelines>>";
        }

        // This plain text is replaced by the styled, linked text that setStyledText applies below.
        infoText.setText(infoStr);
        LinkTextBuilder linkTextBuilder = new LinkTextBuilder();
        linkTextBuilder.setText(infoStr);
        linkTextBuilder.setLinkTexts(
                new String[]{userProtocol, privacyProtocol},
                ThemeColors.linkColor
        );
        linkTextBuilder.setTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_16));
        linkTextBuilder.setLinkUnderline(true);
        linkTextBuilder.setLinkBold(false);
        linkTextBuilder.setOnLinkClickListener(new LinkTextBuilder.OnLinkClickListener() {
            @Override
            public void onLinkClick(int position) {
                // Starts the activity from the constructor's context; ContainerActivity gets the
                // link position under "pos".
                Intent intent = new Intent(context, ContainerActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("FRAGMENT_TAG", "privacy_details");
                context.startActivity(intent);
            }
        });
        FontHelper.setStyledText(this.infoText, linkTextBuilder.build(), 1);
        this.infoText.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod passes touches on the text to its link spans, so without it taps
        // would not reach onLinkClick; the transparent highlight removes the colored flash on tap.
        this.infoText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private int getLayoutId() {
        return R.layout.layout_dlg_privacy;
    }
}
