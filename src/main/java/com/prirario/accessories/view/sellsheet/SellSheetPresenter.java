/*
 * Validates sell-sheet input and mediates between SellSheetView and the two models. load reads
 * vehicles synchronously and hands them to the view. sendSellSheet checks the dealer, vehicle,
 * rate, terms and email in that order and stops at the first failure with a message. Only when
 * everything passes does doSend show the wait dialog and start the asynchronous send. Its
 * callbacks hide the dialog and map the service result to success or error.
 */
package com.prirario.accessories.view.sellsheet;

import com.prirario.accessories.view.setting.SettingModel;
import com.prirario.accessories.view.setting.SettingModelImpl;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.Dealer;
import com.prirario.model.Vehicle;
import com.prirario.util.android.InputUtil;
import com.prirario.util.android.LogUtil;

import java.util.List;

public class SellSheetPresenter {

    private SettingModel settingModel;
    private SellSheetModel model;

    private SellSheetView view;

    public SellSheetPresenter(SellSheetView view) {
        this.view = view;
        this.settingModel = new SettingModelImpl();
        this.model = new SellSheetModel();
    }

    /**
     * A DaoException surfaces as a message, and the spinners stay empty.
     */
    public void load(){
        try{
            List<Vehicle> vehicleList = model.getSellSheetVehicleList();
            view.loadVehicles(vehicleList);
        }
        catch (DaoException e){
            view.showMessage(e.getMessage());
        }
    }

    public void sendSellSheet(Integer vehicleId, String terms, String interestRate, boolean displayPaymentOption, String emailRecipient){
        Dealer dealer = null;

        try{
            // Dealer lookup comes first, so a missing dealer is reported before any field errors.
            dealer = settingModel.getDealer();
        } catch (DaoException e) {
            e.printStackTrace();
            view.showMessage(e.getMessage());
            return;
        }

        if(dealer == null){
            view.showMessage("No dealer selected");
            return;
        }

        if(vehicleId == null){
            view.showMessage("No selected vehicle");
            return;
        }

        // Default term of 36, used when payment display is off or the terms field is blank. For
        // example, terms "" gives 36, and "48" gives 48.
        Integer term = Integer.parseInt("36");

        // When payment display is off, rate and terms are not checked, and the rate text is still
        // passed through unchanged.
        if(displayPaymentOption){
            if(interestRate == null){
                view.showMessage("Interest rate is required");
                return;
            }

            try{
                // The rate is parsed only to validate it; the original string is what gets sent.
                // For example, "3.5" passes while "abc" is rejected.
                Double.parseDouble(interestRate);
            }
            catch (NumberFormatException e){
                view.showMessage("Invalid interest rate");
                return;
            }

            if(!InputUtil.isNullOrEmpty(terms)) {
                try {
                    term = Integer.parseInt(terms);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    view.showMessage("Invalid custom terms");
                    return;
                }
            }
        }

        if(InputUtil.isNullOrEmpty(emailRecipient)){
            view.showMessage("Email recipient is required");
            return;
        }

        if(!validEmailFormat(emailRecipient)){
            view.showMessage("Invalid email format");
            return;
        }

        doSend(dealer.getDealerId().intValue(), vehicleId, term, interestRate, displayPaymentOption, emailRecipient);
    }

    /**
     * The list is split on commas and every piece must pass isValidEmail. Pieces are not trimmed,
     * so any spaces after commas reach the check as they are.
     */
    private boolean validEmailFormat(String emailList){
        String[] emails = emailList.split(",");


        boolean result = false;
        for(String email : emails){
            if(!InputUtil.isValidEmail(email))
                return result;
        }

        return true;
    }

    /**
     * The wait dialog is shown before sending, and every path hides it again: both callbacks and
     * both catch blocks.
     */
    public void doSend(final Integer dealerId, final Integer vehicleId, final Integer terms, final String interestRate,
                       final boolean displayPaymentOption, final String emailRecipient) {
        try {
            view.showWaitDialog(true);
            model.sendSellSheet(dealerId, vehicleId, terms, interestRate, displayPaymentOption, emailRecipient, new SellSheetModel.SellSheetEvent() {
                @Override public void onSendSuccess(String result) {
                    view.showWaitDialog(false);
                    // Only a result equal to "success", ignoring case, counts as sent; a null or
                    // any other string shows the send error.
                    if (result == null) {
                        view.sendError();
                    }
                    else if(result.equalsIgnoreCase("success"))
                        view.sendSuccess();
                    else
                        view.sendError();
                }

                @Override public void onSendFailed(String msg) {
                    view.showWaitDialog(false);
                    view.showMessage("Error sending order. " + msg);
                }
            });

        } catch (RemoteServiceException e) {
            view.showWaitDialog(false);
            view.showMessage("Error sending orders. " + e.getMessage());
            LogUtil.error(e.getMessage(), e);
        } catch (Throwable th) {
            view.showWaitDialog(false);
            view.showMessage("Error on sending orders. " + th.getMessage());
            LogUtil.error(th.getMessage(), th);
        }
    }

}
