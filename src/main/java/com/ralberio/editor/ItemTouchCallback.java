package com.ralberio.editor;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * Forwards drag and swipe gestures to the adapter. The listener is cast to RecyclerAdapter, so it
 * must be one whenever it is not null.
 */
public class ItemTouchCallback extends android.support.v7.widget.a.a_2.a_3 {

    private final ItemTouchAdapter listener;

    public ItemTouchCallback(ItemTouchAdapter listener) {

        this.listener = listener;

    }

    // Drag on long press is enabled
    @Override
    public boolean a() {
        return true;
    }

    // Swiping items is enabled
    @Override
    public boolean b() {
        return true;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.x viewHolder) {

        // Special items (view types -2 and -1) can't be moved
        if (viewHolder.h() == -2 || viewHolder.h() == -1) {
            return 0;
        }
        // With one column items drag vertically (3) and swipe horizontally (48), otherwise the other way round
        final int dragFlags = listener != null && ((RecyclerAdapter) listener).columns == 1 ? 3 : 48;
        final int swipeFlags = listener != null && ((RecyclerAdapter) listener).columns == 1 ? 48 : 3;

        return b(dragFlags, swipeFlags);
    }


    @Override
    public boolean b(RecyclerView recyclerView,
                     RecyclerView.x source,
                     RecyclerView.x target) {
        // Items reorder only among the same view type. Returning false leaves the adapter
        // unchanged.
        if (source.h() != target.h()) {
            return false;
        }
        listener.onItemMove(source.e(), target.e());
        return true;
    }

    @Override
    public void a(RecyclerView.x viewHolder, int direction) {
        // The direction is ignored, so a swipe either way dismisses the item.
        listener.onItemDismiss(viewHolder.e());
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView,
                  RecyclerView.x viewHolder, float dX, float dY, int actionState, boolean
                          isCurrentlyActive) {
        if (actionState == 1) {// Fade out the view as it is swiped out of the parent's bounds
            final boolean isTimeline = listener != null && ((RecyclerAdapter) listener).columns ==
                    1;
            if (!isTimeline) {
                // The axis matches the swipe axis from the movement flags. For example, a 200 px
                // tall item swiped by dY = 50 gets alpha 0.75.
                final float alpha = 1.0f - Math.abs(dY) / (float) viewHolder.a.getHeight();
                viewHolder.a.setAlpha(alpha);
                viewHolder.a.setTranslationY(dY);
            } else {
                final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.a.getWidth();
                viewHolder.a.setAlpha(alpha);
                viewHolder.a.setTranslationX(dX);
            }

        } else {
            super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void b(RecyclerView.x viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != 0) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.b(viewHolder, actionState);
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.x viewHolder) {
        super.d(recyclerView, viewHolder);

        // The swipe drawing changes alpha, so it is reset here before the view is shown idle
        // again.
        viewHolder.a.setAlpha(1.0f);
        // Tell the view holder it's time to restore the idle state
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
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
