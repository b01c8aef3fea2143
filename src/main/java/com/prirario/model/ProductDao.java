/*
 * Maps Product objects to rows of the SQLite table PRODUCT for greenDAO, converting each of its 30
 * fields to and from one column. Writes go through the two bindValues overloads, which fill a
 * prepared statement's parameters in column order. Reads go through readKey and the two readEntity
 * methods, which take values from a cursor starting at a given column offset. The column order is
 * fixed in four places that must change together: the Properties ordinals, createTable, the bind
 * indices (ordinal + 1) and the cursor offsets. The deep methods add a LEFT JOIN to VEHICLE, so a
 * Product and its linked Vehicle are built from one query row; those methods and attachEntity use
 * the DaoSession given to the two-argument constructor.
 */
package com.prirario.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "PRODUCT".
*/
public class ProductDao extends AbstractDao<Product, Long> {

    /**
     * Table name; createTable, dropTable and the deep SELECT hard-code the same name rather than
     * reading this constant.
     */
    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column's ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal equals the cursor offset in readEntity and is one less than the
         * bind index in bindValues. vId uses primitive long, so its column is NOT NULL and it is
         * always bound.
         */
        public final static Property VId = new Property(0, long.class, "vId", false, "V_ID");
        /**
         * The only primary-key property; its column is named _id rather than PRODUCT_ID, and
         * readKey, getKey and the WHERE clause in loadDeep all depend on it.
         */
        public final static Property ProductId = new Property(1, Long.class, "productId", true, "_id");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Descript = new Property(3, String.class, "descript", false, "DESCRIPT");
        public final static Property Features = new Property(4, String.class, "features", false, "FEATURES");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Category = new Property(7, String.class, "category", false, "CATEGORY");
        public final static Property SortIndex = new Property(8, Integer.class, "sortIndex", false, "SORT_INDEX");
        /**
         * Date properties are stored as INTEGER millisecond counts, not text. For example, a Date
         * whose getTime() is 1000 is written as 1000 and read back as new Date(1000).
         */
        public final static Property DateModified = new Property(9, Date.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property LastSyncDate = new Property(10, Date.class, "lastSyncDate", false, "LAST_SYNC_DATE");
        public final static Property AlternateName = new Property(11, String.class, "alternateName", false, "ALTERNATE_NAME");
        public final static Property ProductionFlag = new Property(12, String.class, "productionFlag", false, "PRODUCTION_FLAG");
        public final static Property FlashImage = new Property(13, String.class, "flashImage", false, "FLASH_IMAGE");
        public final static Property CartFlashImage = new Property(14, String.class, "cartFlashImage", false, "CART_FLASH_IMAGE");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, and a null stays SQL NULL, so each one
         * has three possible states.
         */
        public final static Property AlwaysInFashion = new Property(15, Boolean.class, "alwaysInFashion", false, "ALWAYS_IN_FASHION");
        public final static Property Price = new Property(16, Double.class, "price", false, "PRICE");
        public final static Property TermPrice1 = new Property(17, Double.class, "termPrice1", false, "TERM_PRICE1");
        public final static Property TermPrice2 = new Property(18, Double.class, "termPrice2", false, "TERM_PRICE2");
        public final static Property TermPrice3 = new Property(19, Double.class, "termPrice3", false, "TERM_PRICE3");
        public final static Property TermPrice4 = new Property(20, Double.class, "termPrice4", false, "TERM_PRICE4");
        public final static Property TermPrice5 = new Property(21, Double.class, "termPrice5", false, "TERM_PRICE5");
        public final static Property OpCode = new Property(22, String.class, "opCode", false, "OP_CODE");
        public final static Property LeaseResidualizedHardAdd = new Property(23, Boolean.class, "leaseResidualizedHardAdd", false, "LEASE_RESIDUALIZED_HARD_ADD");
        public final static Property Overridable = new Property(24, Boolean.class, "overridable", false, "OVERRIDABLE");
        public final static Property PartNumber = new Property(25, String.class, "partNumber", false, "PART_NUMBER");
        public final static Property RequiredCsv = new Property(26, String.class, "requiredCsv", false, "REQUIRED_CSV");
        public final static Property MayRequire = new Property(27, Boolean.class, "mayRequire", false, "MAY_REQUIRE");
        public final static Property Main = new Property(28, Boolean.class, "main", false, "MAIN");
        public final static Property Footnote = new Property(29, String.class, "footnote", false, "FOOTNOTE");
    }

    /**
     * Lets attachEntity and the deep-query methods reach the session and its VehicleDao; it stays
     * null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession unset, so attachEntity hands null to the entity; the deep methods call
     * daoSession.getVehicleDao() and so need the other constructor.
     */
    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "PRODUCT" (...),
        // so running it against an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals. Declaring _id as INTEGER PRIMARY
        // KEY makes it SQLite's rowid, which updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT\" (" + //
                "\"V_ID\" INTEGER NOT NULL ," + // 0: vId
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: productId
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPT\" TEXT," + // 3: descript
                "\"FEATURES\" TEXT," + // 4: features
                "\"IMAGE\" TEXT," + // 5: image
                "\"TYPE\" TEXT," + // 6: type
                "\"CATEGORY\" TEXT," + // 7: category
                "\"SORT_INDEX\" INTEGER," + // 8: sortIndex
                "\"DATE_MODIFIED\" INTEGER," + // 9: dateModified
                "\"LAST_SYNC_DATE\" INTEGER," + // 10: lastSyncDate
                "\"ALTERNATE_NAME\" TEXT," + // 11: alternateName
                "\"PRODUCTION_FLAG\" TEXT," + // 12: productionFlag
                "\"FLASH_IMAGE\" TEXT," + // 13: flashImage
                "\"CART_FLASH_IMAGE\" TEXT," + // 14: cartFlashImage
                "\"ALWAYS_IN_FASHION\" INTEGER," + // 15: alwaysInFashion
                "\"PRICE\" REAL," + // 16: price
                "\"TERM_PRICE1\" REAL," + // 17: termPrice1
                "\"TERM_PRICE2\" REAL," + // 18: termPrice2
                "\"TERM_PRICE3\" REAL," + // 19: termPrice3
                "\"TERM_PRICE4\" REAL," + // 20: termPrice4
                "\"TERM_PRICE5\" REAL," + // 21: termPrice5
                "\"OP_CODE\" TEXT," + // 22: opCode
                "\"LEASE_RESIDUALIZED_HARD_ADD\" INTEGER," + // 23: leaseResidualizedHardAdd
                "\"OVERRIDABLE\" INTEGER," + // 24: overridable
                "\"PART_NUMBER\" TEXT," + // 25: partNumber
                "\"REQUIRED_CSV\" TEXT," + // 26: requiredCsv
                "\"MAY_REQUIRE\" INTEGER," + // 27: mayRequire
                "\"MAIN\" INTEGER," + // 28: main
                "\"FOOTNOTE\" TEXT);"); // 29: footnote
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement for one Product. The parameter index is the Property
     * ordinal plus one; for example, name (ordinal 2) goes to index 3. A null field is skipped,
     * and because the bindings were cleared first, that parameter stays NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Product entity) {
        // Clearing removes values left by the previous entity bound to this reused statement;
        // without it, a null field would keep the last row's value.
        stmt.clearBindings();

        // vId is a primitive long, so it is bound with no null check and always written.
        stmt.bindLong(1, entity.getVId());
 
        // When productId is null, parameter 2 stays NULL, and SQLite assigns a new rowid to the
        // INTEGER PRIMARY KEY on insert.
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String descript = entity.getDescript();
        if (descript != null) {
            stmt.bindString(4, descript);
        }
 
        String features = entity.getFeatures();
        if (features != null) {
            stmt.bindString(5, features);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(8, category);
        }
 
        // The Integer is widened to long for binding; readEntity reads it back with getInt.
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(9, sortIndex);
        }
 
        // Stored as getTime(), the milliseconds since the epoch; no time zone is kept.
        Date dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(10, dateModified.getTime());
        }
 
        Date lastSyncDate = entity.getLastSyncDate();
        if (lastSyncDate != null) {
            stmt.bindLong(11, lastSyncDate.getTime());
        }
 
        String alternateName = entity.getAlternateName();
        if (alternateName != null) {
            stmt.bindString(12, alternateName);
        }
 
        String productionFlag = entity.getProductionFlag();
        if (productionFlag != null) {
            stmt.bindString(13, productionFlag);
        }
 
        String flashImage = entity.getFlashImage();
        if (flashImage != null) {
            stmt.bindString(14, flashImage);
        }
 
        String cartFlashImage = entity.getCartFlashImage();
        if (cartFlashImage != null) {
            stmt.bindString(15, cartFlashImage);
        }
 
        // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
        Boolean alwaysInFashion = entity.getAlwaysInFashion();
        if (alwaysInFashion != null) {
            stmt.bindLong(16, alwaysInFashion ? 1L: 0L);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(17, price);
        }
 
        Double termPrice1 = entity.getTermPrice1();
        if (termPrice1 != null) {
            stmt.bindDouble(18, termPrice1);
        }
 
        Double termPrice2 = entity.getTermPrice2();
        if (termPrice2 != null) {
            stmt.bindDouble(19, termPrice2);
        }
 
        Double termPrice3 = entity.getTermPrice3();
        if (termPrice3 != null) {
            stmt.bindDouble(20, termPrice3);
        }
 
        Double termPrice4 = entity.getTermPrice4();
        if (termPrice4 != null) {
            stmt.bindDouble(21, termPrice4);
        }
 
        Double termPrice5 = entity.getTermPrice5();
        if (termPrice5 != null) {
            stmt.bindDouble(22, termPrice5);
        }
 
        String opCode = entity.getOpCode();
        if (opCode != null) {
            stmt.bindString(23, opCode);
        }
 
        Boolean leaseResidualizedHardAdd = entity.getLeaseResidualizedHardAdd();
        if (leaseResidualizedHardAdd != null) {
            stmt.bindLong(24, leaseResidualizedHardAdd ? 1L: 0L);
        }
 
        Boolean overridable = entity.getOverridable();
        if (overridable != null) {
            stmt.bindLong(25, overridable ? 1L: 0L);
        }
 
        String partNumber = entity.getPartNumber();
        if (partNumber != null) {
            stmt.bindString(26, partNumber);
        }
 
        String requiredCsv = entity.getRequiredCsv();
        if (requiredCsv != null) {
            stmt.bindString(27, requiredCsv);
        }
 
        Boolean mayRequire = entity.getMayRequire();
        if (mayRequire != null) {
            stmt.bindLong(28, mayRequire ? 1L: 0L);
        }
 
        Boolean main = entity.getMain();
        if (main != null) {
            stmt.bindLong(29, main ? 1L: 0L);
        }
 
        String footnote = entity.getFootnote();
        if (footnote != null) {
            stmt.bindString(30, footnote);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but on a raw Android
     * SQLiteStatement. The two overloads must keep identical indices and conversions so that rows
     * match whichever path wrote them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Product entity) {
        // Cleared for the same reason as the other overload: skipped null fields must not inherit
        // values from the previous row.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getVId());
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String descript = entity.getDescript();
        if (descript != null) {
            stmt.bindString(4, descript);
        }
 
        String features = entity.getFeatures();
        if (features != null) {
            stmt.bindString(5, features);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(8, category);
        }
 
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(9, sortIndex);
        }
 
        Date dateModified = entity.getDateModified();
        if (dateModified != null) {
            stmt.bindLong(10, dateModified.getTime());
        }
 
        Date lastSyncDate = entity.getLastSyncDate();
        if (lastSyncDate != null) {
            stmt.bindLong(11, lastSyncDate.getTime());
        }
 
        String alternateName = entity.getAlternateName();
        if (alternateName != null) {
            stmt.bindString(12, alternateName);
        }
 
        String productionFlag = entity.getProductionFlag();
        if (productionFlag != null) {
            stmt.bindString(13, productionFlag);
        }
 
        String flashImage = entity.getFlashImage();
        if (flashImage != null) {
            stmt.bindString(14, flashImage);
        }
 
        String cartFlashImage = entity.getCartFlashImage();
        if (cartFlashImage != null) {
            stmt.bindString(15, cartFlashImage);
        }
 
        Boolean alwaysInFashion = entity.getAlwaysInFashion();
        if (alwaysInFashion != null) {
            stmt.bindLong(16, alwaysInFashion ? 1L: 0L);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(17, price);
        }
 
        Double termPrice1 = entity.getTermPrice1();
        if (termPrice1 != null) {
            stmt.bindDouble(18, termPrice1);
        }
 
        Double termPrice2 = entity.getTermPrice2();
        if (termPrice2 != null) {
            stmt.bindDouble(19, termPrice2);
        }
 
        Double termPrice3 = entity.getTermPrice3();
        if (termPrice3 != null) {
            stmt.bindDouble(20, termPrice3);
        }
 
        Double termPrice4 = entity.getTermPrice4();
        if (termPrice4 != null) {
            stmt.bindDouble(21, termPrice4);
        }
 
        Double termPrice5 = entity.getTermPrice5();
        if (termPrice5 != null) {
            stmt.bindDouble(22, termPrice5);
        }
 
        String opCode = entity.getOpCode();
        if (opCode != null) {
            stmt.bindString(23, opCode);
        }
 
        Boolean leaseResidualizedHardAdd = entity.getLeaseResidualizedHardAdd();
        if (leaseResidualizedHardAdd != null) {
            stmt.bindLong(24, leaseResidualizedHardAdd ? 1L: 0L);
        }
 
        Boolean overridable = entity.getOverridable();
        if (overridable != null) {
            stmt.bindLong(25, overridable ? 1L: 0L);
        }
 
        String partNumber = entity.getPartNumber();
        if (partNumber != null) {
            stmt.bindString(26, partNumber);
        }
 
        String requiredCsv = entity.getRequiredCsv();
        if (requiredCsv != null) {
            stmt.bindString(27, requiredCsv);
        }
 
        Boolean mayRequire = entity.getMayRequire();
        if (mayRequire != null) {
            stmt.bindLong(28, mayRequire ? 1L: 0L);
        }
 
        Boolean main = entity.getMain();
        if (main != null) {
            stmt.bindLong(29, main ? 1L: 0L);
        }
 
        String footnote = entity.getFootnote();
        if (footnote != null) {
            stmt.bindString(30, footnote);
        }
    }

    /**
     * Lets the base class register the entity, then hands the entity this DAO's session; with the
     * one-argument constructor the session handed over is null.
     */
    @Override
    protected final void attachEntity(Product entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key sits in the second column (_id at ordinal 1), hence offset + 1. It is checked with
     * isNull so that a NULL gives null rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Builds a new Product through its all-fields constructor, passing values in ordinal
        // order. The offset lets the row start partway through the cursor; the deep join puts
        // Product at offset 0. Each nullable column is checked with isNull so SQL NULL becomes
        // Java null. Booleans are read as getShort != 0, and dates wrap the stored milliseconds.
        // vId is read without a check because its column is NOT NULL.
        Product entity = new Product( //
            cursor.getLong(offset + 0), // vId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // descript
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // features
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // category
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sortIndex
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // dateModified
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // lastSyncDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // alternateName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // productionFlag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // flashImage
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // cartFlashImage
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // alwaysInFashion
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // price
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // termPrice1
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // termPrice2
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // termPrice3
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // termPrice4
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // termPrice5
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // opCode
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // leaseResidualizedHardAdd
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // overridable
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // partNumber
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // requiredCsv
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // mayRequire
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // main
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // footnote
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Overwrites every field of an existing Product from the row, including setting a field to
        // null when its column is NULL, so no earlier value survives the reload.
        entity.setVId(cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescript(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFeatures(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSortIndex(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDateModified(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setLastSyncDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setAlternateName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProductionFlag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFlashImage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCartFlashImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAlwaysInFashion(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setPrice(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setTermPrice1(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setTermPrice2(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setTermPrice3(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setTermPrice4(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setTermPrice5(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setOpCode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLeaseResidualizedHardAdd(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setOverridable(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setPartNumber(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRequiredCsv(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMayRequire(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setMain(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setFootnote(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Product entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the insert's rowId is the product key. It is written
        // back so the entity carries its key right after insert; for example, rowId 42 sets
        // productId to 42 and returns 42.
        entity.setProductId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Product entity) {
        // A null entity gives a null key instead of an exception, and an unsaved Product without
        // productId also gives null.
        if(entity != null) {
            return entity.getProductId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Product entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null Product. It is
        // true once a key has been set by hand or assigned on insert.
        return entity.getProductId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true for every Product; the base class consults this flag.
        return true;
    }
    
    /**
     * Cached SQL prefix for the deep queries; it is built on first use and reused afterwards.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // Built only once. Product columns come first under alias T, then Vehicle columns under
        // alias T0, so each row holds every Product column before any Vehicle column.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Needs daoSession. The Vehicle column list comes from VehicleDao itself, so the order
            // matches what loadCurrentOther reads at the Vehicle offset.
            SqlUtils.appendColumns(builder, "T0", daoSession.getVehicleDao().getAllColumns());
            builder.append(" FROM PRODUCT T");
            // LEFT JOIN keeps a Product whose V_ID matches no vehicle; in that row, the T0 columns
            // come back NULL.
            builder.append(" LEFT JOIN VEHICLE T0 ON T.\"V_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep does and
            // queryDeep expects.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
      
    protected Product loadCurrentDeep(Cursor cursor, boolean lock) {
        // Product columns start at offset 0 of the joined row; lock is passed to loadCurrent,
        // which uses it for the identity scope.
        Product entity = loadCurrent(cursor, 0, lock);
        // Vehicle columns begin right after Product's columns; with Product's 30 columns, the
        // Vehicle data starts at cursor column 30.
        int offset = getAllColumns().length;

        // A null result, as when the join found no vehicle, leaves the entity's vehicle as it was
        // instead of setting it.
        Vehicle vehicleId = loadCurrentOther(daoSession.getVehicleDao(), cursor, offset);
        if (vehicleId != null) {
            entity.setVehicleId(vehicleId);
        }

        return entity;    
    }

    public Product loadDeep(Long key) {
        // Requires a single-column primary key, because the key is bound as exactly one value.
        assertSinglePk();
        // A null key returns null without querying the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key is matched only against the Product alias, not against the
        // Vehicle's _id.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal string (42L becomes "42") because rawQuery takes only
        // String arguments.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. More than one row throws IllegalStateException carrying the row
            // count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // Reached only when the first row is not also the last, that is, when the query
                // matched two or more rows.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because a single entity is loaded outside any batch lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every exit path: the entity, the null
            // return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Product objects. */
    public List<Product> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the cursor's row count, so adding entities never grows it.
        int count = cursor.getCount();
        List<Product> list = new ArrayList<Product>(count);
        
        if (cursor.moveToFirst()) {
            // When an identity scope exists, it is locked once for the whole batch and sized for
            // count entries; that is why each loadCurrentDeep call below passes lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // A do-while fits because moveToFirst already positioned the cursor on the
                    // first row; an empty cursor skips the whole block and returns an empty list.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception partway through the rows from leaving
                // the identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Product> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor even when reading throws; loadAllDeepFromCursor itself leaves closing
        // to its caller.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Product> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT prefix, so it must start with WHERE or
        // another clause valid after the join, and it names columns through the aliases T and T0.
        // selectionArg fills its ? placeholders in order. An empty where returns every product
        // joined with its vehicle.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
