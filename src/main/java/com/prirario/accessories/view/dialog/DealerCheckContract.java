/*
 * Pairs a view that receives the dealer-number verification result with a presenter that checks
 * the number.
 */
package com.prirario.accessories.view.dialog;

public interface DealerCheckContract {

    interface View {

        void isDealerNumberVerified(boolean isVerified);
    }

    interface Presenter {

        void verifyDealerNumber(String dealerNumber);
    }
}
