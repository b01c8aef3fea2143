/*
 * Serializable entity for one CHART row: an id, two Long references named vId and dId, a last sync
 * time, and the term and interest values. Every field is a boxed type so it can hold the null that
 * ChartDao reads from an empty column, and the getters and setters pass values through unchanged.
 */
package com.prirario.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table "CHART".
 */
public class Chart implements Serializable {

    private Long id;
    private Long vId;
    private Long dId;
    private Date lastSyncDate;
    private Integer termColumn;
    /**
     * A Double, so rates carry binary floating-point rounding; ChartDao stores it in a REAL
     * column.
     */
    private Double interestRate;
    private Integer term;
    private String validity;

    public Chart() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVId() {
        return vId;
    }

    public void setVId(Long vId) {
        this.vId = vId;
    }

    public Long getDId() {
        return dId;
    }

    public void setDId(Long dId) {
        this.dId = dId;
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
}
