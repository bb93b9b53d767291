package com.lordarex.sdk.plugin.model;

/**
 * The server's state of an order: 3 when it is paid.
 */
public class PayResult {

    /**
     * Only 3 marks a paid order; this class gives no meaning to any other value.
     */
    private final int code;

    public PayResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
