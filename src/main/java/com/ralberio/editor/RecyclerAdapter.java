/*
 * Shows the timeline's media items as thumbnails labelled with their clip length, with optional
 * header and footer cells, and keeps one selected position drawn with a green border. Drag moves
 * and swipe removals arrive through onItemMove and onItemDismiss. Each one changes the items list,
 * then tells ItemListener, then notifies RecyclerView. Clicks go to setSelectedItem and the
 * listener. selectedPosition is adjusted on moves and removals so that it keeps pointing at the
 * same item or at a valid cell. The list passed in is held by reference, so the caller sees every
 * swap and removal.
 */
package com.ralberio.editor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.Locale;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> implements ItemTouchCallback.ItemTouchAdapter {
    private final String tag = "RecyclerAdapter";
    private ArrayList<com.google.android.exoplayer2.a.MediaItem> items = new ArrayList<>();
    private final ItemListener listener;
    private boolean footerShown = false;
    private boolean headerShown = false;
    Context context;
    RecyclerView recyclerView;
    int columns;
    /**
     * Adapter position of the bordered cell; it starts at 0, so the first item is drawn as
     * selected before any click.
     */
    private int selectedPosition;
    /**
     * Stays 0 until setThumbnailSize is called, and every cell bound before then gets zero width
     * and height.
     */
    int thumbnailSize;

    public RecyclerAdapter(Context context, ArrayList<com.google.android.exoplayer2.a.MediaItem> items, ItemListener listener, boolean showFooter) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.footerShown = showFooter;
    }

    private boolean isHeaderShown() {
        return headerShown;
    }

    private boolean isFooterShown() {
        return footerShown;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // setSelectedItem looks up holders through this field, so the adapter must be attached
        // before a selection changes.
        this.recyclerView = recyclerView;
    }

    /*
     * We add +1 or +2 because of the header and footer allocation
     */
    @Override
    public int getItemCount() {
        // For example, 4 items with the footer shown give 5 cells, and the footer is at position
        // 4.
        return (items != null ? items.size() : 0) +
                (isHeaderShown() ? 1 : 0) +
                (isFooterShown() ? 1 : 0);
    }

    /*
     * Adapter TYPES
     * -1 == Header
     * -2 == Footer
     * Everything else uses the default view type
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderShown() && position == 0) {
            return -1;
        } else if (isFooterShown() && position == getItemCount() - 1) {
            return -2;
        } else {
            // The default type is 0 for every position, so the header offset does not change the
            // result.
            return super.getItemViewType(isHeaderShown() ? position - 1 : position);
        }
    }

    /**
     * The RecyclerView is not notified here; the caller must trigger a refresh.
     */
    public void setItems(ArrayList<com.google.android.exoplayer2.a.MediaItem> items) {
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == -1 || viewType == -2) {
            // Header and footer share one layout; onClick tells them apart only by view type.
            view = LayoutInflater.from(context).inflate(R.layout.timeline_recycler_footer, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.grid_view_item_image_select, parent, false);
        }

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (getItemViewType(position) == -1 || getItemViewType(position) == -2) {
            holder.itemView.getLayoutParams().width = thumbnailSize;
            holder.itemView.getLayoutParams().height = thumbnailSize;
        } else {
            holder.thumbnail.getLayoutParams().width = thumbnailSize;
            holder.thumbnail.getLayoutParams().height = thumbnailSize;
            // position is used as the list index with no header offset. For example, start 1000
            // and end 4500 give 3500 ms, which is shown as "00:04".
            int lengthMs =
                items.get(position).endClip.positionMs - items.get(position).startClip.positionMs;
            // A zero or negative length clears the label, because a recycled holder would
            // otherwise keep the previous item's text.
            if (lengthMs > 0) {
                holder.label.setText(formatTime(lengthMs));
            } else {
                holder.label.setText("");
            }
            int cornerRadius = (int) context.getResources().getDimension(R.dimen.thumbnails_corner_radius);
            com.bumptech.glide.Glide.with(context)
                    .load(items.get(position).path)
                    .apply(new com.bumptech.glide.request.RequestOptions().transforms(
                        new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(cornerRadius)}))
                    .into(holder.thumbnail);
            // Both branches set a background, because a recycled holder keeps whatever border it
            // was last given.
            if (selectedPosition == position) {
                holder.itemView.setBackground(context.getDrawable(R.drawable.green_border));
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            Log.d(tag, "d2g onBindViewHolder " + position + " mSelectedPosition " + selectedPosition);
        }
    }

    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    private String formatTime(long millis) {
        StringBuilder formatBuilder;
        Formatter formatter;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Round to the nearest second.
        long totalSeconds = (millis + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
            formatter.format("%02d:%02d", minutes, seconds).toString();
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only the two positions are exchanged, so this matches a one-slot move; for example,
        // moving 2 to 3 swaps items 2 and 3.
        Collections.swap(items, fromPosition, toPosition);
        listener.onItemMoved(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // If the selected item is the one displaced into fromPosition, the selection follows it
        // there and that cell is redrawn. For example, with position 3 selected, a move from 2 to
        // 3 sets the selection to 2.
        if (toPosition == selectedPosition) {
            selectedPosition = fromPosition;
            notifyItemChanged(selectedPosition); // for selected items
        } else if (fromPosition == selectedPosition) {
            selectedPosition = toPosition;
        }
        Log.d(tag, "d2g move from: " + fromPosition + " to: " + toPosition
            + " new mItems.size: " + items.size());

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        listener.onItemRemoved(position, items.remove(position));
        notifyItemRemoved(position);
        // A removal before the selection shifts it down by one; for example, with 5 selected,
        // removing 2 gives 4.
        if (position < selectedPosition) {
            --selectedPosition;
        } else if (selectedPosition == position) {
            // The removed selected item was the last one, so the selection wraps to 0. For
            // example, with 3 items and 2 selected, removing 2 selects 0. Otherwise the item that
            // slid into that position becomes selected and is redrawn.
            if (selectedPosition == items.size()) {
                if (items.size() > 0) {
                    selectedPosition = 0;
                    notifyItemChanged(selectedPosition); // for selected items
                } else {
                    selectedPosition = 0;
                }
            } else {
                notifyItemChanged(selectedPosition); // for selected items
            }
        }
    }

    public interface ItemListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onItemRemoved(int position, com.google.android.exoplayer2.a.MediaItem removed);

        void onItemSelected(RecyclerView.ViewHolder viewHolder);

        void onItemClicked(int position);

        void onHeaderClicked();

        void onFooterClicked();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener, ItemTouchCallback.ItemTouchViewHolder {
        public ImageView thumbnail;
        public TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.image_view_image_select);
            this.label = itemView.findViewById(R.id.text_view_image_select);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemSelected() {
            // Fills the cell green while it is being dragged; onItemClear then restores either the
            // border or a transparent background.
            itemView.setBackgroundColor(Color.GREEN);
        }

        @Override
        public void onItemClear() {
            Log.d(tag, "onItemClear d2g " + getAdapterPosition());
            if (getAdapterPosition() == selectedPosition) {
                itemView.setBackground(context.getDrawable(R.drawable.green_border));
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void onClick(View v) {
            Log.v(tag, "onClick rcrp??");
            final int position = getAdapterPosition();

            // getAdapterPosition returns -1 while the holder is pending removal or layout, so
            // clicks during that time are ignored.
            if (position != -1) {
                // -1 and -2 are the same codes getItemViewType() returns for header and footer.
                if (getItemViewType() == -1) {
                    listener.onHeaderClicked();
                } else if (getItemViewType() == -2) {
                    listener.onFooterClicked();
                } else {
                    // The border moves before the listener is told, so the listener already sees
                    // the new selection.
                    setSelectedItem(this, position);
                    listener.onItemClicked(position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (getItemViewType() == -1) {
                listener.onHeaderClicked();
            } else if (getItemViewType() == -2) {
                listener.onFooterClicked();
            } else {
                listener.onItemSelected(this);
            }
            Log.v(tag, "onLongClick rcrp??");
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Repaints the old and new cells directly when their holders are visible, and otherwise calls
     * notifyItemChanged so that onBindViewHolder redraws them when they are bound. Selecting the
     * position that is already selected does nothing. A null referenceView is looked up by
     * position.
     */
    public void setSelectedItem(ItemViewHolder referenceView,int newSelected) {
        Log.d(tag, "d2g setSelectedItem " + newSelected + " mSelectedPosition " + selectedPosition);
        if (newSelected != selectedPosition) {
            int previousSelected = selectedPosition;
            selectedPosition = newSelected;
            // Handle resetting the selections
            ItemViewHolder holder = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(previousSelected);
            // If this is one of the previous selections then reset
            // the state.
            if (holder != null && (holder.itemView != null)) {
                // When no holder with a view exists for a position, notifyItemChanged() is called with that
                // position instead.
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else { // Scroll out of window
                notifyItemChanged(previousSelected); // for selected items
            }
            if (referenceView == null) {
                referenceView = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(newSelected);
            }
            if (referenceView != null && referenceView.itemView != null) {

                referenceView.itemView.setBackground(context.getDrawable(R.drawable.green_border));
            } else { // Scroll out of window
                notifyItemChanged(newSelected); // for selected items
            }
        }

    }

}
