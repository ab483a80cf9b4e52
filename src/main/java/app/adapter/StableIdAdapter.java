/*
 * Assigns each item object an increasing integer id in a map and answers getItemId by looking up
 * the object at a position, which is why ids can be declared stable.
 */
package app.adapter;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class StableIdAdapter extends BaseAdapter implements Reorderable {
    private HashMap<Object, Integer> idMap = new HashMap<Object, Integer>();

    private int nextId = 0;

    protected void addAll(List<?> items) {
        for (Object item : items) {
            assignId(item);
        }
    }

    protected void assignId(Object item) {
        // Keys use the item's equals and hashCode, so an item equal to an earlier one replaces
        // that entry with a new id and the map ends up smaller than the item count.
        idMap.put(item, nextId++);
    }

    @Override
    public final long getItemId(int position) {
        // Positions are bounded by the number of map entries, not by getCount; anything outside
        // that range returns -1.
        if (position >= 0 && position < idMap.size()) {
            Object item = getItem(position);
            return idMap.get(item);
        } else {
            return -1;
        }
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

}
