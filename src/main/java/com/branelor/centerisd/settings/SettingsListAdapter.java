/*
 * RecyclerView adapter for the notification group rows. Each row shows the group's name and a
 * checked or unchecked image taken from the group's checked flag; there is a header layout, and
 * every position uses the same row layout.
 */
package com.branelor.centerisd.settings;

import android.content.Context;

import com.branelor.centerisd.R;
import com.branelor.centerisd.settings.retrofit_models.NotificationGroup;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseRecyclerViewAdapter<NotificationGroup> {

    public SettingsListAdapter(Context context, ArrayList<NotificationGroup> items) {
        super(context, items);
    }

    @Override
    protected void setData(ViewsHolder holder, NotificationGroup item, int pos) {
        // The image is chosen again on every bind, so after setIsChecked a notified row shows the
        // new state.
        holder.getImageView(R.id.iv_settings_fragment_list_item).setImageResource(
                item.isChecked() ? R.drawable.checked : R.drawable.settings_checkbox_unchecked
        );
        holder.getTextView(R.id.tv_settings_fragment_list_item).setText(item.getName());
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.settings_list_header;
    }

    @Override
    protected int getItemLayoutId(int pos) {
        return R.layout.settings_fragment_list_item;
    }

}
