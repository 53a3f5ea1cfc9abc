/*
 * Builds the horizontal strip of buttons shown behind a swiped list row. Each menu item becomes
 * one vertical child layout holding an optional icon and title, and the child's view id is set to
 * the item's index. A tap on any child is passed to the registered listener with the menu and that
 * index, but only while the attached SwipeMenuLayout reports itself open.
 */
package com.baoyz.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.holder.ContextHolder;
import app.holder.SwipeMenuItem;
import app.holder.SwipeMenuLayout;

public class SwipeMenuListItem extends LinearLayout implements View.OnClickListener {

	public ContextHolder menu;
	public SwipeMenuListView listView;
	public OnSwipeItemClickListener onSwipeItemClickListener;
	public int position;
	public SwipeMenuLayout swipeLayout;

	public SwipeMenuListItem(ContextHolder menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.listView = listView;
		this.menu = menu;
		//获取所有menu
		int index = 0;
		// Indices start at 0 and follow the order of getItems, so the id read back in onClick
		// equals the item's place in the menu.
		for (SwipeMenuItem item : menu.getItems()) {
			//将menu添加到item中
			addMenuItem(item, index++);
		}
	}

	/**
	 * 将菜单添加到listitem中
	 * @param item item
	 * @param id id
	 */
	public final void addMenuItem(SwipeMenuItem item, int id) {
		//通过菜单创建布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				item.getWidth(), LayoutParams.MATCH_PARENT);
		//将菜单包装成layout
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		// Width comes from the menu item and height fills the row's height.
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		//添加到this(item)
		addView(parent);

		// Icon and title are each optional; an item with neither still yields an empty but
		// clickable area of its width.
		if (item.getIcon() != null) {
			parent.addView(createIcon(item));
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTitle(item));
		}

	}

	/**
	 * 通过item创建imageview
	 * @param item item
	 * @return imageview
	 */
	public final ImageView createIcon(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	/**
	 * 都过item创建text
	 * @param item item
	 * @return text view
	 */
	public final TextView createTitle(SwipeMenuItem item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
		return tv;
	}

	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
		return onSwipeItemClickListener;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void onClick(View v) {
		//菜单打开时通知点击监听
		if (onSwipeItemClickListener != null && swipeLayout.isOpen()) {
			onSwipeItemClickListener.onItemClick(this, menu, v.getId());
		}
		
	}

	public void setLayout(SwipeMenuLayout mLayout) {
		swipeLayout = mLayout;
	}

	public void setOnSwipeItemClickListener(
			OnSwipeItemClickListener onSwipeItemClickListener) {
		this.onSwipeItemClickListener = onSwipeItemClickListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public static interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuListItem view, ContextHolder menu, int index);
	}

}
