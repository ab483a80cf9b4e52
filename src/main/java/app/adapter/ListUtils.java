/*
 * Static helpers that reorder a list in place and compute half of a view's laid-out width or
 * height.
 */
package app.adapter;

import android.view.View;

import java.util.List;

public abstract class ListUtils {

    /**
     * Removing first shifts the later items, so "to" indexes the shortened list: moving 0 to 2 in
     * [a,b,c] gives [b,c,a].
     */
    public static void moveListItem(List list, int from, int to) {
        list.add(to, list.remove(from));
    }

    public static float getHalfWidth(View view) {
        // The division is on ints before conversion, so a 101 px wide view gives 50, not 50.5.
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    public static float getHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }
}
