/*
 * Keeps its own copy of the given items, registers each with the superclass id map, and serves the
 * count and the items from that copy. Moving an item reorders only the copy, so each id stays tied
 * to its object and follows it to its new position.
 */
package app.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ReorderableListAdapter extends StableIdAdapter {
    private Context context;
    private ArrayList<Object> items = new ArrayList<>();
    private int layoutId;

    public ReorderableListAdapter(Context context, List<?> items, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        
        addItems(items);
    }

    /**
     * The same objects must go to both addAll and the list, because getItemId looks up the id of
     * whatever object now sits at a position.
     */
    private void addItems(List<?> items) {
		addAll(items);
		this.items.addAll(items);
	}
    
	@Override
	public int getLayoutId() {
		return layoutId;
	}

	@Override
    public void moveItem(int fromPosition, int toPosition) {
        // Only the target is checked against getCount, so moving to the last index is accepted.
        if (toPosition < getCount()) {
            ListUtils.moveListItem(items, fromPosition, toPosition);
            notifyDataSetChanged();
        }
    }

    protected Context getContext() {
        return context;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
    
}
