package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The pieces on one O An Quan board; parent is true for a mandarin board.
 */
public class RockResult {
    public final boolean parent;
    public final List<RockItem> items = new ArrayList<>();

    public RockResult(boolean parent) {
        this.parent = parent;
    }

    public void add(RockItem item) {
        items.add(item);
    }

    public int stones() {
        int stones = 0;
        for (RockItem item : items) {
            if (!item.mandarin) stones++;
        }
        return stones;
    }

    public boolean hasMandarin() {
        for (RockItem item : items) {
            if (item.mandarin) return true;
        }
        return false;
    }
}
