package com.fenreria.sdk;

/**
 * An ad of the SDK's own network ("ssp").
 */
public class AdData extends BaseAd {
}
