/*
 * Maps Dealer objects to the DEALER table: createTable and dropTable manage the schema, bindValues
 * writes an entity's nine fields into an insert or update statement, and readEntity reads them
 * back from a cursor. Column order ties these together: the Properties ordinals, the CREATE TABLE
 * column list, the bind indexes (ordinal + 1, as SQLite parameters start at 1) and the cursor
 * positions (offset + ordinal) must all agree. The key is the SQLite row id, so after an insert
 * updateKeyAfterInsert copies the new id into the entity.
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
 * DAO for table "DEALER".
 */
public class DealerDao extends AbstractDao<Dealer, Long> {

    public static final String TABLENAME = "DEALER";

    /** Properties of entity Dealer; ordinal = column position in createTable and readEntity. */
    public static class Properties {
        /**
         * The true flag marks dealerId as the primary key, mapped to SQLite's _id column.
         */
        public final static Property DealerId = new Property(0, Long.class, "dealerId", true, "_id");
        public final static Property DealerCode = new Property(1, String.class, "dealerCode", false, "DEALER_CODE");
        public final static Property PriceMode = new Property(2, Short.class, "priceMode", false, "PRICE_MODE");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property DisplayAddress = new Property(4, String.class, "displayAddress", false, "DISPLAY_ADDRESS");
        public final static Property AppPhone = new Property(5, String.class, "appPhone", false, "APP_PHONE");
        public final static Property FacebookUrl = new Property(6, String.class, "facebookUrl", false, "FACEBOOK_URL");
        public final static Property YoutubeUrl = new Property(7, String.class, "youtubeUrl", false, "YOUTUBE_URL");
        public final static Property TwitterUrl = new Property(8, String.class, "twitterUrl", false, "TWITTER_URL");
    }

    public DealerDao(DaoConfig config) {
        super(config);
    }

    public DealerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is skipped instead of failing;
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the key an alias of SQLite's rowid, so an insert with no
        // id bound lets SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"DEALER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: dealerId
                "\"DEALER_CODE\" TEXT," + // 1: dealerCode
                "\"PRICE_MODE\" INTEGER," + // 2: priceMode
                "\"DISPLAY_NAME\" TEXT," + // 3: displayName
                "\"DISPLAY_ADDRESS\" TEXT," + // 4: displayAddress
                "\"APP_PHONE\" TEXT," + // 5: appPhone
                "\"FACEBOOK_URL\" TEXT," + // 6: facebookUrl
                "\"YOUTUBE_URL\" TEXT," + // 7: youtubeUrl
                "\"TWITTER_URL\" TEXT);"); // 8: twitterUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DevOpenHelper passes true on upgrade, so a table that is already missing does not stop
        // the drop-and-recreate sequence.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEALER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Dealer entity) {
        // A statement may be reused across entities; a field that is null now is skipped below and
        // would otherwise keep the value bound for the previous entity, while cleared parameters
        // bind as SQL NULL.
        stmt.clearBindings();

        Long dealerId = entity.getDealerId();
        if (dealerId != null) {
            // The index is the ordinal plus 1: dealerId (ordinal 0) binds to 1 and twitterUrl
            // (ordinal 8) to 9. A null dealerId leaves _id NULL, so SQLite assigns a new rowid.
            stmt.bindLong(1, dealerId);
        }

        String dealerCode = entity.getDealerCode();
        if (dealerCode != null) {
            stmt.bindString(2, dealerCode);
        }

        Short priceMode = entity.getPriceMode();
        if (priceMode != null) {
            // The Short is widened to a long for the INTEGER column, e.g. 3 binds as 3L.
            stmt.bindLong(3, priceMode);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }

        String displayAddress = entity.getDisplayAddress();
        if (displayAddress != null) {
            stmt.bindString(5, displayAddress);
        }

        String appPhone = entity.getAppPhone();
        if (appPhone != null) {
            stmt.bindString(6, appPhone);
        }

        String facebookUrl = entity.getFacebookUrl();
        if (facebookUrl != null) {
            stmt.bindString(7, facebookUrl);
        }

        String youtubeUrl = entity.getYoutubeUrl();
        if (youtubeUrl != null) {
            stmt.bindString(8, youtubeUrl);
        }

        String twitterUrl = entity.getTwitterUrl();
        if (twitterUrl != null) {
            stmt.bindString(9, twitterUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Dealer entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column; a NULL _id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Dealer readEntity(Cursor cursor, int offset) {
        Dealer entity = new Dealer();
        // The offset shifts all nine reads, e.g. with offset 5 dealerId comes from column 5 and
        // dealerCode from column 6.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Dealer entity, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null field instead of a
        // default value.
        entity.setDealerId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDealerCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPriceMode(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplayAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFacebookUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setYoutubeUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTwitterUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Dealer entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey returns true for this entity after insert.
        entity.setDealerId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Dealer entity) {
        // Accepts a null entity and returns null for it.
        return entity != null ? entity.getDealerId() : null;
    }

    @Override
    public boolean hasKey(Dealer entity) {
        // Dereferences the entity directly, so callers must pass a non-null Dealer.
        return entity.getDealerId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets this DAO update existing DEALER rows, not only insert and delete them.
        return true;
    }
}
