/*
 * Maps CartItem objects to rows of the CART_ITEM table for greenDAO, following the same pattern as
 * AppDataDao and ChartDao: schema SQL, bindValues for writes, readEntity for reads and the key
 * callbacks. It differs in keeping the DaoSession it was built with and handing it to each entity
 * in attachEntity, which lets CartItem.getProduct() load its product lazily. Column order 0 to 4
 * must match across Properties, the CREATE TABLE text, the one-based bind indexes and the cursor
 * offsets.
 */
package com.prirario.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CART_ITEM".
 */
public class CartItemDao extends AbstractDao<CartItem, Long> {

    public static final String TABLENAME = "CART_ITEM";

    /** Properties of entity CartItem; ordinal = column position in createTable and readEntity. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property Price = new Property(2, Double.class, "price", false, "PRICE");
        public final static Property PriceMonthly = new Property(3, Double.class, "priceMonthly", false, "PRICE_MONTHLY");
        public final static Property Action = new Property(4, String.class, "action", false, "ACTION");
    }

    /**
     * Null when built through the one-argument constructor; attachEntity then hands entities a
     * null session, and their getProduct() throws unless the key was already resolved.
     */
    private DaoSession daoSession;

    public CartItemDao(DaoConfig config) {
        super(config);
    }

    public CartItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PRODUCT_ID is a plain INTEGER with no foreign-key constraint, so a cart row can outlive
        // its product, and getProduct() then loads null.
        db.execSQL("CREATE TABLE " + constraint + "\"CART_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PRODUCT_ID\" INTEGER," + // 1: productId
                "\"PRICE\" REAL," + // 2: price
                "\"PRICE_MONTHLY\" REAL," + // 3: priceMonthly
                "\"ACTION\" TEXT);"); // 4: action
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CART_ITEM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CartItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        Double price = entity.getPrice();
        if (price != null) {
            // Prices are bound as REAL doubles, so a value such as 19.99 keeps binary
            // floating-point rounding; a null price stays SQL NULL rather than 0.
            stmt.bindDouble(3, price);
        }

        Double priceMonthly = entity.getPriceMonthly();
        if (priceMonthly != null) {
            stmt.bindDouble(4, priceMonthly);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CartItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(CartItem entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, so every item this DAO attaches
        // receives the session that its lazy product lookup needs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CartItem readEntity(Cursor cursor, int offset) {
        CartItem entity = new CartItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CartItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPrice(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setPriceMonthly(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        // Offsets follow the Properties ordinals: with offset 0, column 4 is ACTION; a null column
        // yields a null field, never 0 or an empty string.
        entity.setAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CartItem entity, long rowId) {
        // Writes the rowId SQLite assigned back into the item, so later updates and deletes of
        // that object use the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CartItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CartItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
