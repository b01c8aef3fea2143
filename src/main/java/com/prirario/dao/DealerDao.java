/*
 * Contract for dealers that adds a wipe of the whole table and a lookup by dealer code.
 */
package com.prirario.dao;

import com.prirario.model.Dealer;

public interface DealerDao extends BaseDao<Dealer> {

    void deleteAllDealer();

	Dealer findByDealerNumber(String dealerNumber);
}
