package com.lordarex.sdk.plugin.model;

/**
 * An order the server made for a pay app: its id, the link that opens the pay app, and the
 * server's whole answer, which is handed back to the game as the order result.
 */
public class Order {

    /**
     * The id the server gave this order.
     */
    private final String orderId;
    private final String payUrl;
    /**
     * Kept whole because the game receives this string as the order result, not just the id or the
     * link.
     */
    private final String result;

    public Order(String orderId, String payUrl, String result) {
        this.orderId = orderId;
        this.payUrl = payUrl;
        this.result = result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getResult() {
        return result;
    }
}
