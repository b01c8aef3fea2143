/*
 * Builds one DAO per entity for this session from the master's shared config map and hands each
 * out through a getter. Every DAO gets a cloned config carrying a new identity scope of the
 * requested type, so entities cached by one session are not shared with another. Each DAO also
 * receives this session in its constructor. The DAOs are then registered under their entity
 * classes in the base session.
 */
package com.prirario.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own identity scope, and registers every entity so the
 * generic session methods (insert, load, loadAll, update, delete, deleteAll) find its DAO.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One DAO per entity, created once in the constructor and never replaced, so every getter
     * returns the same instance for the session's lifetime.
     */
    private final ProductDao productDao;
    private final VehicleDao vehicleDao;
    private final ChartDao chartDao;
    private final DealerDao dealerDao;
    private final ProductPriceDao productPriceDao;
    private final CartItemDao cartItemDao;
    private final AppDataDao appDataDao;
    private final UserInfoDao userInfoDao;

    /**
     * type decides how each DAO caches loaded entities; DaoMaster.newSession() passes
     * IdentityScopeType.Session. daoConfigMap must hold an entry for each of the eight DAO
     * classes, since config() calls clone() on whatever get() returns.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        productDao = new ProductDao(config(daoConfigMap, ProductDao.class, type), this);
        vehicleDao = new VehicleDao(config(daoConfigMap, VehicleDao.class, type), this);
        chartDao = new ChartDao(config(daoConfigMap, ChartDao.class, type), this);
        dealerDao = new DealerDao(config(daoConfigMap, DealerDao.class, type), this);
        productPriceDao = new ProductPriceDao(config(daoConfigMap, ProductPriceDao.class, type), this);
        cartItemDao = new CartItemDao(config(daoConfigMap, CartItemDao.class, type), this);
        appDataDao = new AppDataDao(config(daoConfigMap, AppDataDao.class, type), this);
        userInfoDao = new UserInfoDao(config(daoConfigMap, UserInfoDao.class, type), this);

        // The DAOs must exist before registration, so this block runs after all eight are built;
        // it keys each DAO by its entity class in the base session.
        registerDao(Product.class, productDao);
        registerDao(Vehicle.class, vehicleDao);
        registerDao(Chart.class, chartDao);
        registerDao(Dealer.class, dealerDao);
        registerDao(ProductPrice.class, productPriceDao);
        registerDao(CartItem.class, cartItemDao);
        registerDao(AppData.class, appDataDao);
        registerDao(UserInfo.class, userInfoDao);
    }

    /** A copy of the master's config for daoClass, with its own identity scope of the given type. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's shared config untouched; initIdentityScope then attaches a
        // scope of the given type to this copy only, giving each session its own cache.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public VehicleDao getVehicleDao() {
        return vehicleDao;
    }

    public ChartDao getChartDao() {
        return chartDao;
    }

    public DealerDao getDealerDao() {
        return dealerDao;
    }

    public ProductPriceDao getProductPriceDao() {
        return productPriceDao;
    }

    public CartItemDao getCartItemDao() {
        return cartItemDao;
    }

    public AppDataDao getAppDataDao() {
        return appDataDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }
}
