/*
 * Adapts any ListAdapter for a SwipeMenuListView. Every data, id, view-type, enabled and observer
 * query goes straight to the wrapped adapter. Only getView adds behavior: it wraps each row's
 * content view in a SwipeMenuLayout together with a SwipeMenuListItem menu strip. Menu taps from
 * those strips come back to this object through the OnSwipeItemClickListener callback.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import app.holder.ContextHolder;
import app.holder.SwipeMenuLayout;

public class SwipeMenuAdapter implements WrapperListAdapter,
        SwipeMenuListItem.OnSwipeItemClickListener {

    public ListAdapter wrappedAdapter;
    public Context context;

    public SwipeMenuAdapter(Context context, ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取 内容项view
        SwipeMenuLayout layout = null;
        // A new row is built only when the list has nothing to recycle. The parent is cast to
        // SwipeMenuListView, so this adapter works only as the adapter of that list type.
        if (convertView == null) {
            View contentView = wrappedAdapter.getView(position, convertView, parent);
            ContextHolder holder = new ContextHolder(context);
            // The holder gets the wrapped adapter's view type, not the row position, so the menu
            // built for a row depends only on its view type. Since the list recycles views by the
            // type from getItemViewType, a reused layout keeps a menu built for the same type.
            holder.setPosition(wrappedAdapter.getItemViewType(position));
            //初始化holder
            createMenu(holder);
            //item
            SwipeMenuListItem item = new SwipeMenuListItem( holder,(SwipeMenuListView)parent);
            //点击监听
            item.setOnSwipeItemClickListener(this);
            //封装到swipemenulayout
            layout = new SwipeMenuLayout(contentView,
                    item, ((SwipeMenuListView)parent).getCloseInterpolator(), 
                    ((SwipeMenuListView)parent).getOpenInterpolator());
            layout.setPosition(position);
        } else {
            // A recycled view is always a SwipeMenuLayout made by the branch above. Its menu is
            // closed so that a row left swiped open does not appear open at its new position.
            layout = (SwipeMenuLayout) convertView;
            layout.closeMenu();
            layout.setPosition(position);
            // The wrapped adapter's return value is ignored here, so it must rebind the existing
            // content view in place rather than hand back a different view.
            wrappedAdapter
                    .getView(position, layout.getContentView(), parent);
        }
        return layout;
    }

    @Override
    public int getItemViewType(int i) {
        return wrappedAdapter.getItemViewType(i);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(position);
    }

    public void createMenu(ContextHolder menu) {
        throw new NullPointerException();
    }

    @Override
    public void onItemClick(SwipeMenuListItem view, ContextHolder menu,
            int index) {
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return this.wrappedAdapter;
    }

}
