/*
 * Builds a styled text in which each given link text becomes a clickable span. The setters only
 * store values and build lays out the spans, but the spans read the colour, underline, bold and
 * listener fields when drawn or tapped, so later setter calls still change how existing links look
 * and answer.
 */
package com.galsaza.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;

/** A text in which each occurrence of the given link texts is a tappable link, reported by its index. */
public class LinkTextBuilder {
    private String text = "";
    private String[] linkTexts = new String[0];
    private int linkColor;
    private float textSize;
    private boolean linkUnderline;
    private boolean linkBold;
    private OnLinkClickListener listener;

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setLinkTexts(String[] linkTexts, int color) {
        this.linkTexts = linkTexts;
        this.linkColor = color;
    }

    /** the size of the whole text, in pixels */
    public void setTextSize(float px) {
        this.textSize = px;
    }

    public void setLinkUnderline(boolean underline) {
        this.linkUnderline = underline;
    }

    public void setLinkBold(boolean bold) {
        this.linkBold = bold;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    public CharSequence build() {
        SpannableString spannable = new SpannableString(text);
        // The size is in pixels, rounded, so 14.6 gives 15; zero or less adds no span and leaves
        // the view's own size.
        if (textSize > 0) spannable.setSpan(new AbsoluteSizeSpan(Math.round(textSize)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < linkTexts.length; i++) {
            final int index = i;
            String link = linkTexts[i];
            // Each search starts after the end of the previous match, so "Terms and Terms" with
            // the link "Terms" gets spans at 0 and 10; an empty link text is skipped, since
            // indexOf("") would find 0 forever.
            for (int start = text.indexOf(link); link.length() > 0 && start >= 0; start = text.indexOf(link, start + link.length())) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The index is the link's position in linkTexts and is shared by all its
                        // occurrences.
                        if (listener != null) listener.onLinkClick(index);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(linkColor);
                        paint.setUnderlineText(linkUnderline);
                        paint.setFakeBoldText(linkBold);
                    }
                }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public interface OnLinkClickListener {
        void onLinkClick(int index);
    }
}
