package com.google.ads.mediation.admob;

/**
 * Plain stand-in for the AdMob mediation adapter; only its class is named as the key of network
 * extras.
 */
public class AdMobAdapter {
}
