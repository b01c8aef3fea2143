/*
 * Immutable event that carries the dealer list to subscribers; the list reference is stored as
 * given.
 */
package com.prirario.events;

import com.prirario.model.Dealer;

import java.util.List;

/**
 * The nearby dealers were found.
 */
public class OnDealerListQueryFinish {
    private final List<Dealer> list;

    public OnDealerListQueryFinish(List<Dealer> list) {
        this.list = list;
    }

    public List<Dealer> getList() {
        return list;
    }
}
