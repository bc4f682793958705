package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A page's title: one bold line, cut with an ellipsis. */
public class TitleTextView extends TextView {

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
