/*
 * Application class that takes all its startup behaviour from MARApplication unchanged.
 */
package com.sysaria.h5game;

import com.mar.sdk.MARApplication;

public class GameApplication extends MARApplication {

}
