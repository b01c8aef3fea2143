package com.prirario.accessories.util;

import android.content.Context;

import com.prirario.model.Dealer;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.DialogUtil;

/**
 * Opens the dealer's social media pages.
 */
public class DealerUtil {

    public enum DealerSocial { FACEBOOK, YOUTUBE, TWEETER }

    /**
     * Opens the dealer's link in a browser. With no dealer or no link, a message is shown instead.
     */
    public static void openSocialMediaLink(Context context, Dealer dealer, DealerSocial social) {
        String url = dealer == null ? null : social == DealerSocial.FACEBOOK ? dealer.getFacebookUrl()
                : social == DealerSocial.YOUTUBE ? dealer.getYoutubeUrl() : dealer.getTwitterUrl();
        try {
            ActivityUtil.openBrowser(context, url);
        } catch (Exception e) {
            DialogUtil.show(context, "Accessories", e.getMessage());
        }
    }
}
