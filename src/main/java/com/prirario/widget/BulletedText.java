package com.prirario.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One feature line: the given layout, whose root is a TextView, showing the text after a bullet,
 * or without one for plain paragraphs.
 */
public class BulletedText extends LinearLayout {

    public BulletedText(Context context, String text, int layoutResId) {
        this(context, text, layoutResId, true);
    }

    public BulletedText(Context context, String text, int layoutResId, boolean bullet) {
        super(context);
        TextView textView = (TextView) LayoutInflater.from(context).inflate(layoutResId, this, false);
        textView.setText(bullet ? "\u2022 " + text : text);
        addView(textView);
    }
}
