/*
 * Plain serializable record of one application event, filled field by field through setters. It
 * has no getters and no constructor logic, so every field starts null and stays null unless its
 * setter is called, and the values can only be read back through Java serialization or reflection.
 */
package com.prirario.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Application event sent to the server's log (ISyncService); no table.
 */
public class ApplicationLog implements Serializable {

    private String message;
    private String appMode;
    private String appUser;
    private String module;
    private String action;
    private String appDbVersion;
    private String deviceId;
    private String deviceIp;
    private String deviceOs;
    private String appVersion;
    /**
     * The only field that is not a String; the Date object is stored by reference, so changing the
     * passed Date afterwards also changes the logged time.
     */
    private Date deviceLogTime;
    private String nameTag;
    private String deviceModel;
    private String platform;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAppMode(String appMode) {
        this.appMode = appMode;
    }

    public void setAppUser(String appUser) {
        this.appUser = appUser;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppDbVersion(String appDbVersion) {
        this.appDbVersion = appDbVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceLogTime(Date deviceLogTime) {
        this.deviceLogTime = deviceLogTime;
    }

    public void setNameTag(String nameTag) {
        this.nameTag = nameTag;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
