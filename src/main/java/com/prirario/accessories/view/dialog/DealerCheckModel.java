package com.prirario.accessories.view.dialog;

import com.prirario.model.Dealer;

/**
 * Looks up a dealer and reports the result through a callback.
 */
public interface DealerCheckModel {

    void getDealerByDealerNumber(String dealerNumber, DealerCheckModelEvent modelEvent);

    interface DealerCheckModelEvent {

        /**
         * Receives null when no dealer has that number or the lookup fails.
         */
        void onDealerQuery(Dealer dealer);
    }
}
