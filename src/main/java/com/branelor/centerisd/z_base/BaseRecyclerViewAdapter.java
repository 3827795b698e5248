/*
 * Binds an ArrayList of items through the header/footer base adapter. It inflates a layout chosen
 * per view type into a ViewsHolder, and on each bind attaches a click listener, then calls setData
 * and setActions for the item. Positions reaching this class are item indexes, because the base
 * has already removed the header offset. changeItems replaces the contents in place and sends
 * header-aware notifications.
 */
package com.branelor.centerisd.z_base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends BaseRecyclerViewHeaderAndFooterAdapter {

    /**
     * Held by reference and changed in place by changeItems.
     */
    protected ArrayList<T> items;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BaseRecyclerViewAdapter(Context context, ArrayList<T> items) {
        super(context);
        this.items = items;
    }

    /* -------------------------- Abstract methods ---------------------------- */

    protected abstract int getItemLayoutId(int viewType);
    protected abstract void setData(ViewsHolder holder, T object, int position);
    protected void setActions(ViewsHolder holder, T object, int position) {
        // Do nothing by default
    }

    /* ------------------------ Lifecycle overrides --------------------------- */

    @Override
    protected ViewsHolder onViewHolderCreate(ViewGroup parent, int viewType) {
        return new ViewsHolder(inflater.inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    protected void onViewHolderBind(final ViewsHolder holder, final int position) {
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(holder.getAdapterPosition() - (getHeaderLayoutId() != 0 ? 1 : 0));
            }
        });

        setData(holder, items.get(position), position);
        setActions(holder, items.get(position), position);
    }

    @Override
    public int getTotalItemCount() {
        return items.size();
    }

    /* -------------------------- Miscellaneous methods ----------------------- */

    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing; e.g. with 3 items, getItem(3)
        // and getItem(-1) both give null.
        return position < getTotalItemCount() && position >= 0 ? items.get(position) : null;
    }

    public void changeItems(List<T> newItems) {
        int previousSize = items.size();
        // Notified as a full removal then a full insertion, e.g. 5 old and 3 new items give remove
        // 0–4 then insert 0–2 (each shifted by 1 with a header). If newItems is this same list,
        // clear empties it first and the result is empty.
        items.clear();

        notifyItemRangeWasRemoved(0, previousSize);

        items.addAll(newItems);
        notifyItemRangeWasInserted(0, newItems.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
