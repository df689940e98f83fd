/*
 * Describes an offline page bundle as Gson-mapped data: the HTML entry and a list of resources,
 * each linking a URL to a local path and two timestamps. The lookup, put and update methods match
 * entries by URL with TextUtils.equals and take the first hit. merge combines this config with a
 * local one, entry by entry, through AssetConfig.merge. isValid rejects configs in which any entry
 * lacks a path.
 */
package fenreria.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OfflineConfig {
    @SerializedName("html_url")
    private String htmlUrl;
    @SerializedName("html")
    private AssetConfig html;
    @SerializedName("resources")
    private List<AssetConfig> resources;
    /**
     * Gson skips transient fields, so this timestamp is neither read from nor written to the JSON.
     */
    public transient long lastModified;

    /**
     * Returns the first entry whose URL equals the argument. TextUtils.equals treats two nulls as
     * equal, so a null url matches an entry with a null URL.
     */
    public AssetConfig findResource(String url) {
        if (resources == null) {
            return null;
        }
        for (AssetConfig resources : resources) {
            if (TextUtils.equals(resources.getUrl(), url)) {
                return resources;
            }
        }
        return null;
    }

    /**
     * Both html and localConfig must be non-null, because both are dereferenced. The result keeps
     * this config's htmlUrl and resource list. Local resources whose URLs do not appear here are
     * dropped.
     */
    public OfflineConfig merge(OfflineConfig localConfig) {
        OfflineConfig mergeConfig = new OfflineConfig();
        mergeConfig.setHtmlUrl(this.htmlUrl);

        mergeConfig.setHtml(html.merge(localConfig.getHtml()));

        if (this.resources != null) {
            List<AssetConfig> resourceList = new ArrayList<>();
            for (AssetConfig assetConfig : this.resources) {
                final AssetConfig other = localConfig.findResource(assetConfig.getUrl());
                resourceList.add(assetConfig.merge(other));
            }
            mergeConfig.setResources(resourceList);
        }
        return mergeConfig;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Appends without checking for duplicates; putResource and updateResource replace an existing
     * entry instead.
     */
    public void addResource(AssetConfig resource) {
        if (resources == null) {
            resources = new ArrayList<>();
        }
        resources.add(resource);
    }

    @Data
    public static class AssetConfig {
        @SerializedName("url")
        private String url;
        @SerializedName("path")
        private String path;
        @SerializedName("response_time")
        private long responseTime;
        @SerializedName("update_time")
        private long updateTime;

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * responseTime prefers the local value when it is positive. updateTime prefers this
         * object's value when it is positive. Example: this has (responseTime 100, updateTime 0)
         * and local has (200, 300); the result has (200, 300). With a null localAsset and
         * updateTime 0, the update time stays 0.
         */
        public AssetConfig merge(AssetConfig localAsset) {
            AssetConfig mergeAsset = new AssetConfig();
            mergeAsset.setUrl(this.url);
            mergeAsset.setPath(this.path);

            long clickTime = this.responseTime;
            if (localAsset != null && localAsset.getResponseTime() > 0) {
                clickTime = localAsset.getResponseTime();
            }
            mergeAsset.setResponseTime(clickTime);

            long lastUpdateTime = this.updateTime;
            if (lastUpdateTime > 0) {
                mergeAsset.setUpdateTime(lastUpdateTime);
            } else if (localAsset != null) {
                mergeAsset.setUpdateTime(localAsset.getUpdateTime());
            }
            return mergeAsset;
        }
    }

    /**
     * A null html or a null resource list passes. Null entries in the list are skipped, but any
     * entry with a null or empty path fails.
     */
    public boolean isValid() {
        if (html != null && TextUtils.isEmpty(html.getPath())) {
            return false;
        }
        if (resources != null) {
            for (AssetConfig resource : resources) {
                if (resource != null && TextUtils.isEmpty(resource.getPath())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies the path and both times into the first entry whose URL matches, keeping that entry's
     * URL. If none matches, a new entry built from url is appended.
     */
    public void putResource(String url, AssetConfig newAsset) {
        if (resources != null) {
            for (AssetConfig resources : resources) {
                if (TextUtils.equals(resources.getUrl(), url)) {
                    resources.setPath(newAsset.getPath());
                    resources.setResponseTime(newAsset.getResponseTime());
                    resources.setUpdateTime(newAsset.getUpdateTime());
                    return;
                }
            }
        } else {
            resources = new ArrayList<>();
        }
        final AssetConfig assetConfig = new AssetConfig();
        assetConfig.setUrl(url);
        assetConfig.setPath(newAsset.getPath());
        assetConfig.setResponseTime(newAsset.getResponseTime());
        assetConfig.setUpdateTime(newAsset.getUpdateTime());
        resources.add(assetConfig);
    }

    /**
     * On a match, responseTime is set only while it is still 0, so it keeps the first time seen;
     * updateTime is overwritten every time. A new entry gets updateTime for both.
     */
    public void updateResource(String url, String path, long updateTime) {
        if (resources != null) {
            for (AssetConfig resources : resources) {
                if (TextUtils.equals(resources.getUrl(), url)) {
                    resources.setPath(path);
                    if (resources.getResponseTime() == 0) {
                        resources.setResponseTime(updateTime);
                    }
                    resources.setUpdateTime(updateTime);
                    return;
                }
            }
        } else {
            resources = new ArrayList<>();
        }
        final AssetConfig assetConfig = new AssetConfig();
        assetConfig.setUrl(url);
        assetConfig.setPath(path);
        assetConfig.setResponseTime(updateTime);
        assetConfig.setUpdateTime(updateTime);
        resources.add(assetConfig);
    }
}
