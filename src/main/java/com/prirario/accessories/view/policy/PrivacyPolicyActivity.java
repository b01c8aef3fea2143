/*
 * Gives PageActivity the privacy policy layout, which PageActivity then inflates before setting up
 * its toolbar.
 */
package com.prirario.accessories.view.policy;

import com.prirario.accessories.PageActivity;
import com.prirario.accessories.R;

/**
 * Hosts the privacy policy page.
 */
public class PrivacyPolicyActivity extends PageActivity {

    public PrivacyPolicyActivity() {
        super(R.layout.activity_privacy_policy);
    }
}
