/*
 * Turns a footer TextView into fixed legal text with three tappable phrases. Each phrase is a
 * ClickableSpan that opens its matching screen through ActivityUtil.gotoActivity. Each span draws
 * as an underlined link, with its color chosen by whether the device is a tablet. The span offsets
 * are tied to the exact sentence, so changing the text means recomputing them.
 */
package com.prirario.util.android;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.policy.PrivacyPolicyActivity;
import com.prirario.accessories.view.privacy.VehicleDataPrivacyActivity;
import com.prirario.accessories.view.terms.TermsActivity;

public class FooterUtil {

    public static void createClickableContent(final Context context, TextView textViewFooter) {
        // The spans below index into this exact text of 87 characters.
        SpannableString string = new SpannableString("Please see our Vehicle Data Privacy Policy, Privacy Policy, Legal Terms and Conditions.");
        ClickableSpan clickableSpanVin = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtil.gotoActivity(context, VehicleDataPrivacyActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Tablets use the lighter link color. Each of the three spans repeats this
                // styling.
                ds.setColor(context.getResources().getColor(ResourceUtil.isTablet() ? R.color.colorLinkTextLight : R.color.colorLinkText));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtil.gotoActivity(context, PrivacyPolicyActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(ResourceUtil.isTablet() ? R.color.colorLinkTextLight : R.color.colorLinkText));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtil.gotoActivity(context, TermsActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(ResourceUtil.isTablet() ? R.color.colorLinkTextLight : R.color.colorLinkText));
                ds.setUnderlineText(true);
            }
        };

        // Offsets are start-inclusive and end-exclusive. "Vehicle Data Privacy Policy" starts at
        // index 15 and is 27 characters long, ending at 42 just before the comma. "Privacy Policy"
        // covers 44 to 58, and "Legal Terms and Conditions" covers 60 to 86, leaving the final
        // period outside.
        string.setSpan(clickableSpanVin, 15, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(clickableSpanPrivacy, 44, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(clickableSpanTerms, 60, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewFooter.setText(string);
        textViewFooter.setSingleLine(false);
        // ClickableSpan taps only reach onClick when the TextView uses LinkMovementMethod. The
        // setSingleLine(false) call lets the sentence wrap.
        textViewFooter.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
