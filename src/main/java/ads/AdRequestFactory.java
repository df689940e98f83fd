/*
 * Builds AdMob ad requests from an AdConfig. createBuilder sets the request agent and the network
 * extras bundle, and both build methods start from it; one of them also sets an ad string.
 */
package ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import config.AdConfig;

/**
 * Factory class that creates ad requests.
 */
public class AdRequestFactory {
    public AdConfig adConfig;

    public AdRequestFactory(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public AdRequest buildRequest() {
        return createBuilder().build();
    }

    public AdRequest buildRequestWithAdString(String adString) {
        return createBuilder().setAdString(adString).build();
    }

    /**
     * The config is read on every call, so changes made to adConfig affect only requests built
     * afterwards.
     */
    public AdRequest.Builder createBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(adConfig.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, adConfig.getNetworkExtras());
    }
}
