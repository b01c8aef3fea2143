package com.prirario.accessories.view.terms;

import com.prirario.accessories.PageActivity;
import com.prirario.accessories.R;

/**
 * Hosts the terms and conditions page.
 */
public class TermsActivity extends PageActivity {

    public TermsActivity() {
        super(R.layout.activity_terms);
    }
}
