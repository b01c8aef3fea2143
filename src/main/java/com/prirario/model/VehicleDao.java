/*
 * Maps Vehicle beans to the VEHICLE table for greenDAO's AbstractDao, which calls these overrides
 * to create or drop the table, bind fields into insert and update statements, rebuild beans from
 * cursor rows and manage the Long key. Three kinds of field need converting: displayOnSellSheet is
 * stored as 1 or 0, lastSyncDate as epoch milliseconds, and the Integer fields are widened to long
 * for binding. The fifteen columns keep one order across the Properties ordinals, createTable, the
 * bind indices (ordinal plus one) and the cursor offsets (offset plus ordinal), so a change to any
 * one must be made in all of them.
 */
package com.prirario.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VEHICLE".
 */
public class VehicleDao extends AbstractDao<Vehicle, Long> {

    public static final String TABLENAME = "VEHICLE";

    /** Properties of entity Vehicle; ordinal = column position in createTable and readEntity. */
    public static class Properties {
        /**
         * Only Id is the primary key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, Long.class, "year", false, "YEAR");
        public final static Property Model = new Property(2, String.class, "model", false, "MODEL");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property ProductionFlag = new Property(4, String.class, "productionFlag", false, "PRODUCTION_FLAG");
        /**
         * Declared as Boolean but stored in an INTEGER column.
         */
        public final static Property DisplayOnSellSheet = new Property(5, Boolean.class, "displayOnSellSheet", false, "DISPLAY_ON_SELL_SHEET");
        public final static Property LastSyncDate = new Property(6, Date.class, "lastSyncDate", false, "LAST_SYNC_DATE");
        public final static Property TermColumn = new Property(7, Integer.class, "termColumn", false, "TERM_COLUMN");
        public final static Property InterestRate = new Property(8, Double.class, "interestRate", false, "INTEREST_RATE");
        public final static Property Term = new Property(9, Integer.class, "term", false, "TERM");
        public final static Property Validity = new Property(10, String.class, "validity", false, "VALIDITY");
        public final static Property Video = new Property(11, String.class, "video", false, "VIDEO");
        public final static Property Video2 = new Property(12, String.class, "video2", false, "VIDEO2");
        public final static Property ApplicationChart = new Property(13, String.class, "applicationChart", false, "APPLICATION_CHART");
        public final static Property Image = new Property(14, String.class, "image", false, "IMAGE");
    }

    public VehicleDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the DaoSession on to AbstractDao.
     */
    public VehicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when asked, so a repeat call on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the key the SQLite row id, which SQLite assigns when the
        // bound value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"YEAR\" INTEGER," + // 1: year
                "\"MODEL\" TEXT," + // 2: model
                "\"TYPE\" TEXT," + // 3: type
                "\"PRODUCTION_FLAG\" TEXT," + // 4: productionFlag
                "\"DISPLAY_ON_SELL_SHEET\" INTEGER," + // 5: displayOnSellSheet
                "\"LAST_SYNC_DATE\" INTEGER," + // 6: lastSyncDate
                "\"TERM_COLUMN\" INTEGER," + // 7: termColumn
                "\"INTEREST_RATE\" REAL," + // 8: interestRate
                "\"TERM\" INTEGER," + // 9: term
                "\"VALIDITY\" TEXT," + // 10: validity
                "\"VIDEO\" TEXT," + // 11: video
                "\"VIDEO2\" TEXT," + // 12: video2
                "\"APPLICATION_CHART\" TEXT," + // 13: applicationChart
                "\"IMAGE\" TEXT);"); // 14: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vehicle entity) {
        // The statement may be reused across entities. Clearing first keeps a value from the
        // previous vehicle out of any parameter this one leaves null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 carries ordinal 0. A null id stays unbound, so SQLite assigns the key.
            stmt.bindLong(1, id);
        }

        Long year = entity.getYear();
        if (year != null) {
            stmt.bindLong(2, year);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, model);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String productionFlag = entity.getProductionFlag();
        if (productionFlag != null) {
            stmt.bindString(5, productionFlag);
        }

        Boolean displayOnSellSheet = entity.getDisplayOnSellSheet();
        if (displayOnSellSheet != null) {
            // true is bound as 1 and false as 0. A null flag stays NULL rather than becoming
            // false.
            stmt.bindLong(6, displayOnSellSheet ? 1L: 0L);
        }

        Date lastSyncDate = entity.getLastSyncDate();
        if (lastSyncDate != null) {
            // Bound as milliseconds since the epoch. A Date 2000 ms after the epoch is bound as
            // 2000.
            stmt.bindLong(7, lastSyncDate.getTime());
        }

        Integer termColumn = entity.getTermColumn();
        if (termColumn != null) {
            // The Integer is widened to long here; readEntity reads it back with getInt.
            stmt.bindLong(8, termColumn);
        }

        Double interestRate = entity.getInterestRate();
        if (interestRate != null) {
            // The null check must come first, because unboxing a null Double would throw
            // NullPointerException.
            stmt.bindDouble(9, interestRate);
        }

        Integer term = entity.getTerm();
        if (term != null) {
            stmt.bindLong(10, term);
        }

        String validity = entity.getValidity();
        if (validity != null) {
            stmt.bindString(11, validity);
        }

        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(12, video);
        }

        String video2 = entity.getVideo2();
        if (video2 != null) {
            stmt.bindString(13, video2);
        }

        String applicationChart = entity.getApplicationChart();
        if (applicationChart != null) {
            stmt.bindString(14, applicationChart);
        }

        String image = entity.getImage();
        if (image != null) {
            // Parameter 15 is the last column, IMAGE, which readEntity reads back at offset + 14.
            stmt.bindString(15, image);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Vehicle entity) {
        // Wraps the Android statement so that both overloads go through the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Vehicle readEntity(Cursor cursor, int offset) {
        Vehicle entity = new Vehicle();
        // offset is the cursor index of this table's first column. It is nonzero when the row
        // comes from a wider query.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Vehicle entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setModel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductionFlag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and NULL gives
        // null.
        entity.setDisplayOnSellSheet(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        // A stored 2000 becomes new Date(2000). NULL gives null rather than the epoch.
        entity.setLastSyncDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        // Offsets are 0-based: TERM_COLUMN, bound at parameter 8, is read at offset + 7.
        entity.setTermColumn(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setInterestRate(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setTerm(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setValidity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVideo2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setApplicationChart(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Vehicle entity, long rowId) {
        // Stores the row id from the insert, so a vehicle inserted with a null id now carries its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Vehicle entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Vehicle entity) {
        // Dereferences entity, so a null argument throws NullPointerException, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // AbstractDao checks this before writing generated keys back into entities through
        // updateKeyAfterInsert.
        return true;
    }
}
