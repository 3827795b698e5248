/*
 * Spinner adapter that shows each School by name, using one row layout for both the closed spinner
 * and its open list. getCount, getItem and getItemId all read the list held in this adapter, and
 * each row's id is the school's own id, not its position.
 */
package com.branelor.centerisd.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branelor.centerisd.R;
import com.branelor.centerisd.models.School;

import java.util.ArrayList;

public class SettingsDropdownAdapter extends ArrayAdapter<School> {

    private LayoutInflater inflater;
    /**
     * Kept so the count, item and id lookups below all read this exact list.
     */
    private ArrayList<School> items;

    SettingsDropdownAdapter(@NonNull Context context, @NonNull ArrayList<School> items) {
        super(context, R.layout.dropdown_item, items);
        this.items = items;
        // Built once here so that each new row inflation reuses the same inflater.
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int pos, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused and only its text is replaced. A new row is inflated without
        // being attached, because the spinner attaches it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dropdown_item, parent, false);
        }
        TextView tv_dropdown_item = (TextView) convertView.findViewById(R.id.tv_dropdown_item);
        tv_dropdown_item.setText(getItem(pos).getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int pos, View convertView, @NonNull ViewGroup parent) {
        // Same binding as getView, so the open list matches the closed spinner.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dropdown_item, parent, false);
        }
        TextView tv_dropdown_item = (TextView) convertView.findViewById(R.id.tv_dropdown_item);
        tv_dropdown_item.setText(getItem(pos).getName());
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public School getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the school's id, so listeners get the school id as their id argument, not the
        // position.
        return items.get(position).getId();
    }
}
