/*
 * Maps Chart objects to rows of the CHART table for greenDAO: createTable and dropTable handle the
 * schema, bindValues writes the eight fields into a prepared statement and readEntity rebuilds a
 * Chart from a cursor row. Each field keeps one position throughout, 0 to 7 in Properties and the
 * cursor and 1 to 8 in the bind calls, so adding a column means changing all of them together.
 * Null fields stay unbound, so they are stored as SQL NULL and read back as null.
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
 * DAO for table "CHART".
 */
public class ChartDao extends AbstractDao<Chart, Long> {

    public static final String TABLENAME = "CHART";

    /** Properties of entity Chart; ordinal = column position in createTable and readEntity. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VId = new Property(1, Long.class, "vId", false, "V_ID");
        public final static Property DId = new Property(2, Long.class, "dId", false, "D_ID");
        public final static Property LastSyncDate = new Property(3, Date.class, "lastSyncDate", false, "LAST_SYNC_DATE");
        public final static Property TermColumn = new Property(4, Integer.class, "termColumn", false, "TERM_COLUMN");
        public final static Property InterestRate = new Property(5, Double.class, "interestRate", false, "INTEREST_RATE");
        public final static Property Term = new Property(6, Integer.class, "term", false, "TERM");
        public final static Property Validity = new Property(7, String.class, "validity", false, "VALIDITY");
    }

    public ChartDao(DaoConfig config) {
        super(config);
    }

    public ChartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the Java fields: Long and Integer become INTEGER, Double becomes
        // REAL, String becomes TEXT, and the Date is stored as INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"CHART\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"V_ID\" INTEGER," + // 1: vId
                "\"D_ID\" INTEGER," + // 2: dId
                "\"LAST_SYNC_DATE\" INTEGER," + // 3: lastSyncDate
                "\"TERM_COLUMN\" INTEGER," + // 4: termColumn
                "\"INTEREST_RATE\" REAL," + // 5: interestRate
                "\"TERM\" INTEGER," + // 6: term
                "\"VALIDITY\" TEXT);"); // 7: validity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHART\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chart entity) {
        // When the statement is reused, clearing it first means a null field becomes NULL instead
        // of keeping the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are one-based, so id binds at 1 while its Properties ordinal and
            // cursor column are 0.
            stmt.bindLong(1, id);
        }

        Long vId = entity.getVId();
        if (vId != null) {
            stmt.bindLong(2, vId);
        }

        Long dId = entity.getDId();
        if (dId != null) {
            stmt.bindLong(3, dId);
        }

        Date lastSyncDate = entity.getLastSyncDate();
        if (lastSyncDate != null) {
            // The date is stored as epoch milliseconds; readEntity wraps the same long in a new
            // Date.
            stmt.bindLong(4, lastSyncDate.getTime());
        }

        Integer termColumn = entity.getTermColumn();
        if (termColumn != null) {
            // Integer values are widened to long for binding; readEntity narrows them back with
            // getInt.
            stmt.bindLong(5, termColumn);
        }

        Double interestRate = entity.getInterestRate();
        if (interestRate != null) {
            stmt.bindDouble(6, interestRate);
        }

        Integer term = entity.getTerm();
        if (term != null) {
            stmt.bindLong(7, term);
        }

        String validity = entity.getValidity();
        if (validity != null) {
            stmt.bindString(8, validity);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chart entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Chart readEntity(Cursor cursor, int offset) {
        Chart entity = new Chart();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chart entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastSyncDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        // getInt reads the INTEGER columns back into Integer fields; with offset 2, termColumn
        // comes from cursor column 6 and term from column 8.
        entity.setTermColumn(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setInterestRate(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setTerm(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setValidity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Chart entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes of the
        // same object address its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Chart entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Chart entity) {
        // Requires a non-null entity; unlike getKey, this method has no null check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
