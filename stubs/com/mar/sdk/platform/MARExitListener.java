/*
 * Stand-in for the aggregation SDK's exit callback (com.mar.sdk, which no registry serves).
 */
package com.mar.sdk.platform;

public interface MARExitListener {

    /** The SDK has no exit dialog to show: the game asks the player itself. */
    void onGameExit();
}
