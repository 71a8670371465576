/*
 * Extends ListView with a pull-down header for refreshing and a footer for loading more, both
 * driven from onTouchEvent. Pulling at the top grows the header. Releasing it past mPullDistance
 * sets mRefreshing, calls onRefresh and keeps the header open until stopRefresh. Pulling up at the
 * end, or tapping the footer, starts a load when loading is enabled; it runs until stopLoadMore.
 * Callers must call the matching stop method, or further refreshes and loads stay blocked.
 */
package com.rentador.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentador.jhsfj.R;

/**
 * 下拉刷新、上拉加载更多的列表。列表前固定一行表头，数据从position 1开始；表头和表尾不触发条目点击。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60; // 松开即刷新/加载的拉动距离(dp)
	private static final float OFFSET_RATIO = 1.8f; // 拉动阻尼

	private IXListViewListener mListener;
	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final View mFooterView;
	private final View mFooterContent;
	private final View mFooterProgress;
	private final TextView mFooterHint;
	/**
	 * PULL_DISTANCE converted to pixels: 60 dp at density 2.0 is 120 px, the threshold for both
	 * header and footer.
	 */
	private final int mPullDistance;
	private boolean mFooterAdded = false;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private float mLastY = -1;
	/**
	 * Damped distance the current touch has pushed up past the list's end; it is reset on release
	 * and by stopLoadMore.
	 */
	private float mFooterPull = 0;
	private boolean mPulled = false; // 这次触摸拉动过表头，松开时不算点击

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = (int) (PULL_DISTANCE * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header starts collapsed, and its height is what the pull gesture changes.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		// A footer tap goes through the same checks as a pull, so it does nothing while loading is
		// disabled or a load is running.
		mFooterContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 表尾只加一次，各页面每次加载都会重新设置适配器
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Hides only the footer content; the footer view itself stays in the list.
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterPull = 0;
		mFooterHint.setText("查看更多");
		mFooterProgress.setVisibility(GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at zero, so an upward drag cannot give a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Prevents a second load while one is running, whichever way it was started.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		mFooterProgress.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// Raw screen Y keeps the delta independent of the list moving under the finger, and
			// the ratio damps it: a 90 px finger move becomes 50 px of pull.
			float deltaY = (ev.getRawY() - mLastY) / OFFSET_RATIO;
			mLastY = ev.getRawY();
			// Only at the top and while not refreshing. Once the header is open, moves in either
			// direction resize it, and returning true keeps the list from scrolling at the same
			// time.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight() + (int) deltaY);
				mHeaderHint.setText(headerHeight() > mPullDistance ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				mPulled = true;
				return true;
			}
			if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// An upward move gives a negative deltaY, so subtracting adds to the pull: pushing
				// up 50 damped px raises mFooterPull from 0 to 50, and moving back down cannot
				// take it below 0.
				mFooterPull = Math.max(mFooterPull - deltaY, 0);
				if (mFooterPull > mPullDistance) {
					mFooterHint.setText(R.string.xlistview_footer_hint_ready);
				}
			}
			break;
		default: // 松开
			// -1 marks that no gesture is in progress, so a MOVE that arrives without a DOWN
			// starts from its own position.
			mLastY = -1;
			// Releasing past the threshold snaps the header to mPullDistance and keeps it open
			// until stopRefresh; a shorter pull collapses it.
			if (!mRefreshing && headerHeight() > mPullDistance) {
				mRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				setHeaderHeight(mPullDistance);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			// A footer pull past the threshold starts a load, and startLoadMore still checks that
			// loading is enabled and not already running.
			if (mFooterPull > mPullDistance) {
				startLoadMore();
			}
			mFooterPull = 0;
			if (mPulled) {
				// 列表没有看到拉动，松开会被当作点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
