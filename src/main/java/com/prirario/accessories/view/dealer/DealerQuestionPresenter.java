package com.prirario.accessories.view.dealer;

import com.prirario.accessories.view.main.MainModel;
import com.prirario.accessories.view.main.MainModelImpl;
import com.prirario.model.Dealer;

/**
 * Implementation of DealerQuestionContract.Presenter. The dealer found by code on the server is
 * stored, dealer mode is switched on and the vehicle screen opens. The constructor runs before the
 * fragment has views, so it does not touch the view.
 */
public class DealerQuestionPresenter implements DealerQuestionContract.Presenter {

    private DealerQuestionContract.View view;
    private MainModel model;

    public DealerQuestionPresenter(DealerQuestionContract.View view) {
        this.view = view;
        model = new MainModelImpl();
    }

    @Override
    public void load() {
        // Nothing to prepare: the screen starts with an empty code field.
    }

    @Override
    public void onClickSearch(String code) {
        if (code == null || code.trim().isEmpty()) {
            view.showMessage("Dealer code is required");
            return;
        }
        view.showLoadingDialog(true);
        model.getDealerByCode(code.trim(), new MainModel.DealerCodeEvent() {
            @Override
            public void onSuccessDealerQuery(Dealer dealer) {
                view.showLoadingDialog(false);
                if (dealer == null) {
                    view.showMessage("Dealer code not found");
                    return;
                }
                try {
                    model.saveDealer(dealer);
                } catch (Throwable t) {
                    view.showMessage("Unable to save dealer data. " + t.getMessage());
                    return;
                }
                view.setDealerMode(true);
                view.gotoVehicleScreen();
            }

            @Override
            public void onErrorDealerQuery(String message) {
                view.showLoadingDialog(false);
                view.showMessage(message);
            }
        });
    }
}
