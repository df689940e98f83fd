/*
 * FIFO of ad requests, each tying a placement and loader to the listener that asked. Starting a
 * load keeps the returned Cancellable so cancelTask can stop it and forget the listener; entries
 * are found again by listener identity.
 */
package app.ads;

import fenreria.ads.ExpiringTags;

import java.util.LinkedList;
import java.util.List;

public class RequestQueue {
    public final List<RequestEntry> entries = new LinkedList<>();

    public RequestEntry poll() {
        RequestEntry requestEntry = null;
        if (this.entries.size() > 0) {
            requestEntry = this.entries.get(0);
            this.entries.remove(requestEntry);
        }
        return requestEntry;
    }

    public void offer(RequestEntry entry) {
        this.entries.add(entry);
    }

    public boolean remove(AdListener2 callback) {
        for (RequestEntry entry : this.entries) {
            // Identity comparison; a cancelled entry has a null callback, so it no longer matches
            // its old listener.
            if (entry.getCallback() == callback) {
                this.entries.remove(entry);
                return true;
            }
        }
        return false;
    }

    public static class RequestEntry {
        /**
         * Set only by startLoad and startLoadList; null before either runs and after cancelTask.
         */
        public Cancellable task;
        public AdListener2 callback;
        public final String placement;
        public final AdLoader loader;
        public final int type;
        public RequestEntry(String str, AdLoader adLoader, int i, AdListener2 callback) {
            this.placement = str;
            this.loader = adLoader;
            this.type = i;
            this.callback = callback;
        }

        public void cancelTask() {
            Cancellable netTask = this.task;
            if (netTask != null) {
                netTask.cancel();
                this.task = null;
            }
            // Cleared even without a running task, which also makes the entry unreachable by its
            // former listener.
            this.callback = null;
        }

        public void startLoad(AdListener2 callback) {
            this.task = this.loader.loadAd(this.placement, callback);
        }

        public void startShow(AdShowListener listener) {
            // The Cancellable returned by showAd is not kept, so cancelTask does not reach a show.
            this.loader.showAd(this.placement, listener);
        }

        public void startLoadList(List<ExpiringTags> list, AdListener2 callback) {
            this.task = this.loader.loadAds(this.placement, list, callback);
        }

        public AdListener2 getCallback() {
            return this.callback;
        }

        public int getType() {
            return this.type;
        }
    }
}
