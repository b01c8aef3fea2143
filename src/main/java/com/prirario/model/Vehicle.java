/*
 * Holds one row of the VEHICLE table as a mutable Serializable bean, which VehicleDao copies field
 * by field. Fields are boxed so each column can be NULL. The Boolean and Date fields are kept in
 * INTEGER columns, as 1 or 0 and as epoch milliseconds.
 */
package com.prirario.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table "VEHICLE".
 */
public class Vehicle implements Serializable {

    /**
     * Null until inserted. VehicleDao.updateKeyAfterInsert then fills it with the SQLite row id.
     */
    private Long id;
    /**
     * Kept as a Long and stored in an INTEGER column.
     */
    private Long year;
    private String model;
    private String type;
    private String productionFlag;
    /**
     * Has three values: true, false, or null when the column is NULL. It is stored as 1 or 0.
     */
    private Boolean displayOnSellSheet;
    /**
     * Stored as milliseconds since the epoch. A Date 2000 ms after the epoch is stored as 2000 and
     * reads back as an equal Date.
     */
    private Date lastSyncDate;
    /**
     * Widened to long when bound and read back with getInt.
     */
    private Integer termColumn;
    /**
     * Stored in a REAL column, so it comes back as a double.
     */
    private Double interestRate;
    private Integer term;
    /**
     * The string fields from validity to image are stored as TEXT without any parsing or checking.
     */
    private String validity;
    private String video;
    private String video2;
    private String applicationChart;
    private String image;

    /**
     * VehicleDao.readEntity calls this constructor and then sets every field.
     */
    public Vehicle() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getYear() {
        return year;
    }

    public void setYear(Long year) {
        this.year = year;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProductionFlag() {
        return productionFlag;
    }

    public void setProductionFlag(String productionFlag) {
        this.productionFlag = productionFlag;
    }

    public Boolean getDisplayOnSellSheet() {
        return displayOnSellSheet;
    }

    public void setDisplayOnSellSheet(Boolean displayOnSellSheet) {
        this.displayOnSellSheet = displayOnSellSheet;
    }

    public Date getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public Integer getTermColumn() {
        return termColumn;
    }

    public void setTermColumn(Integer termColumn) {
        this.termColumn = termColumn;
    }

    public Double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(Double interestRate) {
        this.interestRate = interestRate;
    }

    public Integer getTerm() {
        return term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo2() {
        return video2;
    }

    public void setVideo2(String video2) {
        this.video2 = video2;
    }

    public String getApplicationChart() {
        return applicationChart;
    }

    public void setApplicationChart(String applicationChart) {
        this.applicationChart = applicationChart;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
