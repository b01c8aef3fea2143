/*
 * Decides whether putting a product in the cart counts as a fresh add. A product not yet in the
 * cart always does. One already there does only when the required products of it found in the cart
 * differ from those recorded as selected for it. The cart is read through the cart model into a
 * map keyed by product id on each check, and required products are looked up by the op codes in
 * the product's comma-separated list.
 */
package com.prirario.accessories.util;

import com.prirario.accessories.view.accessory.AccessoryModel;
import com.prirario.accessories.view.accessory.AccessoryModelImpl;
import com.prirario.accessories.view.cart.CartModel;
import com.prirario.accessories.view.cart.CartModelImpl;
import com.prirario.accessories.view.vehicle.VehicleModel;
import com.prirario.accessories.view.vehicle.VehicleModelImpl;
import com.prirario.exception.DaoException;
import com.prirario.model.CartItem;
import com.prirario.model.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductUtil {
  
    /**
     * Created once at class load and shared by every static call.
     */
    private static AccessoryModel accessoryModel = new AccessoryModelImpl();
    private static CartModel cartModel = new CartModelImpl();
    private static VehicleModel vehicleModel = new VehicleModelImpl();

    public static boolean isCartAddAction (Product product){
        boolean isCartAdd = true;
        if(getCartMap().containsKey(product.getProductId())){
            isCartAdd = requiredProductChange(product);
        }
        return isCartAdd;
    }

    /**
     * Returns true when the counts differ or a required product in the cart is missing from the
     * selected list. For example, with A and B required, only A in the cart but A and B selected,
     * the counts are 1 and 2, so the result is true. No required list, no matching products or any
     * exception gives false.
     */
    public static boolean requiredProductChange(Product product){
        boolean isRequiredProductChanged = false;
        List<Product>  requiredProducts = null;
        try {
            if(product != null && product.getRequiredCsv() != null
                    && !product.getRequiredCsv().trim().isEmpty()){
                // Splits on commas only, so spaces around a code stay in what is passed to the
                // lookup.
                String[] requiredOpCodes = product.getRequiredCsv().split(",");
                List<String>  ops = Arrays.asList(requiredOpCodes);
                requiredProducts = accessoryModel.getProductByOPCodes(ops);
            }

            //only check for change if product has required product
            if(requiredProducts != null && !requiredProducts.isEmpty()) {
                //get all required products in cart
                List<Product> requiredProductsInCart = new ArrayList<>();
                Map<Long, String> cartProducts = getCartMap();
                for (Product requiredProduct : requiredProducts) {
                    if (cartProducts.containsKey(requiredProduct.getProductId())) {
                        requiredProductsInCart.add(requiredProduct);
                    }
                }

                //get selected required products in cart
                List<Product> selectedRequiredProducts = vehicleModel.getSelectedRequiredProduct(product.getProductId());
                // A null selection is treated as empty, so any required product in the cart then
                // counts as a change.
                if (selectedRequiredProducts == null) {
                    selectedRequiredProducts = new ArrayList<>();
                }
                //do all the checking of changes here
                if (requiredProductsInCart.size() == selectedRequiredProducts.size()) {
                    //check each item exist to both list
                    for (Product productReqInCart : requiredProductsInCart) {
                        boolean exist = false;
                        for (Product selectedProductReq : selectedRequiredProducts) {
                            // Ids are compared by their int values.
                            if (productReqInCart.getProductId().intValue() == selectedProductReq.getProductId().intValue()) {
                                exist = true;
                                break;
                            }
                        }

                        if (!exist) {
                            isRequiredProductChanged = true;
                            break;
                        }
                    }
                } else {
                    isRequiredProductChanged = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isRequiredProductChanged;
    }

    private static Map<Long, String> getCartMap(){
        Map<Long, String> productMap = new HashMap<>();
        List<CartItem> cartItems = null;
        try {
            cartItems = cartModel.getCartItems();
            if(cartItems != null && !cartItems.isEmpty()){
                for(CartItem cartItem: cartItems){
                    if(cartItem!= null && cartItem.getProduct() != null) {
                        // The key comes from the saved product and the value from the display
                        // product's name; only the keys are read in this class.
                        productMap.put(cartItem.getSavedProduct().getProductId(), cartItem.getProduct().getName());
                    }
                }
            }
        } catch (DaoException e) {
            // A failed cart fetch leaves the map empty, so the product is treated as not in the
            // cart.
            e.printStackTrace();
        }
        return productMap;
    }
}
