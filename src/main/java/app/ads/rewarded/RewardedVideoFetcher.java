/*
 * Supplies the load manager with network fetches for rewarded video. fetch and fetchWithTags both
 * post the ad request through VideoAdCallback, which first fills in a video for web and VAST
 * creatives. They then check the response and report either a RewardedAd or an AdError2 to the
 * load listener. preload requests the preload list and passes its ads and config on. Each request
 * is wrapped in CancellableFetch so the manager can cancel it.
 */
package app.ads.rewarded;

import android.text.TextUtils;
import android.util.Log;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.AdResponse;
import com.fenreria.sdk.FullScreenVideoAdObject;
import com.fenreria.sdk.VideoAdObject;

import fenreria.ads.VastAd;
import fenreria.ads.AdManager;
import fenreria.ads.CancelableRequest;
import fenreria.ads.ExpiringTags;
import fenreria.ads.FetchCallback;
import fenreria.ads.PreloadResponse;
import fenreria.ads.VastLoader;

import adload.AdFetcher;
import adload.AdLoadListener;
import adload.FetchTask;
import adload.PreloadListener;
import adload.RewardedAd;

import java.util.List;

public class RewardedVideoFetcher implements AdFetcher {

    /**
     * Lets the load manager cancel an in-flight HTTP request through the FetchTask interface.
     */
    public static class CancellableFetch implements FetchTask {

        public final CancelableRequest request;

        public CancellableFetch(CancelableRequest request) {
            this.request = request;
        }

        @Override
        public void cancel() {
            this.request.cancel();
        }
    }


    @Override
    public FetchTask fetch(String adUnitId, AdLoadListener listener) {
        CancelableRequest request = RewardedVideoApi.fetchRewardedVideo(adUnitId, new VideoAdCallback(new FetchCallback<AdResponse>() {
            @Override
            public void onFailed(int errorCode, String errorMessage, String rawResponse) {
                Log.e("VideoSdk", "RewardedVideoAdFetcher, onFailed: " + errorCode + ", " + rawResponse);
                AdError2 adError;
                // -1000 becomes 5003 "Request Error: -1000". A positive code such as 404 is passed
                // on with the server's message. Zero or any other negative code, such as -1,
                // becomes 5005 "Request Error: -1".
                if (errorCode == -1000) {
                    adError = new AdError2(5003, "Request Error: " + errorCode);
                } else if (errorCode > 0) {
                    adError = new AdError2(errorCode, errorMessage);
                } else {
                    adError = new AdError2(5005, "Request Error: " + errorCode);
                }
                listener.onLoadFailed(adError);
            }

            @Override
            public void onSuccess(AdResponse response) {
                AdError2 error = null;
                AdAsset.AdAssetVideo video = null;
                // The response is accepted only when it exists, reports success and has a source
                // of exactly "ssp"; anything else is 5003.
                if (response == null || !response.isSuccess() || !"ssp".equals(response.getSource())) {
                    Log.e("VideoSdk", "RewardedVideoAdFetcher, Data format is not standardized");
                    error = new AdError2(5003, "Data format is not standardized");
                } else if (response.getAdObject() == null) {
                    Log.e("VideoSdk", "RewardedVideoAdFetcher, Data format is not standardized");
                    error = new AdError2(5003, "Data format is not standardized");
                } else {
                    AdObject adObject = response.getAdObject();
                    video = getVideoInfo(adObject);
                    // The creative must resolve to a video with a non-empty url, such as a web
                    // creative whose url VideoAdCallback set. Otherwise the result is 5003 "video
                    // is null".
                    if (video == null || TextUtils.isEmpty(video.getUrl())) {
                        Log.e("VideoSdk", "RewardedVideoAdFetcher, video is null");
                        error = new AdError2(5003, "video is null");
                    }
                }

                if (error == null) {
                    // The ad carries both the full response and the resolved video.
                    RewardedAd ad = new RewardedAd(response, video);
                    listener.onLoaded(ad);
                } else {
                    listener.onLoadFailed(error);
                }
            }
        }));
        return new CancellableFetch(request);
    }

    @Override
    public FetchTask fetchWithTags(String adUnitId, List<ExpiringTags> tags, AdLoadListener listener) {
        CancelableRequest request = RewardedVideoApi.fetchRewardedVideo(adUnitId, new VideoAdCallback(new FetchCallback<AdResponse>() {
            @Override
            public void onFailed(int errorCode, String errorMessage, String rawResponse) {
                Log.e("VideoSdk", "RewardedVideoAdFetcher, onFailed: " + errorCode + ", " + rawResponse);
                AdError2 adError;
                if (errorCode == -1000) {
                    adError = new AdError2(5003, "Request Error: " + errorCode);
                } else if (errorCode > 0) {
                    adError = new AdError2(errorCode, errorMessage);
                } else {
                    adError = new AdError2(5005, "Request Error: " + errorCode);
                }
                listener.onLoadFailed(adError);
            }

            @Override
            public void onSuccess(AdResponse response) {
                AdError2 error = null;
                AdAsset.AdAssetVideo video = null;
                if (response == null || !response.isSuccess() || !"ssp".equals(response.getSource())) {
                    Log.e("VideoSdk", "RewardedVideoAdFetcher, Data format is not standardized");
                    error = new AdError2(5003, "Data format is not standardized");
                } else if (response.getAdObject() == null) {
                    Log.e("VideoSdk", "RewardedVideoAdFetcher, Data format is not standardized");
                    error = new AdError2(5003, "Data format is not standardized");
                } else {
                    AdObject adObject = response.getAdObject();
                    video = getVideoInfo(adObject);
                    if (video == null || TextUtils.isEmpty(video.getUrl())) {
                        Log.e("VideoSdk", "RewardedVideoAdFetcher, video is null");
                        error = new AdError2(5003, "video is null");
                    }
                }

                if (error == null) {
                    RewardedAd ad = new RewardedAd(response, video);
                    listener.onLoaded(ad);
                } else {
                    listener.onLoadFailed(error);
                }
            }

        }));
        return new CancellableFetch(request);
    }

    /**
     * Public entry point that delegates to resolveVideoInfo.
     */
    public static com.fenreria.sdk.AdAsset.AdAssetVideo getVideoInfo(com.fenreria.sdk.AdObject creative) {
        return resolveVideoInfo(creative);
    }

    /**
     * Tests the creative types in order and returns the first match's video. A null creative or an
     * unlisted type yields null, which fetch reports as "video is null".
     */
    public static com.fenreria.sdk.AdAsset.AdAssetVideo resolveVideoInfo(com.fenreria.sdk.AdObject creative) {
        if (creative instanceof VideoAdObject) {
            return ((VideoAdObject) creative).getVideo();
        } else if (creative instanceof com.fenreria.sdk.RewardedVideo1AdObject) {
            return ((com.fenreria.sdk.RewardedVideo1AdObject) creative).getVideo();
        } else if (creative instanceof com.fenreria.sdk.CompactVideoAdObject) {
            return ((com.fenreria.sdk.CompactVideoAdObject) creative).getVideo();
        } else if (creative instanceof com.fenreria.sdk.CardVideoAdObject) {
            return ((com.fenreria.sdk.CardVideoAdObject) creative).getVideo();
        } else if (creative instanceof FullScreenVideoAdObject) {
            return ((FullScreenVideoAdObject) creative).getVideo();
        } else if (creative instanceof com.fenreria.sdk.RewardedVideo201AdObject) {
            return ((com.fenreria.sdk.RewardedVideo201AdObject) creative).getVideo();
        } else if (creative instanceof com.fenreria.sdk.VastVideoAdObject) {
            return ((com.fenreria.sdk.VastVideoAdObject) creative).getVideo();
        } else if (creative instanceof com.fenreria.sdk.WebVideoAdObject) {
            return ((com.fenreria.sdk.WebVideoAdObject) creative).getVideo();
        }
        return null;
    }


    @Override
    public FetchTask preload(String adUnitId, final PreloadListener listener) {
        CancelableRequest request = RewardedVideoApi.preloadRewardedVideo(adUnitId, new FetchCallback<PreloadResponse>() {
            @Override
            public void onFailed(int errorCode, String errorMessage, String rawResponse) {
                AdError2 adError;
                if (errorCode == -1000) {
                    adError = new AdError2(5003, "Request Error: " + errorCode);
                } else if (errorCode > 0) {
                    adError = new AdError2(errorCode, errorMessage);
                } else {
                    adError = new AdError2(5005, "Request Error: " + errorCode);
                }
                listener.onPreloadFailed(adError);
            }

            @Override
            public void onSuccess(PreloadResponse response) {
                listener.onPreloaded(response.getAds(), response.getConfig());
            }
        });
        return new CancellableFetch(request);
    }

    /**
     * Sits in front of fetch's callback and fills in a video asset for web and VAST creatives
     * before the response is checked. Failures pass straight through.
     */
    public static class VideoAdCallback implements FetchCallback<AdResponse> {

        public final FetchCallback<AdResponse> delegate;

        public VideoAdCallback(FetchCallback<AdResponse> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFailed(int errorCode, String errorMessage, String rawResponse) {
            delegate.onFailed(errorCode, errorMessage, rawResponse);
        }

        @Override
        public void onSuccess(final AdResponse response) {
            // A web creative gets a video built from its link url and marked as not needing
            // download, so the url check in fetch has something to test.
            if (response != null && response.getAdObject() instanceof com.fenreria.sdk.WebVideoAdObject) {
                final com.fenreria.sdk.WebVideoAdObject webVideo = (com.fenreria.sdk.WebVideoAdObject) response.getAdObject();
                AdAsset.AdAssetVideo video = new AdAsset.AdAssetVideo();
                video.setUrl(webVideo.getLink().getUrl());
                video.setNeedDownload(false);
                webVideo.setVideo(video);
            }
            if (response != null && response.getAdObject() instanceof com.fenreria.sdk.VastVideoAdObject) {
                final com.fenreria.sdk.VastVideoAdObject vastVideo = (com.fenreria.sdk.VastVideoAdObject) response.getAdObject();
                AdAsset.AdAssetVast vastAsset = vastVideo.getVast();
                // With no VAST tag there is nothing to resolve, so the response goes on as it is.
                if (vastAsset == null || vastAsset.getVastTag() == null) {
                    delegate.onSuccess(response);
                    return;
                }

                // After parsing, the creative gets a video url, size and click link from the VAST
                // ad. A null result leaves the creative unchanged, and the response is delivered
                // in both cases.
                VastLoader.ParseCallback parseCallback = new VastLoader.ParseCallback() {
                    @Override
                    public void onParsed(VastAd adContent) {
                        if (adContent != null) {
                            AdAsset.AdAssetVideo video = new AdAsset.AdAssetVideo();
                            video.setUrl(adContent.getVideoUrl());
                            video.setHeight(adContent.getHeight());
                            video.setWidth(adContent.getWidth());
                            vastVideo.setVideo(video);

                            AdObject.AdLink link = new AdObject.AdLink();
                            link.setUrl(adContent.getClickLink().getUrl());
                            vastVideo.setLink(link);
                        }
                        delegate.onSuccess(response);
                    }
                };

                // 待数据准备完成后再执行回调
                AdManager.getInstance().addSlot(vastAsset.getVastTag(), parseCallback);
            } else {
                // All other creative types are passed on unchanged and at once.
                delegate.onSuccess(response);
            }
        }
    }


}
