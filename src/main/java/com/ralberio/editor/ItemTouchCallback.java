package com.ralberio.editor;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Forwards drag and swipe gestures to the adapter. The listener is cast to RecyclerAdapter, so it
 * must be one whenever it is not null.
 */
public class ItemTouchCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {

    private final ItemTouchAdapter listener;

    public ItemTouchCallback(ItemTouchAdapter listener) {

        this.listener = listener;

    }

    // Drag on long press is enabled
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    // Swiping items is enabled
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Special items (view types -2 and -1) can't be moved, nor anything without a listener
        if (listener == null || viewHolder.getItemViewType() == -2 || viewHolder.getItemViewType() == -1) {
            return 0;
        }
        // With one column items drag vertically (3) and swipe horizontally (48), otherwise the other way round
        final int dragFlags = listener != null && ((RecyclerAdapter) listener).columns == 1 ? 3 : 48;
        final int swipeFlags = listener != null && ((RecyclerAdapter) listener).columns == 1 ? 48 : 3;

        return makeMovementFlags(dragFlags, swipeFlags);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView,
                     RecyclerView.ViewHolder source,
                     RecyclerView.ViewHolder target) {
        // Items reorder only among the same view type. Returning false leaves the adapter
        // unchanged.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored, so a swipe either way dismisses the item.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean
                          isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {// Fade out the view as it is swiped out of the parent's bounds
            final boolean isTimeline = listener != null && ((RecyclerAdapter) listener).columns ==
                    1;
            if (!isTimeline) {
                // The axis matches the swipe axis from the movement flags. For example, a 200 px
                // tall item swiped by dY = 50 gets alpha 0.75.
                final float alpha = 1.0f - Math.abs(dY) / (float) viewHolder.itemView.getHeight();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationY(dY);
            } else {
                final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }

        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                ((ItemTouchViewHolder) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // The swipe drawing changes alpha, so it is reset here before the view is shown idle
        // again.
        viewHolder.itemView.setAlpha(1.0f);
        // Tell the view holder it's time to restore the idle state
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }

    public interface ItemTouchAdapter {

        /**
         * @param fromPosition The start position of the item that was moved.
         * @param toPosition   The new position of the item that has moved.
         */

        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    public interface ItemTouchViewHolder {

        void onItemSelected();

        void onItemClear();
    }
}
