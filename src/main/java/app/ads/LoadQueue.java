/*
 * FIFO of pending ad loads, each entry built from either a tagged entry or an ad holder. An entry
 * registers an AdManager2 callback under its placement id when loaded and unregisters it when
 * cancelled, so load must run before cancelAndClear can reach the manager.
 */
package app.ads;

import android.content.Context;

import fenreria.ads.AdManager2;
import fenreria.ads.ExpiringTags;

import java.util.LinkedList;
import java.util.List;

public class LoadQueue {
    public final List<QueueEntry> entries = new LinkedList<>();

    /**
     * Takes the head and removes it; returns null when empty.
     */
    public QueueEntry poll() {
        QueueEntry queueEntry = null;
        if (this.entries.size() > 0) {
            queueEntry = this.entries.get(0);
            this.entries.remove(queueEntry);
        }
        return queueEntry;
    }

    public void offer(QueueEntry entry) {
        this.entries.add(entry);
    }

    public boolean remove(AdListener2 listener) {
        for (QueueEntry entry : this.entries) {
            // Compares listeners by identity and removes only the first entry whose holder carries
            // that listener; entries built from a tagged entry have no holder and never match.
            if (entry.getHolder() != null && entry.getHolder().getCallback() == listener) {
                this.entries.remove(entry);
                return true;
            }
        }
        return false;
    }

    /**
     * Each constructor sets exactly one of ad or holder; the other stays null.
     */
    public static class QueueEntry {
        public ExpiringTags ad;
        public AdHolder holder;

        public AdManager2.AdCallback proxy;

        /**
         * Detaching the holder's listener happens even when no placement id or proxy exists, so a
         * late result reaches nobody.
         */
        public void cancelAndClear() {
            AdHolder adHolder = this.holder;
            if (adHolder != null) {
                adHolder.setCallback(null);
            }
            String id = getPlacementId();
            if (id == null || this.proxy == null) {
                return;
            }
            AdManager2.getInstance().removeCallback(id, this.proxy);
        }

        public void load(Context context, AdManager2.AdCallback realProxy) {
            // Storing the proxy first is what lets cancelAndClear find and remove the same
            // callback later.
            this.proxy = realProxy;
            AdManager2.getInstance().addCallback(context, getPlacementId(), realProxy);
        }

        public ExpiringTags getAdInfo() {
            return this.ad;
        }

        public AdListener2 getCallback() {
            AdHolder adHolder = this.holder;
            if (adHolder != null) {
                return adHolder.getCallback();
            }
            return null;
        }

        public String getPlacementId() {
            // The tagged entry's tags string is the id when present; otherwise the holder's
            // placement id, else null.
            ExpiringTags expiringTags = this.ad;
            if (expiringTags != null) {
                return expiringTags.getTags();
            }
            AdHolder ad = this.holder;
            if (ad != null) {
                return ad.getPlacementId();
            }
            return null;
        }

        public AdHolder getHolder() {
            return this.holder;
        }

        public QueueEntry(ExpiringTags expiringTags) {
            this.ad = expiringTags;
        }

        public QueueEntry(AdHolder ad) {
            this.holder = ad;
        }
    }
}
