/*
 * Base list adapter that keeps its items in one list and guards every change with a private lock.
 * It notifies the view after each change, then hands each row's holder to convert for subclasses
 * to fill. It also tracks whether the list is scrolling and passes that flag into convert.
 */
package com.ralsavio.platform.member.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple list adapter
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
	protected final int mItemLayoutId;
	private final Object mLock = new Object();
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected boolean isScrolling;
	private List<T> mDatas;

	/**
	 * The given list is kept by reference, so the caller's own later changes to it appear in the
	 * adapter. A null list starts an empty one.
	 */
	public SimpleListAdapter(Context context, int itemLayoutId, List<T> datas) {
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas == null ? new ArrayList<T>(10) : datas;
		this.mItemLayoutId = itemLayoutId;
		this.mContext = context;
	}

	public SimpleListAdapter(Context context, int itemLayoutId) {
		this(context, itemLayoutId, new ArrayList<T>());
	}

	public void add(T object) {
		// Changes happen inside the lock, and notifyDataSetChanged runs after the lock is
		// released.
		synchronized (mLock) {
			mDatas.add(object);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the first element equal to the argument, keeping its index. If no element is equal
	 * nothing changes, but the view is still notified.
	 */
	public void update(T object) {
		synchronized (mLock) {
			if (mDatas.contains(object)) {
				int location = mDatas.indexOf(object);
				mDatas.remove(location);
				mDatas.add(location, object);
			}
		}
		notifyDataSetChanged();
	}

	public void refresh(List<T> objects) {
		synchronized (mLock) {
			// A null or empty list leaves the current items in place, unlike clearAndAddAll.
			if (objects != null && !objects.isEmpty()) {
				mDatas.clear();
				mDatas.addAll(objects);
			}
		}

		notifyDataSetChanged();
	}

	public void addAll(List<T> objects) {
		synchronized (mLock) {
			mDatas.addAll(objects);
		}
		notifyDataSetChanged();
	}

	public void remove(T object) {
		synchronized (mLock) {
			mDatas.remove(object);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		synchronized (mLock) {
			mDatas.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * An empty list clears all items. A null list changes nothing and skips the notify.
	 */
	public void clearAndAddAll(List<T> objects) {
		if (objects != null) {
			synchronized (mLock) {
				mDatas.clear();
				mDatas.addAll(objects);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// A position past the end gives null instead of throwing.
		return mDatas == null || mDatas.size() <= position ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is obtained from the recycled view and the layout id, then convert fills it
		// with the item at this position.
		final ViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position), position, isScrolling);
		return viewHolder.getConvertView();
	}

	private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(convertView, parent, mItemLayoutId, position);
	}

	/**
	 * Does nothing by default; subclasses override it to fill the row.
	 */
	public void convert(ViewHolder holder, T item, int position, boolean isScrolling) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The flag changes only if this adapter is registered as the list's scroll listener. Any
		// state other than idle counts as scrolling.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isScrolling = false;
		} else {
			isScrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
