package com.prirario.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CART_ITEM".
 */
public class CartItem {

    private Long id;
    private Long productId;
    private Double price;
    private Double priceMonthly;
    private String action;

    /** Used to resolve the product relation. */
    private transient DaoSession daoSession;
    private Product product;
    private transient Long product__resolvedKey;

    public CartItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPriceMonthly() {
        return priceMonthly;
    }

    public void setPriceMonthly(Double priceMonthly) {
        this.priceMonthly = priceMonthly;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** To-one relation through productId, resolved on first access. */
    public Product getProduct() {
        Long __key = this.productId;
        if (product__resolvedKey == null || !product__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Product productNew = daoSession.getProductDao().load(__key);
            synchronized (this) {
                product = productNew;
                product__resolvedKey = __key;
            }
        }
        return product;
    }

    /** The product as resolved by getProduct(), or as held when this item is detached. */
    public Product getSavedProduct() {
        return daoSession != null ? getProduct() : product;
    }

    /** Called by CartItemDao when this item is attached to the session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
