/*
 * Connects ItemTouchHelper gestures on a RecyclerView to an ItemTouchAdapter: drags become
 * onItemMove calls and swipes become onItemSwiped calls. View holders that implement
 * DragViewHolder are told when they are picked up and released. Swiped rows fade as they slide,
 * and clearView restores full opacity. In a list, long-press drag and horizontal swipe both depend
 * on the adapter's isDragEnabled flag. A grid gets four-way drag and no swipe.
 */
package drag;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    public final ItemTouchAdapter adapter;

    public ItemDragCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the alpha that onChildDraw lowered during a swipe, so a row left partly swiped
        // does not stay faded.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof DragViewHolder) {
            DragViewHolder itemViewHolder = (DragViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // Grid items can be dragged in all four directions. The swipe flags are 0, so grid rows
        // cannot be swiped even though isItemViewSwipeEnabled returns true.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            return makeMovementFlags(dragFlags, 0);
        }

        // Non-grid layouts drag only vertically. Swiping toward start or end is allowed only while
        // the adapter reports drag enabled.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, adapter.isDragEnabled() ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Always true; whether a swipe can start is actually decided by the swipe flags from
        // getMovementFlags.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.isDragEnabled();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with horizontal distance. A 400px row moved 100px gets 1 -
            // 100/400 = 0.75, and reaches 0 at full width.
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false rejects a drop onto a row of another view type, so onItemMove only sees
        // moves between rows of the same type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Holders are notified only when a drag or swipe begins; the release to idle is handled by
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragViewHolder) {
                DragViewHolder itemViewHolder = (DragViewHolder) viewHolder;
                itemViewHolder.onItemSelect();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The direction argument is ignored, so swipes to either side reach the adapter the same
        // way.
        adapter.onItemSwiped(viewHolder.getAdapterPosition());
    }

    public interface ItemTouchAdapter {

        boolean onItemMove(int fromPosition, int toPosition);

        void onItemSwiped(int position);

        boolean isDragEnabled();
    }

    public interface ItemStateListener {
        void onStateChanged(RecyclerView.ViewHolder viewHolder);
    }

    public interface DragViewHolder {

        void onItemSelect();

        void onItemClear();
    }

}
