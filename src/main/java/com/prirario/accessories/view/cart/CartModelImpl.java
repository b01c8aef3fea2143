/*
 * Implements CartModel with local storage for cart items and a remote service for orders and
 * contacts. The item methods look up CartItemDao from DaoFactory on each call and run directly on
 * the caller's thread. The two remote methods wrap the service call in a GenericAsyncTask and
 * report through the given event when the task finishes, so they return before the result is
 * known. Both send ServiceParamUtil.dbVersion and make with each request.
 */
package com.prirario.accessories.view.cart;

import com.prirario.dao.CartItemDao;
import com.prirario.dao.DaoFactory;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.CartItem;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;
import com.prirario.util.android.ApplicationEventBuilder;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskResult;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;

import java.util.List;
import java.util.Map;

public class CartModelImpl implements CartModel {

	@Override
	public List<CartItem> getCartItems() throws DaoException {
		CartItemDao dao = DaoFactory.getDao(CartItemDao.class);
		return dao.list(CartItem.class);
	}

	@Override
	public void updateCartItem(CartItem cartItem) throws DaoException {
		CartItemDao dao = DaoFactory.getDao(CartItemDao.class);
		dao.update(cartItem);
	}

	@Override
	public void deleteCartItem(CartItem cartItem, DeleteEvent event) throws DaoException {
		CartItemDao dao = DaoFactory.getDao(CartItemDao.class);
		dao.delete(cartItem);
		// Reached only if delete did not throw; a DaoException goes to the caller, and onFail is
		// not called here.
		event.onSuccess();
	}

	@Override
	public void deleteAllItems() throws DaoException {
		CartItemDao dao = DaoFactory.getDao(CartItemDao.class);
		dao.deleteAll(CartItem.class);
	}

	@Override
	public void sendOrder(final Orders order, final List<OrderDetail> orderDetails, final CartModelEvent event,
			final Map<String, Object> optionals) throws RemoteServiceException {
		GenericAsyncTask<Void> sendTask = new GenericAsyncTask<Void>();
		sendTask.setWorker(new AsyncTaskWorker<Void>() {

			@Override
			public Void doJob() throws RemoteServiceException {
				// Logs an info event inside the worker before the request; a success or warning
				// event follows in the callback.
				ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(null,
						ApplicationEventBuilder.NameTag.INFO, "Sending Order Request",
						getClass().getSimpleName() + " - sendOrder", "Send order request");
				eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(), false);
				
				// Calls the private three-argument overload, not this method again.
				sendOrder(order, orderDetails, optionals);
				return null;
			}
		});
		sendTask.setCallback(new AsyncTaskCallback<Void>() {

			@Override
			public void onFinish(AsyncTaskResult<Void> taskResult) {
				if (taskResult.isSuccess()) {
					ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(null,
							ApplicationEventBuilder.NameTag.INFO, "Order Request Sent",
							getClass().getSimpleName() + " - sendOrder", "Send order request");
					eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(), false);
					
					event.onSendOrderSuccess();
				} else {
					ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(taskResult.getThrowable(),
							ApplicationEventBuilder.NameTag.WARNING, "Order Request Failure",
							getClass().getSimpleName() + " - sendOrder", "Send order request");
					eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(), false);
					
					// The error text comes from the throwable recorded in the task result.
					event.onSendOrderError(taskResult.getThrowable().getMessage());
				}
			}
		});
		// Starts the task; the outcome reaches the caller only through event.
		sendTask.execute();
	}

	private void sendOrder(Orders order, List<OrderDetail> orderDetails, Map<String, Object> optionals)
			throws RemoteServiceException {
		// Catching Throwable turns any failure from the service call, including unchecked ones,
		// into a RemoteServiceException that fails the task.
		try {
			RemoteServiceFactory.getSyncServiceInstance().sendOrder(ServiceParamUtil.dbVersion,
					ServiceParamUtil.make, order, orderDetails, optionals);
		
		} catch (Throwable t) {
			throw new RemoteServiceException(t);
		}
	}

	@Override
	public void getAlternativeContact(final ServerCallEvent event) throws RemoteServiceException {
		GenericAsyncTask<String> task = new GenericAsyncTask<String>();
		task.setWorker(new AsyncTaskWorker<String>() {

			@Override
			public String doJob() throws Throwable {
				// The third argument is sent as null.
				return RemoteServiceFactory.getSyncServiceInstance().getAlternativeContact(ServiceParamUtil.dbVersion,
						ServiceParamUtil.make, null);
			}
		});
		task.setCallback(new AsyncTaskCallback<String>() {

			@Override
			public void onFinish(AsyncTaskResult<String> taskResult) {
				if (taskResult.isSuccess()) {
					event.onSuccess(taskResult.getResult());
				} else {
					// On failure only the throwable's message reaches event, not the throwable
					// itself.
					event.onError(taskResult.getThrowable().getMessage());
				}
			}
		});
		task.execute();
	}

}
