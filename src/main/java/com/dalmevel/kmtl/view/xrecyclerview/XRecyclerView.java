/*
 * A RecyclerView whose pull-to-refresh and load-more are driven by its own touch and scroll
 * handling. The app's adapter is hidden behind an inner adapter that puts frame slots around its
 * rows, and DataObserver forwards that adapter's change notices, shifted past the leading slots.
 * Finger moves at the top grow the refresh header, and a release past its full height calls
 * onRefresh. A scroll that settles near the end calls onLoadMore. The caller ends each load with
 * refreshComplete or loadMoreComplete; until loadMoreComplete no new load-more starts. The
 * adapter, slot lists and flags are shared by the adapter, touch and scroll code.
 */
package com.dalmevel.kmtl.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more.
 * <p>
 * setAdapter wraps the given adapter: position 0 is always the refresh-header slot (also with
 * pull-refresh off; it has no height while idle), then the views given to addHeaderView, then the
 * adapter's rows, then the views given to addFootView, then the load-more footer (only while
 * loading-more is enabled). Rows therefore sit one position (plus the header views) behind their
 * index in the adapter's data, and the positions a MultiItemTypeAdapter reports are these
 * positions.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Slot view types: header views take 310000 plus their index and foot views 320000 plus
     * theirs, and everything from 300000 up to 330000 counts as a slot. The wrapped adapter's own
     * view types must lie outside that range, or its rows would be treated as slots.
     */
    private static final int TYPE_REFRESH_HEADER = 300000;
    private static final int TYPE_LOAD_MORE_FOOTER = 300001;
    private static final int TYPE_HEADER_BASE = 310000;
    private static final int TYPE_FOOT_BASE = 320000;
    private static final int TYPE_RESERVED_END = 330000;
    /**
     * The header follows the finger at a third of its travel.
     */
    private static final float DRAG_RATE = 3;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when onLoadMore is called and cleared by loadMoreComplete or by turning loading-more
     * off; while set, no further load-more starts.
     */
    private boolean isLoadingData = false;
    private LoadingListener mLoadingListener;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private RefreshHeader mRefreshHeader;
    private LoadingMoreFooter mLoadingMoreFooter;
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;
    /**
     * One instance, so the same observer can be unregistered from the previous adapter in
     * setAdapter.
     */
    private final AdapterDataObserver mDataObserver = new DataObserver();
    /**
     * -1 means no finger position is known yet; it is reset after each release.
     */
    private float mLastY = -1;
    /**
     * Lets removeAllViews tell RecyclerView's own child clearing during setLayoutManager apart
     * from a caller's request.
     */
    private boolean inSetLayoutManager = false;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mLoadingMoreFooter = new LoadingMoreFooter(context);
        // Many lists never set a layout manager: they get a vertical list.
        if (getLayoutManager() == null) {
            // A manager already set from layout attributes by RecyclerView's constructor is kept.
            // This call goes through the override below.
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Adds or removes the load-more footer row. Turning it off also ends a load in progress.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        if (!enabled) {
            isLoadingData = false;
            mLoadingMoreFooter.setLoading(false);
        }
        if (mWrapAdapter != null) {
            if (enabled) {
                // Here getItemCount already counts the footer, so its position is the new last
                // one: with 10 rows and no header or foot views, the count is 12 and the footer is
                // inserted at 11.
                mWrapAdapter.notifyItemInserted(mWrapAdapter.getItemCount() - 1);
            } else {
                // The count now leaves the footer out, so getItemCount() equals the footer's
                // former position: 12 items become 11, and position 11 is removed.
                mWrapAdapter.notifyItemRemoved(mWrapAdapter.getItemCount());
            }
        }
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageResource(resId);
    }

    /**
     * true shows the refresh header as refreshing and starts a refresh (only with pull-refresh on
     * and a listener set); false ends a refresh in progress.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (pullRefreshEnabled && mLoadingListener != null) {
                mRefreshHeader.startRefreshing();
                mLoadingListener.onRefresh();
            }
        } else {
            mRefreshHeader.refreshComplete();
        }
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mLoadingMoreFooter.setLoading(false);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            // After the add, the new view's index is size-1 and its position is size, one further
            // because of the refresh-header slot at 0.
            mWrapAdapter.notifyItemInserted(mHeaderViews.size());
        }
    }

    /**
     * Adds a view after the rows. A view already added stays where it is.
     */
    public void addFootView(View view) {
        if (mFootViews.contains(view)) {
            return;
        }
        mFootViews.add(view);
        if (mWrapAdapter != null) {
            // This is the position of the new last foot view. With no header views, 10 rows and
            // this as the first foot view: 1 + 10 + 1 - 1 = 11.
            mWrapAdapter.notifyItemInserted(getHeaderCount() + mAdapter.getItemCount() + mFootViews.size() - 1);
        }
    }

    /**
     * A view given to addHeaderView or addFootView is taken out of the list; other views are
     * removed as by any ViewGroup.
     */
    @Override
    public void removeView(View view) {
        int footIndex = mFootViews.indexOf(view);
        int headerIndex = mHeaderViews.indexOf(view);
        if (footIndex >= 0) {
            mFootViews.remove(footIndex);
            if (mWrapAdapter != null) {
                // The index is taken before the removal, so this is the position the view had:
                // after the leading slots and all rows.
                mWrapAdapter.notifyItemRemoved(getHeaderCount() + mAdapter.getItemCount() + footIndex);
            }
        } else if (headerIndex >= 0) {
            mHeaderViews.remove(headerIndex);
            if (mWrapAdapter != null) {
                // Header view i sits at position 1 + i, behind the refresh-header slot.
                mWrapAdapter.notifyItemRemoved(1 + headerIndex);
            }
        } else {
            super.removeView(view);
        }
    }

    /**
     * Takes every view given to addHeaderView and addFootView out of the list; the rows stay the
     * adapter's. (RecyclerView itself calls this while a layout manager is set, and then its
     * children are removed.)
     */
    @Override
    public void removeAllViews() {
        if (inSetLayoutManager) {
            // The children of the list are only its current item views; clearing the slot lists
            // here would drop the caller's header and foot views when the layout manager changes.
            super.removeAllViews();
            return;
        }
        if (!mHeaderViews.isEmpty() || !mFootViews.isEmpty()) {
            mHeaderViews.clear();
            mFootViews.clear();
            if (mWrapAdapter != null) {
                // Removing every slot view shifts all later positions, so the whole list is redone
                // rather than notifying range by range.
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The finally resets the flag even if the superclass throws, so later removeAllViews calls
        // go back to clearing the slot lists.
        inSetLayoutManager = true;
        try {
            super.setLayoutManager(layout);
        } finally {
            inSetLayoutManager = false;
        }
        // Runs after the manager is in place so that a GridLayoutManager gets the full-width rule
        // for slots.
        applySpanSizeLookup();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter stops feeding this list before the fields are replaced.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        // A null adapter leaves the list with no adapter; every WrapAdapter method reads mAdapter,
        // so a wrapper only exists while there is one.
        mWrapAdapter = adapter == null ? null : new WrapAdapter();
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        applySpanSizeLookup();
    }

    /**
     * The refresh-header slot and the header views.
     */
    private int getHeaderCount() {
        // Never less than 1, since the refresh-header slot is counted even with pull-refresh off.
        return 1 + mHeaderViews.size();
    }

    /**
     * In a grid the refresh header, header and foot views and the load-more footer take a whole
     * line.
     */
    private void applySpanSizeLookup() {
        LayoutManager layout = getLayoutManager();
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layout;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The type is read from the wrapper at call time, so slots added or removed
                    // later get the full width without a new lookup.
                    if (mWrapAdapter != null && isReservedType(mWrapAdapter.getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    private static boolean isReservedType(int viewType) {
        return viewType >= TYPE_REFRESH_HEADER && viewType < TYPE_RESERVED_END;
    }

    private boolean isOnTop() {
        // The header's parent is its slot frame. The frame is a child of this list only while
        // position 0 is laid out, which is how this approximates "scrolled to the top".
        ViewGroup slot = (ViewGroup) mRefreshHeader.getParent();
        return slot != null && slot.getParent() == this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event seen may be a MOVE when the down went elsewhere; seeding from it avoids
        // reading the whole raw Y as one move.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used so the delta is unaffected by the list scrolling
                // under the finger.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop() && !mRefreshHeader.isRefreshing()) {
                    // The header grows by a third of the finger's travel: a 90 px drag adds 30 px.
                    // Upward moves shrink it, and the cast in onMove drops fractions, so moves
                    // under 3 px per event do nothing.
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is pulled out the list itself does not scroll.
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                // Every action other than down and move, such as up or cancel, is handled as a
                // release.
                mLastY = -1;
                if (pullRefreshEnabled && isOnTop()) {
                    // releaseAction returns true only on the move into refreshing, so onRefresh is
                    // called once per pull.
                    if (mRefreshHeader.releaseAction() && mLoadingListener != null) {
                        mLoadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * When a scroll ends with the last row (before the load-more footer) on screen, a load-more
     * starts, unless loading-more is off, one is running or a refresh is under way.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mWrapAdapter == null) {
            return;
        }
        // isBusy also covers the short done phase and the slide back, so a load-more never starts
        // while the header shows anything.
        if (!loadingMoreEnabled || isLoadingData || mRefreshHeader.isBusy() || mAdapter.getItemCount() == 0) {
            return;
        }
        // With loading-more on, the last position is the footer, so count - 2 is the slot just
        // before it. With 10 rows and no header or foot views the count is 12 and the threshold is
        // 10, the last row. When no position is known (NO_POSITION, -1), nothing starts.
        if (findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 2) {
            isLoadingData = true;
            mLoadingMoreFooter.setLoading(true);
            mLoadingListener.onLoadMore();
        }
    }

    private int findLastVisibleItemPosition() {
        LayoutManager layout = getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager, so grids take this path too.
            return ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        }
        if (layout != null && layout.getChildCount() > 0) {
            // Other managers: the position of the last child view, which may not be the lowest one
            // on screen.
            return layout.getPosition(layout.getChildAt(layout.getChildCount() - 1));
        }
        return NO_POSITION;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Passes the wrapped adapter's changes on, shifted behind the refresh header and header views.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            // A full change carries no positions, so the whole wrapper is redone.
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Adapter row n is at wrapper position n + getHeaderCount(): with 2 header views, row
            // 0 is at 3.
            mWrapAdapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    }

    /**
     * The adapter the RecyclerView holds. The list's own slots (refresh header, header views, foot
     * views, load-more footer) are empty frames; the view each one shows is put into its frame
     * when it is bound, so a slot view is never attached twice when frames are recreated.
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // With 2 header views, 10 rows, 1 foot view and loading-more on: 1 + 2 + 10 + 1 + 1 =
            // 15.
            return getHeaderCount() + mAdapter.getItemCount() + mFootViews.size() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeaderCount()) {
                // Position 1 maps to the first header view's type, 310000 + 0.
                return TYPE_HEADER_BASE + position - 1;
            }
            int adjPosition = position - getHeaderCount();
            int adapterCount = mAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                // The wrapped adapter is asked with its own index, so its types pass through
                // unchanged.
                return mAdapter.getItemViewType(adjPosition);
            }
            int footPosition = adjPosition - adapterCount;
            if (footPosition < mFootViews.size()) {
                return TYPE_FOOT_BASE + footPosition;
            }
            // Reached only for the last position while loading-more is on, because getItemCount
            // counts the footer only then.
            return TYPE_LOAD_MORE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All slot types get a bare frame, so frames are interchangeable; the view that fills
            // a frame is chosen at bind time from the type.
            if (isReservedType(viewType)) {
                FrameLayout slot = new FrameLayout(parent.getContext());
                slot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new SlotViewHolder(slot);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (isReservedType(viewType)) {
                View content;
                if (viewType == TYPE_REFRESH_HEADER) {
                    content = mRefreshHeader;
                } else if (viewType == TYPE_LOAD_MORE_FOOTER) {
                    content = mLoadingMoreFooter;
                } else if (viewType < TYPE_FOOT_BASE) {
                    // The type encodes the list index: 310002 is mHeaderViews.get(2).
                    content = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
                } else {
                    content = mFootViews.get(viewType - TYPE_FOOT_BASE);
                }
                showInSlot((FrameLayout) holder.itemView, content);
                return;
            }
            // The wrapped adapter gets its own row index, the wrapper position minus the leading
            // slots.
            mAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }

        private void showInSlot(FrameLayout slot, View content) {
            // Rebinding the same frame keeps the view as it is.
            if (content.getParent() == slot) {
                return;
            }
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            // A recycled frame may still hold the view of another slot type, which is dropped
            // here.
            slot.removeAllViews();
            // Content that has its own params keeps them: the refresh header's height and the
            // footer's fixed height live there. Views without params are given full width and
            // their own height.
            if (content.getLayoutParams() == null) {
                slot.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                slot.addView(content);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Slot holders were created here, not by the wrapped adapter, so they are not passed
            // on.
            if (!(holder instanceof SlotViewHolder)) {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SlotViewHolder)) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SlotViewHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The wrapped adapter is told it is attached to this list, as if it were set directly.
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private static class SlotViewHolder extends ViewHolder {
        SlotViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static int dp(Context context, float value) {
        // The float is truncated: 60 dp at density 1.5 gives 90 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The pull-to-refresh header: its height is how far it has been pulled out.
     */
    private static class RefreshHeader extends LinearLayout {
        private static final int STATE_NORMAL = 0;
        private static final int STATE_RELEASE_TO_REFRESH = 1;
        private static final int STATE_REFRESHING = 2;
        private static final int STATE_DONE = 3;

        private int mState = STATE_NORMAL;
        /**
         * Full height of the header content (60 dp); pulling past it arms a refresh.
         */
        private final int mContentHeight;
        private final ImageView mArrow;
        private final ProgressBar mProgress;
        private final TextView mStatus;
        private ValueAnimator mAnimator;
        /**
         * Runs the delayed hide after refreshComplete on the main thread; startRefreshing clears
         * it.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.BOTTOM);
            // Height 0 keeps the header hidden; getVisibleHeight and setVisibleHeight work on this
            // height, which showInSlot keeps.
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

            mContentHeight = dp(context, 60);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight));

            mArrow = new ImageView(context);
            content.addView(mArrow, new LayoutParams(dp(context, 20), dp(context, 20)));
            mProgress = new ProgressBar(context);
            mProgress.setVisibility(GONE);
            content.addView(mProgress, new LayoutParams(dp(context, 20), dp(context, 20)));
            mStatus = new TextView(context);
            mStatus.setTextColor(Color.GRAY);
            mStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams statusParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusParams.leftMargin = dp(context, 10);
            content.addView(mStatus, statusParams);
            setState(STATE_NORMAL);
        }

        void setArrowImageResource(int resId) {
            mArrow.setImageResource(resId);
        }

        boolean isRefreshing() {
            return mState == STATE_REFRESHING;
        }

        /**
         * Pulled out, refreshing or showing its result.
         */
        boolean isBusy() {
            // A header still sliding back after a refresh is in NORMAL state but has height left,
            // so both checks are needed.
            return mState != STATE_NORMAL || getVisibleHeight() > 0;
        }

        int getVisibleHeight() {
            // Relies on the params set in the constructor; it reads the requested height, not a
            // measured one.
            return getLayoutParams().height;
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Clamped at 0, so pushing up past the top leaves the header hidden and never
            // negative.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        private void setState(int state) {
            mState = state;
            switch (state) {
                case STATE_NORMAL:
                    mArrow.setVisibility(VISIBLE);
                    mArrow.setRotation(0);
                    mProgress.setVisibility(GONE);
                    mStatus.setText("下拉刷新");
                    break;
                case STATE_RELEASE_TO_REFRESH:
                    mArrow.setVisibility(VISIBLE);
                    mArrow.setRotation(180);
                    mProgress.setVisibility(GONE);
                    mStatus.setText("释放立即刷新");
                    break;
                case STATE_REFRESHING:
                    mArrow.setVisibility(GONE);
                    mProgress.setVisibility(VISIBLE);
                    mStatus.setText("正在刷新...");
                    break;
                default:
                    mArrow.setVisibility(GONE);
                    mProgress.setVisibility(GONE);
                    mStatus.setText("刷新完成");
                    break;
            }
        }

        void onMove(float delta) {
            // A hidden header only reacts to pulling down; once it shows, up moves shrink it too.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                // Only NORMAL and RELEASE_TO_REFRESH follow the finger; during refreshing or done
                // the drag changes height but not the status. At density 2, 60 dp is 120 px, so a
                // 390 px drag (130 px) shows the release state.
                if (mState <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > mContentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /**
         * Finger lifted: pulled past the full header height starts a refresh (returns true) and
         * the header settles at its full height; otherwise it slides back.
         */
        boolean releaseAction() {
            boolean startRefresh = false;
            // A second release while already refreshing does not start another refresh.
            if (getVisibleHeight() > mContentHeight && mState < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                startRefresh = true;
            }
            if (getVisibleHeight() > 0) {
                // Refreshing settles at the full content height; otherwise it slides back to 0.
                smoothScrollTo(mState == STATE_REFRESHING ? mContentHeight : 0);
            }
            return startRefresh;
        }

        void startRefreshing() {
            // Drops a pending hide from an earlier refreshComplete, which would otherwise collapse
            // the new refresh after 200 ms.
            mHandler.removeCallbacksAndMessages(null);
            setState(STATE_REFRESHING);
            smoothScrollTo(mContentHeight);
        }

        /**
         * Shows "刷新完成" briefly, then slides the header away. Without a refresh under way
         * nothing changes.
         */
        void refreshComplete() {
            if (mState != STATE_REFRESHING) {
                return;
            }
            setState(STATE_DONE);
            // The done text stays for 200 ms; the state becomes NORMAL as the 300 ms slide back
            // starts, and isBusy still reports busy until the height reaches 0.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0);
                    setState(STATE_NORMAL);
                }
            }, 200);
        }

        private void smoothScrollTo(int destHeight) {
            // Only one animation drives the height at a time; a new target cancels the running
            // one.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
            mAnimator.setDuration(300);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the height through setVisibleHeight, so the list relayouts
                    // the header.
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }
    }

    /**
     * The load-more footer: shown only while a load-more runs.
     */
    private static class LoadingMoreFooter extends LinearLayout {

        LoadingMoreFooter(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Fixed 50 dp height; showInSlot keeps these params in the footer's frame.
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50)));
            ProgressBar progress = new ProgressBar(context);
            addView(progress, new LayoutParams(dp(context, 20), dp(context, 20)));
            TextView text = new TextView(context);
            text.setText("正在加载...");
            text.setTextColor(Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = dp(context, 10);
            addView(text, textParams);
            // Hidden until a load-more runs, so its wrap-content frame takes no height while idle.
            setVisibility(GONE);
        }

        void setLoading(boolean loading) {
            setVisibility(loading ? VISIBLE : GONE);
        }
    }
}
