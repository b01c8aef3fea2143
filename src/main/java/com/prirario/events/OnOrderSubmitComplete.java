/*
 * Carries the result of a sent order to subscribers: the dealer it went to, an alternative contact
 * string, the Orders record and its OrderDetail lines. All four fields are final and set only in
 * the constructor, but the items list is held by reference, so changes made to it elsewhere show
 * through getItems.
 */
package com.prirario.events;

import com.prirario.model.Dealer;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;

import java.util.List;

/**
 * The order was sent.
 */
public class OnOrderSubmitComplete {
    private final Dealer dealer;
    private final String alternativeContact;
    private final Orders orders;
    private final List<OrderDetail> items;

    public OnOrderSubmitComplete(Dealer dealer, String alternativeContact, Orders orders, List<OrderDetail> items) {
        this.dealer = dealer;
        this.alternativeContact = alternativeContact;
        this.orders = orders;
        this.items = items;
    }

    public Dealer getDealer() {
        return dealer;
    }

    public String getAlternativeContact() {
        return alternativeContact;
    }

    public Orders getOrders() {
        return orders;
    }

    public List<OrderDetail> getItems() {
        return items;
    }
}
