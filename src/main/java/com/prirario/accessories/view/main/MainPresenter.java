package com.prirario.accessories.view.main;

import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.model.Dealer;

/**
 * Implementation of MainContract.Presenter. A code is looked up on the server and its dealer
 * stored; the user then goes on to vehicle selection (first run) or the vehicle screen.
 */
public class MainPresenter implements MainContract.Presenter {

    private MainContract.View view;
    private MainModel model;

    public MainPresenter(MainContract.View view) {
        this.view = view;
        model = new MainModelImpl();
    }

    @Override
    public void load() {
        // Nothing to prepare: the screen starts empty on every start.
    }

    @Override
    public void onClickNoCode() {
        view.gotoCarActivity();
    }

    @Override
    public void onClickCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            view.showAlert("Please enter your code.");
            return;
        }
        view.showWaitDialog();
        model.getDealerByCode(code.trim(), new MainModel.DealerCodeEvent() {
            @Override
            public void onSuccessDealerQuery(Dealer dealer) {
                view.hideWaitDialog();
                if (dealer == null) {
                    view.showAlert("Code not found.");
                    return;
                }
                try {
                    model.saveDealer(dealer);
                } catch (Throwable t) {
                    view.showAlert("Unable to save dealer data. " + t.getMessage());
                    return;
                }
                if (PreferenceHelper.getInstance().isInitialUser()) view.gotoCarActivity();
                else view.gotoVehicleActivity();
            }

            @Override
            public void onErrorDealerQuery(String message) {
                view.hideWaitDialog();
                view.showAlert(message);
            }
        });
    }

    @Override
    public void onClickDealer() {
        view.setDealerMode(true);
        view.gotoVehicleActivity();
    }
}
