/*
 * Declares the cart operations: reading, updating and deleting stored cart items, which may fail
 * with DaoException, and two remote calls, sending an order and fetching an alternative contact,
 * whose results arrive through callback interfaces rather than return values.
 */
package com.prirario.accessories.view.cart;

import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.CartItem;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;

import java.util.List;
import java.util.Map;

public interface CartModel {

	public interface DeleteEvent {

		void onSuccess();

		void onFail(String msg);
	}

	public interface ServerCallEvent {

		void onSuccess(String msg);

		void onError(String errMsg);
	}

	public interface CartModelEvent {

		void onSendOrderSuccess();

		void onSendOrderError(String errMsg);
	}

	public List<CartItem> getCartItems() throws DaoException;

	public void updateCartItem(CartItem cartItem) throws DaoException;

	public void deleteCartItem(CartItem cartItem, DeleteEvent event) throws DaoException;

	public void deleteAllItems() throws DaoException;

	/**
	 * The outcome is reported to event, and optionals carries extra values for the request.
	 */
	public void sendOrder(Orders order, List<OrderDetail> orderDetails, CartModelEvent event, Map<String, Object> optionals)
			throws RemoteServiceException;

	public void getAlternativeContact(ServerCallEvent event) throws RemoteServiceException;
	
}
