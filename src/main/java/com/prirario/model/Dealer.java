/*
 * Plain data holder for one dealer row, filled and read field by field by DealerDao. Every field
 * is a nullable wrapper or String, so a NULL column stays null rather than becoming 0.
 */
package com.prirario.model;

import java.io.Serializable;

/**
 * Entity mapped to table "DEALER".
 */
public class Dealer implements Serializable {

    /**
     * Primary key, stored in column _id; it stays null until insert, when DealerDao writes the new
     * row id back through setDealerId.
     */
    private Long dealerId;
    private String dealerCode;
    /**
     * Written widened to a long and read back with getShort; since only Short values are stored
     * through this class, the round trip keeps them exact, e.g. 3 is stored as 3 and read as 3.
     */
    private Short priceMode;
    private String displayName;
    private String displayAddress;
    private String appPhone;
    private String facebookUrl;
    private String youtubeUrl;
    private String twitterUrl;

    /**
     * Used by DealerDao.readEntity, which creates an empty Dealer and then fills all nine fields
     * through the setters.
     */
    public Dealer() {
    }

    public Long getDealerId() {
        return dealerId;
    }

    public void setDealerId(Long dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public Short getPriceMode() {
        return priceMode;
    }

    public void setPriceMode(Short priceMode) {
        this.priceMode = priceMode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public void setDisplayAddress(String displayAddress) {
        this.displayAddress = displayAddress;
    }

    public String getAppPhone() {
        return appPhone;
    }

    public void setAppPhone(String appPhone) {
        this.appPhone = appPhone;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }
}
