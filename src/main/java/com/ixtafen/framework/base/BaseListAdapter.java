/*
 * Serves rows from the caller's list, which is kept by reference rather than copied, so count and
 * items follow later changes to it; layoutId is only stored here for subclasses to inflate.
 */
package com.ixtafen.framework.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over the given list; subclasses inflate layoutId rows themselves.
 */
public class BaseListAdapter extends BaseAdapter {

    protected Context context;
    protected ArrayList<?> items;
    protected int layoutId;

    public BaseListAdapter(Context context, ArrayList<?> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
