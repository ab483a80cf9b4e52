/*
 * Contract for adapters that expose a layout resource id and can move an item between positions.
 */
package app.adapter;

public interface Reorderable {
    int getLayoutId();

    void moveItem(int fromPosition, int toPosition);
}
