/*
 * Wraps RecyclerView.Adapter so subclasses work with item positions while an optional header takes
 * adapter position 0 and an optional footer the last one. A layout id of 0 means the row is
 * absent; Integer.MIN_VALUE and MAX_VALUE mark the header and footer view types. Other positions
 * are shifted down by one when a header exists before they reach onViewHolderBind and getViewType.
 * The notify…Was… methods do the opposite shift, turning item positions back into adapter
 * positions.
 */
package com.branelor.centerisd.z_base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerViewHeaderAndFooterAdapter extends RecyclerView.Adapter<ViewsHolder> {

    /**
     * Subclass view types must avoid these two values, or their rows would be created and bound as
     * header or footer.
     */
    private static final int HEADER = Integer.MIN_VALUE;
    private static final int FOOTER = Integer.MAX_VALUE;

    protected Context context;
    /**
     * Package-private so BaseRecyclerViewAdapter can inflate item layouts with it.
     */
    LayoutInflater inflater;

    BaseRecyclerViewHeaderAndFooterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /* -------------------------- Abstract methods ---------------------------- */

    protected abstract ViewsHolder onViewHolderCreate(ViewGroup parent, int viewType);
    protected abstract void onViewHolderBind(ViewsHolder holder, int position);
    protected abstract int getTotalItemCount();

    /* -------------------------- Overriden methods --------------------------- */

    @Override
    public ViewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            // Inflated against the parent without attaching, so the row gets layout params from
            // the RecyclerView.
            View view = inflater.inflate(getHeaderLayoutId(), parent, false);
            return new ViewsHolder(view);
        } else
        if (viewType == FOOTER) {
            View view = inflater.inflate(getFooterLayoutId(), parent, false);
            return new ViewsHolder(view);
        } else {
            return onViewHolderCreate(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(ViewsHolder holder, int position) {
        if (holder.getItemViewType() == HEADER) {
            setHeaderData(holder);
            setHeaderActions(holder);
        } else
        if (holder.getItemViewType() == FOOTER) {
            setFooterData(holder);
            setFooterActions(holder);
        } else {
            // E.g. with a header, adapter position 4 is bound as item 3.
            if (getHeaderLayoutId() != 0) {
                onViewHolderBind(holder, position - 1);
            } else {
                onViewHolderBind(holder, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first; with both rows and no items, position 0 is the header and
        // position 1 the footer.
        if (getHeaderLayoutId() != 0 && position == 0)
            return HEADER;
        if (getFooterLayoutId() != 0  && position == getItemCount() - 1)
            return FOOTER;
        // By default every item row gets super's type, 0.
        return getViewType(getHeaderLayoutId() != 0 ? position - 1 : position);
    }

    protected int getViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Items plus one for each row present; e.g. 10 items and a header give 11.
        int count = getTotalItemCount();
        if (getHeaderLayoutId() != 0) count++;
        if (getFooterLayoutId() != 0)   count++;
        return count;
    }

    /* -------------------------- Miscellaneous methods ----------------------- */

    protected int getHeaderLayoutId() {
        // Subclasses return a nonzero layout id to add a header; 0 means no header.
        return 0;
    }

    private int getFooterLayoutId() {
        return 0;
    }

    private void setHeaderData(ViewsHolder holder) {
        // Do nothing
    }

    private void setFooterData(ViewsHolder holder) {
        // Do nothing
    }

    private void setHeaderActions(ViewsHolder holder) {
        // Do nothing
    }

    private void setFooterActions(ViewsHolder holder) {
        // Do nothing
    }

    /**
     * Callers pass item positions; the header row shifts them by 1.
     */
    public void notifyItemRangeWasInserted(int positionStart, int itemCount) {
        if (getHeaderLayoutId() != 0) {
            notifyItemRangeInserted(positionStart + 1, itemCount);
        } else {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    public void notifyItemRangeWasRemoved(int positionStart, int itemCount) {
        if (getHeaderLayoutId() != 0) {
            notifyItemRangeRemoved(positionStart + 1, itemCount);
        } else {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    public void notifyItemWasChanged(int position) {
        if (getHeaderLayoutId() != 0) {
            notifyItemChanged(position + 1);
        } else {
            notifyItemChanged(position);
        }
    }

    void notifyItemWasInserted(int position) {
        if (getHeaderLayoutId() != 0) {
            notifyItemInserted(position + 1);
        } else {
            notifyItemInserted(position);
        }
    }

    public void notifyItemWasMoved(int fromPosition, int toPosition) {
        if (getHeaderLayoutId() != 0) {
            notifyItemMoved(fromPosition + 1, toPosition + 1);
        } else {
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public void notifyItemRangeWasChanged(int positionStart, int itemCount) {
        if (getHeaderLayoutId() != 0) {
            notifyItemRangeChanged(positionStart + 1, itemCount);
        } else {
            notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    void notifyItemWasRemoved(int position) {
        if (getHeaderLayoutId() != 0) {
            notifyItemRemoved(position + 1);
        } else {
            notifyItemRemoved(position);
        }
    }

    public void notifyHeaderChanged() {
        // The header always sits at adapter position 0.
        if (getHeaderLayoutId() != 0)
            notifyItemChanged(0);
    }

    public void notifyFooterChanged() {
        // The footer always sits at the last adapter position.
        if (getFooterLayoutId() != 0)
            notifyItemChanged(getItemCount() - 1);
    }
}
