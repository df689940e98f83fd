/*
 * Ordered store of tagged ad entries in which push keeps one entry per tags string. Lookups scan
 * from the head and remove the first match, and callers get copies of the list so they can remove
 * entries while iterating.
 */
package app.ads;

import fenreria.ads.ExpiringTags;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdQueue {
    public final LinkedList<ExpiringTags> infos = new LinkedList<>();

    public ExpiringTags removeByTags(ExpiringTags info) {
        Iterator<ExpiringTags> it = this.infos.iterator();
        while (it.hasNext()) {
            ExpiringTags next = it.next();
            // TextUtils.equals treats two null tags as equal, so a null-tagged entry matches
            // another null-tagged one.
            if (TextUtils.equals(next.getTags(), info.getTags())) {
                it.remove();
                return next;
            }
        }
        return null;
    }

    public ExpiringTags takeMatching(String tagName, String title) {
        Iterator<ExpiringTags> it = this.infos.iterator();
        while (it.hasNext()) {
            ExpiringTags next = it.next();
            // Both must hold: the entry contains tagName and its whole tags string equals title.
            if (next.containsTag(tagName) && TextUtils.equals(next.getTags(), title)) {
                it.remove();
                return next;
            }
        }
        return null;
    }

    public List<ExpiringTags> getAdInfos() {
        // A fresh copy, so removing from the queue while looping over the result does not disturb
        // the loop.
        return new ArrayList<>(this.infos);
    }

    public int size() {
        return this.infos.size();
    }

    public void push(ExpiringTags info) {
        // Dropping the old entry first moves a re-pushed tags string to the tail instead of
        // storing it twice.
        removeByTags(info);
        this.infos.add(info);
    }

    public boolean remove(ExpiringTags info) {
        return this.infos.remove(info);
    }
}
