package com.control.widget.recyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical list (init) that reports its scrolling to one listener, tells when it reached its
 * last row, and scrolls by row index.
 */
public class tztRecyclerView extends RecyclerView {
    public interface RecyclerScrollListener {
        void onScrollStateChanged(int newState);

        void onScrolled(int dy);
    }

    public interface BottomCallback {
        void onBottom();
    }

    public RecyclerScrollListener scrollListener;
    public BottomCallback bottomCallback;

    /** Built in code: rows one under another (a layout names its own manager). */
    public tztRecyclerView(Context context) {
        super(context);
        listen();
        init();
    }

    public tztRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listen();
    }

    public tztRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listen();
    }

    private void listen() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(dy);
                }
                if (dy > 0 && bottomCallback != null && !recyclerView.canScrollVertically(1)) {
                    bottomCallback.onBottom();
                }
            }
        });
    }

    /** Rows one under another. */
    public void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setCallBack(RecyclerScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnBottomCallback(BottomCallback callback) {
        this.bottomCallback = callback;
    }

    public int getFirstVisibleItemIndex() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : NO_POSITION;
    }

    public int getLastVisibleItemIndex() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() : NO_POSITION;
    }

    /** Puts the row at the top of the list (rows before 0 count as 0). */
    public void scrollToItem(int index) {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(Math.max(0, index), 0);
        } else {
            scrollToPosition(Math.max(0, index));
        }
    }

    /** Moves the top row by the given number of rows (negative: up). */
    public void scrollByStep(int step) {
        scrollToItem(Math.max(0, getFirstVisibleItemIndex()) + step);
    }
}
