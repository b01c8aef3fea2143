package com.prirario.dao;

import android.content.Context;

import com.prirario.dao.GreenDao.AppDataGDao;
import com.prirario.dao.GreenDao.CartItemGDao;
import com.prirario.dao.GreenDao.ChartGDao;
import com.prirario.dao.GreenDao.DealerGDao;
import com.prirario.dao.GreenDao.GreenDaoFactory;
import com.prirario.dao.GreenDao.ProductGDao;
import com.prirario.dao.GreenDao.ProductPriceGDao;
import com.prirario.dao.GreenDao.UserInfoGDao;
import com.prirario.dao.GreenDao.VehicleGDao;
import com.prirario.exception.DaoException;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the implementation of each com.prirario.dao interface. The implementations hold no
 * state, so one instance of each is shared.
 */
public class DaoFactory {

    private static final Map<Class<?>, BaseDao<?>> DAOS = new HashMap<>();

    static {
        DAOS.put(VehicleDao.class, new VehicleGDao());
        DAOS.put(ProductDao.class, new ProductGDao());
        DAOS.put(ChartDao.class, new ChartGDao());
        DAOS.put(DealerDao.class, new DealerGDao());
        DAOS.put(ProductPriceDao.class, new ProductPriceGDao());
        DAOS.put(CartItemDao.class, new CartItemGDao());
        DAOS.put(UserInfoDao.class, new UserInfoGDao());
        DAOS.put(AppDataDao.class, new AppDataGDao());
    }

    /** Opens the database; called once from App.onCreate before any getDao. */
    public static void daoInit(Context context) {
        GreenDaoFactory.init(context);
    }

    /**
     * @param daoInterface one of the com.prirario.dao interfaces
     * @return its shared implementation
     * @throws DaoException when no implementation exists for daoInterface
     */
    public static <T> T getDao(Class<T> daoInterface) throws DaoException {
        Object dao = DAOS.get(daoInterface);
        if (dao == null) {
            throw new DaoException("No DAO for " + daoInterface.getName(), null);
        }
        return daoInterface.cast(dao);
    }
}
