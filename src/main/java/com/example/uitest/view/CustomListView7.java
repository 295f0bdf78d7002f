/*
 * Touch events drive a four-state field, from DONE through PULL_TO_REFRESH and RELEASE_TO_REFRESH
 * to REFRESHING, that moves a text header hidden above the first row by negative top padding. The
 * view is its own scroll listener and watches for the footer. The loading flag and the REFRESHING
 * state stop each listener from firing twice.
 */
package com.example.uitest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull-to-refresh list. Pulling it down past its header and letting go calls
 * OnRefreshListener.onRefresh once, until onRefreshComplete() puts the header back. Reaching its
 * footer calls OnLoadListener.onLoad once, until onLoadComplete() puts the footer back, and not
 * while a refresh runs.
 */
public class CustomListView7 extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private final TextView headView;
	private final TextView footView;
	/**
	 * The header's full measured height; top padding -headHeight hides it, and top padding 0 shows
	 * all of it.
	 */
	private final int headHeight;
	private int state = DONE;
	private float startY = -1;
	private boolean loading;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public CustomListView7(Context context) {
		this(context, null);
	}

	public CustomListView7(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setPadding(0, padding, 0, padding);
		headView.setText("下拉刷新");
		// Measured with unspecified specs before it is attached, so the height includes the 15dp
		// top and bottom padding set just above.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, padding);
		// Added as not selectable, so it is never clicked as an item, yet it still takes a
		// position, which is why item clicks add getHeaderViewsCount().
		addHeaderView(headView, null, false);
		footView = new TextView(context);
		footView.setGravity(Gravity.CENTER);
		footView.setPadding(0, padding, 0, padding);
		footView.setText("上拉加载更多");
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Tracking starts only once the first row is showing, so a drag that began further
			// down starts on the ACTION_MOVE that reaches the top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Half the finger travel moves the header: with headHeight 60, a 100 px drag gives
				// offset 50 and stays in PULL_TO_REFRESH, while 130 px gives 65, reaching
				// RELEASE_TO_REFRESH with top padding 5.
				int offset = (int) (ev.getY() - startY) / 2;
				if (offset > 0) {
					state = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					headView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
					headView.setPadding(0, offset - headHeight, 0, headView.getPaddingBottom());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				headView.setText("正在刷新...");
				headView.setPadding(0, 0, 0, headView.getPaddingBottom());
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				onRefreshComplete();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onRefreshComplete() {
		state = DONE;
		headView.setText("下拉刷新");
		headView.setPadding(0, -headHeight, 0, headView.getPaddingBottom());
	}

	public void onLoadComplete() {
		loading = false;
		footView.setText("上拉加载更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so with 40 rows the footer is position 41 and must
		// be on screen when scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && !loading && state != REFRESHING && loadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			footView.setText("正在加载...");
			loadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
