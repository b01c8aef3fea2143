/*
 * Contract for cart items that adds a row count, a lookup by product id and a delete by product id
 * to the generic store operations.
 */
package com.prirario.dao;

import com.prirario.exception.DaoException;
import com.prirario.model.CartItem;

public interface CartItemDao extends BaseDao<CartItem>{

	int cartCount() throws DaoException;

	CartItem findWithProductId(Long productId) throws DaoException;

	void deleteByProductId(Long id);

}
