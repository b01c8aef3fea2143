/*
 * Carries an order's customer contact fields, the dealer it belongs to, a sales rep and a set of
 * recipient e-mail addresses with their send flags. Most fields are write-only from outside the
 * class: they can be set here but not read back through it.
 */
package com.prirario.model;

import java.io.Serializable;

/**
 * Order header sent to the server with its OrderDetail list; no table. Flags are "true"/"false" strings.
 */
public class Orders implements Serializable {

    private String name;
    private String address;
    private String phoneNumber;
    private String email;
    private String customerEmail;
    private String zip;
    /**
     * Holds the whole Dealer object, not only its id; Dealer is Serializable too, so it is
     * serialized along with this order.
     */
    private Dealer dealer;
    private String fromDealer;
    private String salesRep;
    private String comment;
    /**
     * The send flags are plain Strings; nothing here checks their text, so callers must set the
     * exact value expected.
     */
    private String sendOnSale;
    private String sendOnService;
    private String sendOnFAndI;
    private String salesRepEmail;
    private String salesEmail;
    private String fAndIEmail;
    private String serviceEmail;
    private String otherEmail1;
    private String otherEmail2;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }

    public void setFromDealer(String fromDealer) {
        this.fromDealer = fromDealer;
    }

    /**
     * getSalesRep and getSalesRepEmail are the only getters in this class.
     */
    public String getSalesRep() {
        return salesRep;
    }

    public void setSalesRep(String salesRep) {
        this.salesRep = salesRep;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSendOnSale(String sendOnSale) {
        this.sendOnSale = sendOnSale;
    }

    public void setSendOnService(String sendOnService) {
        this.sendOnService = sendOnService;
    }

    public void setSendOnFAndI(String sendOnFAndI) {
        this.sendOnFAndI = sendOnFAndI;
    }

    public String getSalesRepEmail() {
        return salesRepEmail;
    }

    public void setSalesRepEmail(String salesRepEmail) {
        this.salesRepEmail = salesRepEmail;
    }

    public void setSalesEmail(String salesEmail) {
        this.salesEmail = salesEmail;
    }

    /**
     * Callers must use this exact spelling, with a lower-case f after set, unlike setSendOnFAndI.
     */
    public void setfAndIEmail(String fAndIEmail) {
        this.fAndIEmail = fAndIEmail;
    }

    public void setServiceEmail(String serviceEmail) {
        this.serviceEmail = serviceEmail;
    }

    public void setOtherEmail1(String otherEmail1) {
        this.otherEmail1 = otherEmail1;
    }

    public void setOtherEmail2(String otherEmail2) {
        this.otherEmail2 = otherEmail2;
    }
}
