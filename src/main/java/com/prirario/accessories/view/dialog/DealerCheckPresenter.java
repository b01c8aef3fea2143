package com.prirario.accessories.view.dialog;

import com.prirario.model.Dealer;

/**
 * Turns a dealer-number lookup into a yes/no answer for the view.
 */
public class DealerCheckPresenter implements DealerCheckContract.Presenter {

    private DealerCheckContract.View view;
    private DealerCheckModel model;

    public DealerCheckPresenter(DealerCheckContract.View view) {
        this.view = view;
        model = new DealerCheckModelImpl();
    }

    @Override
    public void verifyDealerNumber(String dealerNumber) {

        // Null or empty input fails without a query. Whitespace-only text passes this check and is
        // looked up as typed.
        if (dealerNumber == null || dealerNumber.isEmpty() == true) {
            view.isDealerNumberVerified(false);
            return;
        }

        // The callback also fires, with null, when the lookup throws a DaoException.
        model.getDealerByDealerNumber(dealerNumber, new DealerCheckModel.DealerCheckModelEvent() {
            @Override
            public void onDealerQuery(Dealer dealer) {

                // dealer found, therefore dealer number is verified
                view.isDealerNumberVerified(dealer != null);
            }
        });
    }
}
