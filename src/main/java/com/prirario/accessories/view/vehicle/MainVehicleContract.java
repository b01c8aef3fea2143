package com.prirario.accessories.view.vehicle;

import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;

import java.util.List;

/**
 * Pairs VehicleActivity with the presenter that sends a placed order to the customer.
 */
public interface MainVehicleContract {

    interface View {
        void showProgress();
        void hideProgress();
        void showMessage(String message);
    }

    interface Presenter {
        void sendOrderToCustomer(Orders orders, List<OrderDetail> orderDetails);
    }
}
