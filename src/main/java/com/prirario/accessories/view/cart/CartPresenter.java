/*
 * Drives the cart screen: it loads stored cart items, prices each one by the dealer's price mode,
 * and checks the contact details entered by a customer or by dealer staff. It then builds an order
 * with one detail line per item and sends it through the cart model. Results come back through
 * callbacks that hide the wait dialog and move the view to the sent-message screen. An extra
 * contact lookup runs first when the dealer has no app phone. Model errors are caught and shown as
 * messages rather than thrown. The dealer-send path posts OnActivateTimeout(false) before
 * validating, and only getAlternativeContact posts it back with true.
 */
package com.prirario.accessories.view.cart;

import com.prirario.accessories.util.ProductPriceUtil;
import com.prirario.accessories.view.accessory.AccessoryModel;
import com.prirario.accessories.view.accessory.AccessoryModelImpl;
import com.prirario.accessories.view.setting.SettingModel;
import com.prirario.accessories.view.setting.SettingModelImpl;
import com.prirario.events.OnActivateTimeout;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.CartItem;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;
import com.prirario.model.ProductPrice;
import com.prirario.model.UserInfo;
import com.prirario.util.android.InputUtil;
import com.prirario.util.android.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CartPresenter implements CartContract.Presenter {
    /**
     * The screen this presenter reports to; every model callback below writes to it, so it must
     * stay usable until asynchronous sends and deletes finish.
     */
    private CartContract.View view;
    private CartModel model;
    private SettingModel settingModel;
    private AccessoryModel accessoryModel;

    public CartPresenter(CartContract.View view) {
        this.view = view;
        model = new CartModelImpl();
        settingModel = new SettingModelImpl();
        accessoryModel = new AccessoryModelImpl();
    }

    @Override
    public void load(boolean salesRepAsPrimary) {
        try {
            Dealer dealer = settingModel.getDealer();
            List<CartItem> items = model.getCartItems();
            // Items are priced in place before the view gets them, so the view shows the price,
            // monthly price and action label computed here.
            populatePrice(items, dealer);
            view.loadCartItems(items, dealer);
            view.loadDealer(dealer);

            UserInfo user = settingModel.getUserInfo();
            // Only one of the two contact panels is visible at a time; salesRepAsPrimary picks the
            // sales-rep panel, otherwise the stored customer info fills the user panel.
            if (salesRepAsPrimary) {
                view.hideUserInfo();
                view.showSalesRepInfo();
            } else {
                view.hideSalesRepInfo();
                view.loadUserInfo(user);
            }

            view.initUserPanel(user);

        } catch (DaoException e) {
            // A DaoException from the dealer, cart or price lookups ends up here, and no later
            // view call runs.
            view.showMessage("Error getting cart items", "Cancel");
        } catch (Throwable e) {
            view.showMessage("Unexpected error, " + e.getMessage(), "Cancel");
        }
    }

    // Price mode 2 shows no price, 1 uses the dealer price, anything else falls back to MSRP.
    private void populatePrice(List<CartItem> items, Dealer dealer) throws DaoException{
        if (items != null && !items.isEmpty()) {
         for (CartItem item: items) {
            // Every item is reset to no price and the "No Price" label first, so values left over
            // from an earlier load never survive, and mode 2 keeps exactly this reset state.
            item.setPrice(null);
            item.setPriceMonthly(null);
            item.setAction("No Price");
            if (dealer != null && dealer.getPriceMode() != null && dealer.getPriceMode().shortValue() == 2) {
               continue;
            }
            if (dealer != null && dealer.getPriceMode() != null && dealer.getPriceMode().shortValue() == 1) {
                setDealerPrice(item, dealer);
                item.setAction("Dealer Installed");
            } else if (dealer != null && dealer.getPriceMode() != null && dealer.getPriceMode().shortValue() != 0) {
                setMSRPPrice(item);
                item.setAction("MSRP Installed");
            } else {
                setMSRPPrice(item);
                item.setAction("MSRP Installed");
            }
         }
        }

    }

    private void setDealerPrice(CartItem item, Dealer dealer) throws DaoException {
        if (item == null || item.getProduct() == null || dealer == null )
            return;
        // The lookup takes the product id first and the dealer id second; a DaoException here
        // stops populatePrice and the whole load.
        ProductPrice price = accessoryModel.getProductPrice(item.getProduct().getProductId(), dealer.getDealerId());
        if (price == null) {
            // The product has no price for this dealer, so the item falls back to its product's
            // own price.
            setMSRPPrice(item);
        } else {
            Chart chart = getChart(dealer, item.getProduct().getVId());
            // The term column comes from the dealer's chart for the product's vehicle; it is null
            // when no chart exists, and that null is passed on to getTermPrice as is.
            Integer term = chart != null ? chart.getTermColumn() : null;
            item.setPrice(price.getPrice());
            item.setPriceMonthly(ProductPriceUtil.getTermPrice(price, term));
        }
    }

    private void setMSRPPrice(CartItem item) {
        if (item == null || item.getProduct() == null)
            return;
        // The MSRP is the product's stored price, and the monthly figure is derived from the
        // product and its saved vehicle.
        item.setPrice(item.getProduct().getPrice());
            item.setPriceMonthly(ProductPriceUtil.getDefaultTermPrice(item.getProduct(), item.getProduct().getSavedVehicle()) );
    }

    @Override
    public void onClickEditInfoBtn() {
        try {
          UserInfo info = settingModel.getUserInfo();
          view.editUserInfo(info);
        } catch (DaoException e) {
            // The message text comes from the cart load, although only user info is read here.
            view.showMessage("Error getting cart items", "Cancel");
        } catch (Throwable e) {
            view.showMessage("Unexpected error, " + e.getMessage(), "Cancel");
        }
    }

    @Override
    public void onClickSaveInfo(UserInfo userInfo) {
        // A null result means validation and saving both succeeded; any other value is the message
        // to show.
        String msg = saveUserInfo(userInfo);
        if (msg == null) {
            view.loadUserInfo(userInfo);
        } else {
            view.showMessage(msg, "Cancel");
        }
    }

    private String saveUserInfo(UserInfo userInfo) {
        // Checks run in order: nothing entered at all, then a missing name, then a missing email,
        // and only then is the info persisted.
        if (userInfo == null || infoIsEmpty(userInfo))
            return "Please setup you user information";
        if (InputUtil.isNullOrEmpty(userInfo.getName()))
            return "Name is required";
        if (InputUtil.isNullOrEmpty(userInfo.getEmail()))
            return "Email is required";
        try {
            settingModel.saveUserInfo(userInfo);
            return null;
        } catch (DaoException e) {
            // Storage failures are turned into message strings instead of being thrown, so callers
            // only branch on null.
            return "Error getting cart items";
        } catch (Throwable e) {
            return "Unexpected error, " + e.getMessage();
        }
    }

    private boolean infoIsEmpty(UserInfo userInfo) {
        if (userInfo == null)
            return true;
        // This is true only when both name and email are empty; if one of them is filled in, the
        // missing-field checks in saveUserInfo report it instead.
        return InputUtil.isNullOrEmpty(userInfo.getName()) && InputUtil.isNullOrEmpty(userInfo.getEmail());
    }

    @Override
    public void onClickEditDealerBtn() {
        try {
          Dealer dealer = settingModel.getDealer();
          view.editDealerInfo(dealer);

        } catch (DaoException e) {
            view.showMessage("Error getting dealer information", "Cancel");
        } catch (Throwable e) {
            view.showMessage("Unexpected error, " + e.getMessage(), "Cancel");
        }
    }

    @Override
    public void onZipBtnClick(String zipCode) {
       if (zipCode == null || zipCode.isEmpty()) {
           view.showMessage("ZIP CODE is required", "Go");
           return;
       }
        // The wait dialog stays up until one of the two handler callbacks hides it.
        view.showWaitDialog(true);
       settingModel.getNearestDealers(zipCode, new SettingModel.SettingModelEventHandler() {
            @Override
            public void onNearestDealerDownloadFinish(List<Dealer> dealers) {
                view.showWaitDialog(false);
                view.onNearestDealerFinishQuery(dealers);
            }

            @Override
            public void onNearestDealerDownloadError(String errorMessage, Throwable e) {
                view.showWaitDialog(false);
                view.showMessage(errorMessage, "Cancel");
                LogUtil.error(errorMessage, e);
            }
        });
    }

    @Override
    public void removedCartItem(final CartItem cartItem) {
        try {
            model.deleteCartItem(cartItem, new CartModel.DeleteEvent() {
                @Override
                public void onSuccess() {
                    // On success the view only drops the pending panel; the item list is not
                    // reloaded here.
                    view.removePendingPanel();
                }

                @Override
                public void onFail(String errorMessage) {
                    view.showWaitDialog(false);
                    view.showMessage(errorMessage, "Cancel");
                }
            });
        } catch (DaoException e) {
            view.showMessage("Error removing cart item. " + e.getMessage(), "Cancel");
        } catch (Throwable e) {
            view.showMessage("Unexpected error, " + e.getMessage(), "Cancel");
        }
    }

    @Override
    public void removedAllCartItem() {
        try {
            List<CartItem> items = model.getCartItems();
            if (items == null || items.size() <= 0) {
                view.showMessage("Cart is empty", "Cancel");
                return;
            }
            // Nothing is deleted yet; the view asks the user to confirm, and confirmation arrives
            // through doRemovedAllCartItem.
            view.showRemovedAllCartItem();
        } catch (DaoException e) {
            view.showMessage("Error removing cart item. " + e.getMessage(), "Cancel");
        } catch (Throwable e) {
            view.showMessage("Unexpected error, " + e.getMessage(), "Cancel");
        }
    }

    @Override
    public void doRemovedAllCartItem() {
        try {
            model.deleteAllItems();
            // Two nulls clear the view's list and dealer pricing once the stored items are gone.
            view.loadCartItems(null, null);
        } catch (DaoException e) {
            view.showMessage("Error removing cart items. " + e.getMessage(), "Cancel");
        } catch (Throwable e) {
            view.showMessage("Unexpected error, " + e.getMessage(), "Cancel");
        }
    }

    @Override
    public void updateCartItem(CartItem cartItem) {
        try {
            model.updateCartItem(cartItem);
        } catch (DaoException e) {
            view.showMessage("Error updating cart item. " + e.getMessage(), "Cancel");
        } catch (Throwable e) {
            view.showMessage("Unexpected error, " + e.getMessage(), "Cancel");
        }
    }

    @Override
    public void onSendBtnClick(UserInfo info, String comment) {
        try {

            // The email is checked before the cart is read, so an invalid address is reported even
            // when the cart is empty.
            if (!InputUtil.isValidEmail(info.getEmail())) {
                view.showMessage("Invalid customer email address, please update the customer email to continue", "Ok");
                return;
            }

        List<CartItem> items = model.getCartItems();
        if (items == null || items.isEmpty()) {
            view.showMessage("Cart is empty.", "Cancel");
            return;
        }
        // On success this also persists the customer info as the stored user info, before the
        // dealer check and before the order is sent.
        String msg = saveUserInfo(info);
        if (msg != null) {
            view.showMessage(msg, "Go");
            return;
        }

            Dealer dealer = settingModel.getDealer();
            if (dealer == null) {
                view.showMessage("Please setup your dealer.", "Go");
                return;
            }
            if (info == null) {
                view.showMessage("Please setup your information.", "Go");
                return;
            }
            // Customer-side orders copy address, zip and contact number from the user info and are
            // marked as not from the dealer.
            Orders order = createOrder(dealer, info);
            order.setComment(comment);
            // The items are read fresh from the model, so each detail line carries whatever price
            // and action the stored items hold at this point.
            List<OrderDetail> orderDetails = createOderItems(items);
            sendOrder(order,orderDetails, dealer);

        } catch (DaoException e) {
            view.showWaitDialog(false);
            view.showMessage("Error validating cart parameters. " + e.getMessage(), "Cancel");
            LogUtil.error(e.getMessage(), e);
        } catch (Throwable e) {
            view.showWaitDialog(false);
            view.showMessage("Error on sending orders. " + e.getMessage(), "Cancel");
            LogUtil.error(e.getMessage(), e);
        }
    }

    private void deleteAllItems() {
      try {
        model.deleteAllItems();
      } catch (DaoException e) {
          view.showWaitDialog(false);
          view.showMessage("Error clearing cart items. " + e.getMessage(), "Cancel");
          LogUtil.error(e.getMessage(), e);
      } catch (Throwable e) {
          view.showWaitDialog(false);
          view.showMessage("Error on clearing cart items. " + e.getMessage(), "Cancel");
          LogUtil.error(e.getMessage(), e);
      }
    }

    @Override
    public void onClickDealerClear() {
        view.clearSalesRep();
    }

    @Override
    public void onClickDealerSend(String salesRep, String salesRepEmail,
                                  String name, String email, String phone,
                                  String otherEmail1, String otherEmail2,
                                  String comment, String salesEmail,
                                  String fAndIEmail, String serviceEmail,
                                  boolean sendOnSale, boolean sendOnService,
                                  boolean sendOnFAndI) {
        // Posting false before any validation means an early return here leaves the timeout in
        // that state.
        EventBus.getDefault().post(new OnActivateTimeout(false));
        // At least one dealer address must receive the order; see isDealerEmailMissing for which
        // fields count.
        if (isDealerEmailMissing(salesEmail, fAndIEmail, serviceEmail, salesRepEmail,
                sendOnSale, sendOnService, sendOnFAndI)) {
             view.showMessage("An order must have at least a single dealer email included.", "Ok");
            return;
        }

        if (salesRep == null || salesRep.isEmpty()) {
          view.showMessage("Sales representative name is required", "Ok");
          return;
        }

        // Optional emails are only validated when they contain something other than whitespace;
        // blank ones pass.
        if (salesRepEmail != null && !salesRepEmail.trim().isEmpty() && !InputUtil.isValidEmail(salesRepEmail.trim())) {
            view.showMessage("Invalid Sales representative email address.", "Ok");
            return;
        }

        if (name == null || name.isEmpty()) {
          view.showMessage("Customer name is required", "Ok");
          return;
        }

        if (email == null || email.trim().isEmpty()) {
          view.showMessage("Customer email is required", "Ok");
          return;
        }

        if (otherEmail1 != null && !otherEmail1.trim().isEmpty() && !InputUtil.isValidEmail(otherEmail1.trim())) {
            view.showMessage("Invalid Customer other email address.", "Ok");
            return;
        }

        if (otherEmail2 != null && !otherEmail2.trim().isEmpty() && !InputUtil.isValidEmail(otherEmail2.trim())) {
            view.showMessage("Invalid Customer other email address.", "Ok");
            return;
        }

        if (!InputUtil.isValidEmail(email.trim())) {
            view.showMessage("Invalid Customer email address.", "Ok");
            return;
        }

        // A department address is required and validated only when its send flag is set; an
        // unchecked department's address is ignored here.
        if (sendOnSale && (salesEmail == null || salesEmail.trim().isEmpty()  || !InputUtil.isValidEmail(salesEmail.trim()))) {
            view.showMessage("One of the selected email on MORE settings screen has an invalid email address. Please check and modify to proceed", "Ok");
            return;
        }

        if (sendOnFAndI && (fAndIEmail == null || fAndIEmail.trim().isEmpty() || !InputUtil.isValidEmail(fAndIEmail.trim()))) {
            view.showMessage("One of the selected email on MORE settings screen has an invalid email address. Please check and modify to proceed", "Ok");
            return;
        }

        if (sendOnService && (serviceEmail == null || serviceEmail.trim().isEmpty() || !InputUtil.isValidEmail(serviceEmail.trim()))) {
            view.showMessage("One of the selected email on MORE settings screen has an invalid email address. Please check and modify to proceed", "Ok");
            return;
        }

        try {
            List<CartItem> items = model.getCartItems();
            if (items == null || items.isEmpty()) {
                view.showMessage("Cart is empty.", "Cancel");
                return;
            }
            Dealer dealer = settingModel.getDealer();
            if (dealer == null) {
                view.showMessage("Please setup your dealer.", "Go");
                return;
            }
            Orders order = createOrder(dealer, salesRep, name, email, phone);
            order.setComment(comment);
            // Send flags are stored as the strings "true" or "false".
            order.setSendOnSale(String.valueOf(sendOnSale));
            order.setSendOnService(String.valueOf(sendOnService));
            order.setSendOnFAndI(String.valueOf(sendOnFAndI));
            order.setSalesRepEmail(salesRepEmail);
            order.setSalesEmail(salesEmail);
            order.setfAndIEmail(fAndIEmail);
            order.setServiceEmail(serviceEmail);
            order.setOtherEmail1(otherEmail1);
            order.setOtherEmail2(otherEmail2);
            List<OrderDetail> orderDetails = createOderItems(items);
            sendOrder(order,orderDetails, dealer);

        } catch (DaoException e) {
            view.showWaitDialog(false);
            view.showMessage("Error validating cart parameters. " + e.getMessage(), "Cancel");
            LogUtil.error(e.getMessage(), e);
        } catch (Throwable e) {
            view.showWaitDialog(false);
            view.showMessage("Error on sending orders. " + e.getMessage(), "Cancel");
            LogUtil.error(e.getMessage(), e);
        }
    }

    // Returns true when no dealer email would receive the order.
    private boolean isDealerEmailMissing(String salesEmail, String fAndIEmail, String serviceEmail, String salesRepEmail,
                                           boolean sendOnSale, boolean sendOnService, boolean sendOnFAndI) {
        return (salesRepEmail == null || salesRepEmail.trim().isEmpty()) &&
                (! sendOnSale || (salesEmail == null || salesEmail.trim().isEmpty()) )&&
                (! sendOnFAndI || (fAndIEmail == null || fAndIEmail.trim().isEmpty())) &&
                (! sendOnService || (serviceEmail == null || serviceEmail.trim().isEmpty()));
    }

    @Override
    public Chart getDealerItemChart(Long dealerId, Long vehicleId) {
        Chart chart;
        try {
            // A DaoException is logged and turned into a null chart, so callers must treat null as
            // both "no chart" and "lookup failed".
            chart = accessoryModel.getChart(dealerId, vehicleId);
        } catch (DaoException e) {
            chart = null;
            e.printStackTrace();
        }
        return chart;
    }

    @Override
    public ProductPrice getDealerProductPrice(Long dealerId, Long productId) {
        ProductPrice price;
        try {
            // The argument order is swapped here to match the model's product-then-dealer
            // signature.
            price = accessoryModel.getProductPrice(productId, dealerId);
        } catch (DaoException e) {
            price = null;
            e.printStackTrace();
        }
        return price;
    }

    private Orders createOrder(Dealer dealer, UserInfo info){
        Orders order = new Orders();
        order.setName(info.getName());
        order.setAddress(info.getAddress());
        order.setPhoneNumber(info.getContactNumber());
        order.setEmail(info.getEmail());
        order.setCustomerEmail(info.getEmail());
        order.setZip(info.getZipCode());
        order.setDealer(dealer);
        // The flag is the string form of false, which marks a customer-entered order; the
        // dealer-side overload below stores "true".
        order.setFromDealer(String.valueOf(false));
        return order;
    }

    private Orders createOrder(Dealer dealer, String salesRep, String name , String customerEmail, String phone){
        Orders order = new Orders();
        order.setSalesRep(salesRep);
        order.setName(name);
        order.setPhoneNumber(phone);
        order.setCustomerEmail(customerEmail);
        // Dealer-entered orders keep no address or zip; the customer email fills both email
        // fields.
        order.setEmail(customerEmail);
        order.setDealer(dealer);
        order.setFromDealer(String.valueOf(true));
        return order;
    }

    private List<OrderDetail> createOderItems(List<CartItem> items) {
        List<OrderDetail> orderDetails = new ArrayList<>();
        // An empty or null cart gives an empty list, never null.
        if (items == null || items.isEmpty())
            return orderDetails;
        for (CartItem item : items) {
            OrderDetail detail = new OrderDetail();
            detail.setAccessory(item.getProduct());
            detail.setPrice(item.getPrice());
            // The action label set during pricing, such as "MSRP Installed", becomes the
            // installation type.
            detail.setInstallationType(item.getAction());
            orderDetails.add(detail);
        }
        return orderDetails;
    }

    private void sendOrder(final Orders order, List<OrderDetail> orderDetails, final Dealer dealer) {
        try {
            // The dialog is shown before the call so that both the error callback and the catch
            // blocks can hide it.
            view.showWaitDialog(true);
            model.sendOrder(order, orderDetails, new CartModel.CartModelEvent() {
                        @Override
                        public void onSendOrderError(String errormessage) {
                            view.showWaitDialog(false);
                            view.showMessage("Error sending order. " + errormessage, "Cancel");
                        }

                        @Override
                        public void onSendOrderSuccess() {
                            view.removePendingPanel();
                            view.showWaitDialog(false);
                            // With no app phone, showing the sent message waits for the
                            // alternative-contact lookup, which then navigates itself; otherwise
                            // the view navigates at once with a null contact.
                            if (dealer.getAppPhone() == null || dealer.getAppPhone().isEmpty()) {
                              getAlternativeContact(dealer, order, orderDetails);
                              return;
                            }
                            view.gotoCartSentMessage(dealer, null, order, orderDetails);
                        }
                    }, null);
        } catch (RemoteServiceException e) {
            view.showWaitDialog(false);
            view.showMessage("Error sending orders. " + e.getMessage(), "Cancel");
            LogUtil.error(e.getMessage(), e);
        } catch (Throwable e) {
            view.showWaitDialog(false);
            view.showMessage("Error on sending orders. " + e.getMessage(), "Cancel");
            LogUtil.error(e.getMessage(), e);
        }
    }

    private Chart getChart(Dealer dealer, Long vehicleId) throws DaoException {
        // A null dealer, dealer id or vehicle id skips the lookup and yields no chart, which
        // leaves the term null in setDealerPrice.
        if (dealer == null || dealer.getDealerId() == null
                || vehicleId == null)
            return null;
        return accessoryModel.getChart(dealer.getDealerId(), vehicleId);
    }

    public void getAlternativeContact(Dealer dealer, Orders order, List<OrderDetail> orderDetails) {
        try {
            view.showWaitDialog(true);
            // Every outcome, success, error callback or thrown exception, still navigates to the
            // sent message and posts OnActivateTimeout(true). Only success passes a contact
            // string; all others pass null.
            model.getAlternativeContact(new CartModel.ServerCallEvent() {
                @Override
                public void onError(String errormessage) {
                    view.showWaitDialog(false);
                    view.gotoCartSentMessage(dealer, null, order, orderDetails);
                    EventBus.getDefault().post(new OnActivateTimeout(true));
                }

                @Override
                public void onSuccess(String contact) {
                    view.showWaitDialog(false);
                    view.gotoCartSentMessage(dealer, contact, order, orderDetails);
                    EventBus.getDefault().post(new OnActivateTimeout(true));
                }
            });
        } catch (RemoteServiceException e) {
            view.showWaitDialog(false);
            view.gotoCartSentMessage(dealer, null, order, orderDetails);
            EventBus.getDefault().post(new OnActivateTimeout(true));
            LogUtil.error(e.getMessage(), e);
        } catch (Throwable e) {
            view.showWaitDialog(false);
            view.gotoCartSentMessage(dealer, null, order, orderDetails);
            EventBus.getDefault().post(new OnActivateTimeout(true));
            LogUtil.error(e.getMessage(), e);
        }

    }

}
