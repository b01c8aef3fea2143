/*
 * Entity with one key and the time of the last sync; AppDataDao stores lastSyncDate as epoch
 * milliseconds and fills id only after an insert assigns it.
 */
package com.prirario.model;

import java.util.Date;

/**
 * Entity mapped to table "APP_DATA".
 */
public class AppData {

    private Long id;
    private Date lastSyncDate;

    public AppData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }
}
