/*
 * Sends an order and its detail lines through a CartModelImpl and turns each outcome into a hidden
 * progress dialog and a message on the view. The success and error callbacks both hide the
 * progress before showing the message, and an exception thrown by sendOrder itself takes the same
 * error path.
 */
package com.prirario.accessories.view.vehicle;

import com.prirario.accessories.view.cart.CartModel;
import com.prirario.accessories.view.cart.CartModelImpl;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;

import java.util.List;

/**
 * Implementation of MainVehicleContract.Presenter. The result is always reported through
 * showMessage, which also turns the dealer timeout on again.
 */
public class MainVehiclePresenter implements MainVehicleContract.Presenter {

    private MainVehicleContract.View view;
    private CartModel model;

    public MainVehiclePresenter(MainVehicleContract.View view) {
        this.view = view;
        model = new CartModelImpl();
    }

    @Override
    public void sendOrderToCustomer(Orders orders, List<OrderDetail> orderDetails) {
        view.showProgress();
        try {
            model.sendOrder(orders, orderDetails, new CartModel.CartModelEvent() {
                @Override
                public void onSendOrderSuccess() {
                    view.hideProgress();
                    view.showMessage("The Wish List has been sent to the customer.");
                }

                @Override
                public void onSendOrderError(String errMsg) {
                    view.hideProgress();
                    // The model's text follows a space, so "timeout" becomes "Error sending order.
                    // timeout".
                    view.showMessage("Error sending order. " + errMsg);
                }
            }, null);
        } catch (Throwable t) {
            // Covers an exception thrown before any callback runs, so the progress does not stay
            // on screen.
            view.hideProgress();
            view.showMessage("Error sending order. " + t.getMessage());
        }
    }
}
