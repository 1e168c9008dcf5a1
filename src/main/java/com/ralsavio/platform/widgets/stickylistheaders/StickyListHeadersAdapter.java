/*
 * Extends a ListAdapter with a header id per row, which groups neighbouring rows, and a header
 * view built for a row's position.
 */
package com.ralsavio.platform.widgets.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头部的列表适配器, 相邻且头部id相同的行属于同一组
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
