package com.lordarex.sdk.plugin.model;

import com.lordarex.sdk.data.PayOrder;

/**
 * What the pay screen shows and pays: the game's order, its price in fen and the coins left.
 */
public class PayData {

    private final PayOrder order;
    private final int leftCoin;

    public PayData(PayOrder order, int leftCoin) {
        this.order = order;
        this.leftCoin = leftCoin;
    }

    public PayOrder getOrder() {
        return order;
    }

    /**
     * Read from the order on each call, so it always matches the order's price in fen.
     */
    public int getPrice() {
        return order.getPrice();
    }

    public int getLeftCoin() {
        return leftCoin;
    }
}
