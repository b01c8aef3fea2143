package com.prirario.accessories.view.main;

import com.prirario.exception.DaoException;
import com.prirario.model.Dealer;

/**
 * Dealer storage and the remote dealer-by-code lookup.
 */
public interface MainModel {

    /**
     * The given dealer replaces the stored one; the app keeps a single dealer.
     */
    void saveDealer(Dealer dealer) throws DaoException;

    /**
     * Looks the dealer code up on the server. The result arrives through event; a null dealer
     * means the code is unknown.
     */
    void getDealerByCode(String dealerCode, DealerCodeEvent event);

    interface DealerCodeEvent {
        void onSuccessDealerQuery(Dealer dealer);
        void onErrorDealerQuery(String message);
    }
}
