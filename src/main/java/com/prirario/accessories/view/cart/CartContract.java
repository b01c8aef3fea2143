package com.prirario.accessories.view.cart;

import com.prirario.model.CartItem;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;
import com.prirario.model.ProductPrice;
import com.prirario.model.UserInfo;

import java.util.List;

/**
 * Pairs the cart screen's view with its presenter. The presenter receives user actions and reports
 * results back through View.
 */
public interface CartContract {
	interface View {
		void loadCartItems(List<CartItem> cartItems, Dealer dealer);
		void loadDealer(Dealer dealer);
		void showWaitDialog(boolean show);
		void initUserPanel(UserInfo user);
		void loadUserInfo(UserInfo user);
		void hideUserInfo();
		void editUserInfo(UserInfo user);
		void showSalesRepInfo();
		void hideSalesRepInfo();
		void clearSalesRep();
		void editDealerInfo(Dealer dealer);
		void gotoCartSentMessage(Dealer dealer, String alternativeContact, Orders order, List<OrderDetail> orderDetails);
		void showMessage(String title, String message);
		void removePendingPanel();
		void onNearestDealerFinishQuery(List<Dealer> dealers);
		void showRemovedAllCartItem();
	}

	interface Presenter {
		/**
		 * Load shopping cart
		 */
		void load(boolean salesRepAsPrimary);
		void updateCartItem(CartItem cartItem);
		void removedCartItem(CartItem cartItem);
		void onSendBtnClick(UserInfo userInfo, String message);
		void doRemovedAllCartItem();
		void removedAllCartItem();
		void onClickDealerClear();
		/**
		 * All eleven text fields are plain Strings, so arguments passed out of order still compile.
		 * Callers must keep this exact order: sales rep name and email, customer name, email and
		 * phone, the two other customer emails, comment, then the emails for sales, F and I, and
		 * service. The send flags that follow come in the order sales, service, F and I.
		 */
		void onClickDealerSend(String salesRep, String salesRepEmail,
				String name, String email, String phone,
				String otherEmail1, String otherEmail2,
				String comment, String salesEmail,
				String fAndIEmail, String serviceEmail,
				boolean sendOnSale, boolean sendOnService,
				boolean sendOnFAndI);
		void onClickEditDealerBtn();
		void onClickEditInfoBtn();
		void onClickSaveInfo(UserInfo userInfo);
		void onZipBtnClick(String zip);
		/**
		 * Dealer price
		 * @param dealerId Long
		 * @param productId Long
		 * @return ProductPrice
		 */
		ProductPrice getDealerProductPrice(Long dealerId, Long productId);
		/**
		 * Chart dealer
		 * @param dealerId Long
		 * @param vehicleId Long
		 * @return Chart
		 */
		Chart getDealerItemChart(Long dealerId, Long vehicleId);
	}
}
