/*
 * Holds one row of USER_INFO as a mutable bean of text fields plus a numeric key, which
 * UserInfoDao copies to and from SQLite. Each field may be null, since each column is nullable.
 * Unlike ProductPrice and Vehicle, it does not implement Serializable.
 */
package com.prirario.model;

/**
 * Entity mapped to table "USER_INFO".
 */
public class UserInfo {

    /**
     * Null until inserted. UserInfoDao then sets it from the SQLite row id.
     */
    private Long id;
    private String name;
    private String email;
    private String zipCode;
    private String address;
    private String contactNumber;

    public UserInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
