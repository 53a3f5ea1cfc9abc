/*
 * Holds the last touch point on a web view and whether that touch moved, for positioning a native
 * keyboard; setPostDelayHideKeyBoard queues a hide on the view.
 */
package com.control.widget.webview;

import android.view.View;

import com.control.widget.keyboard.TztKeyBoardView;

/**
 * 网页触摸位置（供原生键盘定位）；点击网页后延时收起原生键盘
 */
public class tztWebveiwKeyboardStruct {
	private int nWebViewTouchX;
	private int nWebViewTouchY;
	private boolean bActionMove;

	public int getWebViewTouchX() {
		return nWebViewTouchX;
	}

	public void setWebViewTouchX(int x) {
		nWebViewTouchX = x;
	}

	public int getWebViewTouchY() {
		return nWebViewTouchY;
	}

	public void setWebViewTouchY(int y) {
		nWebViewTouchY = y;
	}

	public boolean isActionMove() {
		return bActionMove;
	}

	public void setActionMove(boolean move) {
		bActionMove = move;
	}

	/** delay 毫秒后收起键盘；其间滑动过则保留 */
	public void setPostDelayHideKeyBoard(View view, int delay, final TztKeyBoardView keyBoard) {
		view.postDelayed(new Runnable() {
			public void run() {
				// bActionMove is read when the delay ends rather than when the hide is queued, so
				// a move recorded in the meantime keeps the keyboard open.
				if (!bActionMove && keyBoard.isKeyBoardShowing())
					keyBoard.hideKeyBoard();
			}
		}, delay);
	}
}
