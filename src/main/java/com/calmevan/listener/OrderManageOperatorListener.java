/*
 * Callbacks for the buy and receive-goods actions on an order, keyed by its id.
 */
package com.calmevan.listener;

public interface OrderManageOperatorListener {

    void buy(String orderId);

    void receiveGoods(String orderId);
}
