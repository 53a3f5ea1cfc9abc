/*
 * A pager adapter base that keeps created items in lazyItems by position until they are attached,
 * and records the item attached for the current primary position. Subclasses supply createItem and
 * attachItem. setPrimaryItem calls attachItem each time the pager reports a primary item.
 */
package ui.pager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class CachedPagerAdapter<T> extends PagerAdapter {

    public T primaryItem;
    /**
     * Holds items created but not yet attached, keyed by position. isLazyItem is true while an
     * entry for that position is present.
     */
    public SparseArray<T> lazyItems = new SparseArray<T>();

    public T getPrimaryItem() {
        return primaryItem;
    }

    public boolean isLazyItem(int position) {
        return lazyItems.get(position) != null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Ignores the object argument and keeps whatever attachItem returns for this position.
        this.primaryItem = attachItem(container, position);
    }

    public abstract T createItem(ViewGroup container, int position);
    public abstract T attachItem(ViewGroup container, int position);
}
