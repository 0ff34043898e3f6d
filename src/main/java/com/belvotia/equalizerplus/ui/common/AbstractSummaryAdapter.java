/*
 * Shows a private copy of its items, plus one extra end row while isEnableBottom is set. The item
 * count and each position's view type both come from that flag and the list size. Item rows come
 * from the subclass's createView. The end row is a bare TextView holding the subclass's summary
 * text for the current item count. Taps on item rows pass the holder's current position to the
 * listener.
 */
package com.belvotia.equalizerplus.ui.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotia.equalizerplus.ui.base.adapter.IAdapterView;
import com.belvotia.equalizerplus.ui.base.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each shown by a row view of the subclass, and, while isEnableBottom is set, an
 * end row that sums the list up.
 */
public abstract class AbstractSummaryAdapter<T, V extends View & IAdapterView<T>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item rows and the end row need separate holders, since they are different view classes.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_END = 1;

    protected Context mContext;
    /**
     * Read on every count and type lookup, so a subclass that changes it must then notify the
     * adapter.
     */
    protected boolean isEnableBottom = true;
    private final List<T> mItems = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public AbstractSummaryAdapter(Context context, List<T> items) {
        mContext = context;
        // The list is copied, so later changes to the caller's list don't show; null gives an
        // empty adapter.
        if (items != null) {
            mItems.addAll(items);
        }
    }

    protected abstract String getEndSummaryText(int itemCount);

    protected abstract V createView(Context context);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == VIEW_TYPE_END ? new TextView(mContext) : createView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType == VIEW_TYPE_ITEM) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Reads the position at tap time, so rows after a removeItem report their
                        // new index; during a layout change it can be RecyclerView.NO_POSITION
                        // (-1), and getItem(-1) returns null.
                        mItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item holders are always built by createView, which is what makes the cast to V hold.
        if (getItemViewType(position) == VIEW_TYPE_END) {
            ((TextView) holder.itemView).setText(getEndSummaryText(mItems.size()));
        } else {
            ((V) holder.itemView).bind(mItems.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // With 3 items and the end row on, the count is 4 and position 3 is the end row.
        return mItems.size() + (isEnableBottom ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isEnableBottom && position == mItems.size() ? VIEW_TYPE_END : VIEW_TYPE_ITEM;
    }

    /**
     * The item at the position, or null when there is none.
     */
    public T getItem(int position) {
        // Guards the end row's position and -1, so callers get null instead of an exception.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public void addItems(List<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The position must be an item index; the end row's position is past the list and makes
        // remove throw.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
