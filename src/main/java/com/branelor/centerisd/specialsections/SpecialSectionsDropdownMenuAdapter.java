/*
 * Adapts a list of strings for an AppCompatSpinner, using the dropdown_item layout both for rows
 * in the open list and for the closed view. Open-list rows show the item at their position. The
 * closed view ignores its position and always shows the spinner's current selection, which is why
 * the adapter keeps a spinner reference.
 */
package com.branelor.centerisd.specialsections;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branelor.centerisd.R;

import java.util.ArrayList;

public class SpecialSectionsDropdownMenuAdapter extends ArrayAdapter<String>
{
    private ArrayList<String> items;
    private LayoutInflater inflater;
    private AppCompatSpinner spinner;

    public SpecialSectionsDropdownMenuAdapter(Context context, ArrayList<String> items, AppCompatSpinner spinner)
    {
        super(context, R.layout.dropdown_item, items);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.spinner = spinner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused and a new one is inflated only when none is given; attachToRoot
        // is false because the parent adds the row itself.
        if(convertView == null) convertView = inflater.inflate(R.layout.dropdown_item, parent, false);

        ((TextView) convertView.findViewById(R.id.tv_dropdown_item)).setText(getItem(position));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The text comes from spinner.getSelectedItem() rather than from the position, so the
        // closed view always matches the current selection.
        if(convertView == null) convertView = inflater.inflate(R.layout.dropdown_item, parent, false);

        ((TextView) convertView.findViewById(R.id.tv_dropdown_item)).setText((String) spinner.getSelectedItem());

        return convertView;
    }

    @Override
    public int getCount()
    {
        // Count and items read the same list that was handed to the superclass, so both stay in
        // step with it.
        return items.size();
    }

    @Override
    public String getItem(int position)
    {
        return items.get(position);
    }
}
