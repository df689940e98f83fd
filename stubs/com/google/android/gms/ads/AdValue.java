package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which this machine cannot reach.
 */
public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
