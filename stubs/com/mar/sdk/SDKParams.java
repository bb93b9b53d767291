/*
 * Stand-in for the aggregation SDK's analytics parameters (com.mar.sdk, which no registry serves).
 */
package com.mar.sdk;

import java.util.HashMap;

public class SDKParams extends HashMap<String, String> {
}
