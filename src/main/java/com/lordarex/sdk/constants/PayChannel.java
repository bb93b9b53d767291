/*
 * Names the four payment channels; declaration order fixes each constant's ordinal.
 */
package com.lordarex.sdk.constants;

public enum PayChannel {
    ALIPAY,
    WEIXIN,
    UNION,
    XCOIN;
}
