/*
 * Stand-in for the AdMob mediation adapter (ad services are not rebuilt): only the class, which
 * names the network that an extras bundle is for.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
