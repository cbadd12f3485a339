/*
 * Binds a list of filter sets into RecyclerView rows and tracks one selected row. Each row has a
 * SurfaceView preview and a name label. For each bound row, the adapter passes the row's
 * SurfaceHolder and size to a FilterSurfaceListener, which does the drawing, and it reports clicks
 * back through the same listener. A selection is shown by swapping the row background between a
 * plain border and a green border. Both setSelectedItem and row clicks repaint visible rows
 * directly through updateSelection, and fall back to notifyItemChanged rebinds when a row has no
 * live holder.
 */
package com.ralberio.editor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class FilterAdapter
        extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Receives both the surfaces to draw previews into and the selection events; it is set once in
     * the constructor and never replaced.
     */
    private final FilterSurfaceListener listener;
    private final String logTag = "RecyclerAdapter";
    RecyclerView recyclerView;
    Context context;
    /**
     * Preview size in pixels, zero until setItemSize is called; every bind copies these into the
     * SurfaceView layout params and the listener call, so setItemSize should run before rows are
     * bound.
     */
    int itemWidth;
    int itemHeight;
    private ArrayList<com.google.android.exoplayer2.a.GpuFilterSet> filters;
    /**
     * Index of the highlighted row; as an int default it starts at 0, so the first row shows the
     * green border until another row is selected.
     */
    private int selectedPosition;

    public FilterAdapter(Context context, ArrayList<com.google.android.exoplayer2.a.GpuFilterSet> filters,
                         FilterSurfaceListener callback) {
        this.filters = filters;
        this.context = context;
        listener = callback;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_item, parent, false);

        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // The filter is looked up by the holder's adapter position, while the border check below
        // compares selectedPosition with the position argument.
        com.google.android.exoplayer2.a.GpuFilterSet filter = filters.get(holder.getAdapterPosition());
        holder.surfaceView.getLayoutParams().width = itemWidth;
        holder.surfaceView.getLayoutParams().height = itemHeight;
        holder.label.setText(filter.name);

        // The filter type decides which of the two index arguments carries the position
        if (filter.category == 1) {
            listener.applySurface(holder.surfaceView.getHolder(), holder.getAdapterPosition(), -1, itemWidth, itemHeight);
        } else {
            listener.applySurface(holder.surfaceView.getHolder(), -1, holder.getAdapterPosition(), itemWidth, itemHeight);
        }

        // Example: with selectedPosition 2, binding rows 0 to 4 gives row 2 the green border and
        // rows 0, 1, 3 and 4 the plain one.
        if (selectedPosition != position) {
            holder.surfaceView.setBackground(context.getDrawable(R.drawable.border));
        } else {
            holder.surfaceView.setBackground(context.getDrawable(R.drawable.green_border));
        }
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setSelectedItem(int position) {
        Log.i(logTag, "**UIST setSelectedItem " + position + " mSelectedPosition:" + selectedPosition);

        // Selecting the row that is already selected does nothing.
        if (position != selectedPosition) {
            // recyclerView is assigned only in onAttachedToRecyclerView(). Calling this before then throws
            // NullPointerException.
            FilterViewHolder holder = (FilterViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            // With no live holder for the new row, both rows are rebound instead; the old index
            // must be notified before selectedPosition is overwritten, since the field is its only
            // record.
            if (holder == null || holder.surfaceView == null) {
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(position);
            } else {
                updateSelection(holder, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Repaints borders directly: the previous row loses its green border, or is rebound if its
     * holder is gone, and the given holder gains it; the caller must pass a non-null holder with a
     * surfaceView.
     */
    private void updateSelection(FilterViewHolder holder, int position) {
        FilterViewHolder lastHolder = (FilterViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        int oldPosition = selectedPosition;
        selectedPosition = position;

        if (lastHolder == null || lastHolder.surfaceView == null) {
            notifyItemChanged(oldPosition);
        } else {
            lastHolder.surfaceView.setBackground(context.getDrawable(R.drawable.border));
        }

        holder.surfaceView.setBackground(context.getDrawable(R.drawable.green_border));
    }

    /**
     * In each call, one of filterPosition and lutPosition carries the row index and the other is
     * -1, chosen by the filter's category.
     */
    public interface FilterSurfaceListener {
        public void applySurface(SurfaceHolder holder, int filterPosition, int lutPosition, int width,
                                 int height);

        public void onFilterSelected(int filterPosition, int lutPosition);
    }

    public class FilterViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, ItemTouchCallback.ItemTouchViewHolder {

        public SurfaceView surfaceView;
        public TextView label;

        public FilterViewHolder(View itemView) {
            super(itemView);
            surfaceView = (SurfaceView) itemView.findViewById(R.id.surface_view_filter_select);
            // Layers this surface as a media overlay, above ordinary SurfaceViews in the window
            // but still behind the window's own views.
            surfaceView.setZOrderMediaOverlay(true);
            label = (TextView) itemView.findViewById(R.id.text_view_filter_select);
            label.setTextColor(Color.WHITE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or is not
            // laid out yet, so the click is dropped.
            if (position == -1) {
                return;
            } else {
                FilterAdapter.this.updateSelection(this, position);
                // Which argument carries the index is decided from the category of the first
                // filter in the list, not from the clicked filter.
                if (FilterAdapter.this.filters.get(0).category == 1) {
                    FilterAdapter.this.listener.onFilterSelected(position, -1);
                } else {
                    FilterAdapter.this.listener.onFilterSelected(-1, position);
                }
            }
        }

        /**
         * Both ItemTouchCallback hooks are empty, so touch selection and clear events leave the
         * row unchanged.
         */
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
