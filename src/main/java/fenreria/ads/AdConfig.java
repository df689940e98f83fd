/*
 * Holds an ad configuration: a uid, ad expiry and interstitial skip times, per-format feature
 * settings, an endpoint split into parts, publisher details, lists of wids grouped by ad format
 * and an API host, each field tagged with an ef.c_2 key string. No constructor or setter here
 * assigns a field, so every value keeps its Java default (null, 0 or false) unless it is set
 * reflectively. The nested classes follow the key nesting: FeatureConfig leads to AdSlotConfig,
 * whose per-wid lookups read its styles object through JsonUtils, and then on to GeneralConfig and
 * NegFeedbackConfig.
 */
package fenreria.ads;

import android.text.TextUtils;

public class AdConfig {

    @ef.c_2("uid")
    private String uid;

    @ef.c_2("ad_expire_time")
    private int adExpireTime;

    @ef.c_2("interstitial_skip_time")
    private int interstitialSkipTime;

    @ef.c_2("feature_config")
    private FeatureConfig featureConfig;

    @ef.c_2("easyLogInfo")
    private ApiEndpoint easyLogInfo;

    @ef.c_2("publisher_flag")
    private df.l_2 publisherFlag;
    @ef.c_2("publisherName")
    private String publisherName;

    @ef.c_2("styleWids")
    private WidGroups styleWids;

    @ef.c_2("apiHost")
    private String apiHost;

    public int getAdExpireTime() {
        return adExpireTime;
    }

    public String getApiHost() {
        return apiHost;
    }

    public ApiEndpoint getEasyLogInfo() {
        return easyLogInfo;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public int getInterstitialSkipTime() {
        return interstitialSkipTime;
    }

    public df.l_2 getPublisherFlag() {
        return publisherFlag;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public WidGroups getStyleWids() {
        return styleWids;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Keeps scheme, host, path, key and secret as separate strings; no method here joins them, and
     * any part may be null.
     */
    public static class ApiEndpoint {
        @ef.c_2("key")
        private String key;
        @ef.c_2("secret")
        private String secret;
        @ef.c_2("scheme")
        private String scheme;
        @ef.c_2("host")
        private String host;
        @ef.c_2("path")
        private String path;

        public String getHost() {
            return host;
        }

        public String getKey() {
            return key;
        }

        public String getPath() {
            return path;
        }

        public String getScheme() {
            return scheme;
        }

        public String getSecret() {
            return secret;
        }
    }

    /**
     * Holds one wid array per ad format; each getter returns the stored array itself, not a copy,
     * so a caller's writes change this object, and a missing group is null rather than empty.
     */
    public static class WidGroups {
        @ef.c_2("bannerWids")
        private String [] bannerWids;

        @ef.c_2("interstitialWids")
        private String [] interstitialWids;

        @ef.c_2("rewardedVideoWids")
        private String [] rewardedVideoWids;

        @ef.c_2("nativeWids")
        private String [] nativeWids;

        @ef.c_2("mrecWids")
        private String[] mrecWids;

        @ef.c_2("splashWids")
        private String[] splashWids;

        @ef.c_2("floatIconWids")
        private String[] floatIconWids;

        @ef.c_2("landingPageWids")
        private String[] landingPageWids;

        @ef.c_2("popupBannerWids")
        private String [] popupBannerWids;


        /**
         * Linear scan with TextUtils.equals, which treats two nulls as equal, so a null wid
         * matches a null entry; a null array gives false. Example: contains({"a","b"}, "b") is
         * true after two comparisons, while contains(null, "a") is false at once.
         */
        public static boolean contains(String[] wids, String wid) {
            if( wids == null ) return false;
            for(String s: wids) {
                if(TextUtils.equals(s, wid)) return true;
            }
            return false;
        }

        public String[] getBannerWids() {
            return bannerWids;
        }

        /**
         * False when floatIconWids is null, so an absent group rejects every wid.
         */
        public boolean isFloatIconWid(String wid) {
            return contains(floatIconWids, wid);
        }

        public String[] getFloatIconWids() {
            return floatIconWids;
        }

        public String[] getInterstitialWids() {
            return interstitialWids;
        }

        public String[] getLandingPageWids() {
            return landingPageWids;
        }

        public String[] getMrecWids() {
            return mrecWids;
        }

        public String[] getNativeWids() {
            return nativeWids;
        }

        public String [] getPopupBannerWids() {
            return popupBannerWids;
        }

        public boolean isRewardedVideoWid(String wid) {
            return contains(rewardedVideoWids, wid);
        }

        public String[] getRewardedVideoWids() {
            return rewardedVideoWids;
        }

        public String[] getSplashWids() {
            return splashWids;
        }
    }

    /**
     * splash_ad is stored as SplashConfig with no getter here, while interstitial and reward_video
     * share the AdSlotConfig type and are exposed.
     */
    public static class FeatureConfig {

        @ef.c_2("splash_ad")
        private FeatureConfig.SplashConfig splashAd;
        @ef.c_2("interstitial")
        private AdSlotConfig interstitial;
        @ef.c_2("reward_video")
        private AdSlotConfig rewardVideo;

        public AdSlotConfig getInterstitial() {
            return interstitial;
        }

        public AdSlotConfig getRewardVideo() {
            return rewardVideo;
        }

        /**
         * Each per-wid method below follows one path: null styles, a null style from
         * styles.D(wid), or a style whose n() is false all end in that method's default, and only
         * otherwise is style.d() read through JsonUtils.
         */
        public static class AdSlotConfig {
            @ef.c_2("styles")
            private df.o_2 styles;
            @ef.c_2("general")
            private GeneralConfig general;

            public GeneralConfig getGeneral() {
                return general;
            }

            /**
             * Gives -1 on every fallback and also when close_icon_show_time is missing, since -1
             * is the JsonUtils default too; a stored 5 gives 5.
             */
            public int getCloseIconShowTime(String wid) {
                if( styles == null ) return -1;
                df.l_2 style = styles.D(wid);
                if( style != null && style.n() ) {
                    return JsonUtils.getInt(style.d(), "close_icon_show_time", -1);
                }
                return -1;
            }

            /**
             * Gives null, not an empty array, on each fallback, so the result needs a null check
             * before iterating.
             */
            public String[] getClickAreas(String wid) {
                if( styles == null ) return null;
                df.l_2 style = styles.D(wid);
                if( style != null && style.n() ) {
                    return JsonUtils.getStringArray(style.d(), "click_areas");
                }
                return null;
            }

            /**
             * Reads two levels, the last_overlay_ad object and then its position string; a missing
             * object or key gives null.
             */
            public String getLastOverlayPosition(String wid) {
                if( styles == null ) return null;
                df.l_2 style = styles.D(wid);
                if( style != null && style.n() ) {
                    df.o_2 lastOverlay = JsonUtils.getJsonObject(style.d(), "last_overlay_ad");
                    if( lastOverlay == null ) return null;

                    return JsonUtils.getString(lastOverlay, "position", null);
                }
                return null;
            }

            public df.o_2 getStyles() {
                return styles;
            }

            /**
             * Defaults to true on every fallback, unlike the other lookups here, so the play area
             * counts as clickable unless last_overlay_ad sets play_area_clickable to false.
             */
            public boolean isPlayAreaClickable(String wid) {
                if( styles == null ) return true;
                df.l_2 style = styles.D(wid);
                if( style != null && style.n() ) {
                    df.o_2 lastOverlay = JsonUtils.getJsonObject(style.d(), "last_overlay_ad");
                    if( lastOverlay == null ) return true;
                    return JsonUtils.getBoolean(lastOverlay, "play_area_clickable", true);
                }
                return true;
            }

            public static class GeneralConfig {

                @ef.c_2("neg_feedback")
                private NegFeedbackConfig negFeedback;

                public NegFeedbackConfig getNegFeedback() {
                    return negFeedback;
                }

                /**
                 * Both counts are 0 when unset.
                 */
                public static class NegFeedbackConfig {
                    @ef.c_2("close_times_threshold")
                    private int closeTimesThreshold;

                    @ef.c_2("total_show_times")
                    private int totalShowTimes;

                    public int getCloseTimesThreshold() {
                        return closeTimesThreshold;
                    }

                    public int getTotalShowTimes() {
                        return totalShowTimes;
                    }
                }
            }

        }


        /**
         * skipAdInterval is private with no accessor in this class.
         */
        public static class SplashConfig {

            @ef.c_2("skip_ad_interval")
            private int skipAdInterval;
        }

    }



}
