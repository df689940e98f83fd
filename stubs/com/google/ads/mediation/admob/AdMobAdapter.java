package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter, which this machine cannot reach; its
 * class names the network an extras bundle is for.
 */
public final class AdMobAdapter {
}
