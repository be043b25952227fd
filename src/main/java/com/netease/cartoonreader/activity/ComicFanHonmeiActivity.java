/*
 * Shows a ranked list of fan groups, one per comic, in a RecyclerView and keeps it current from
 * bus events. onCreate registers for events and builds the views. A list-load success event whose
 * request id matches mRequestId goes to showFanList, which stamps each item with its original
 * index and builds the adapter; a matching error event picks an empty, not-logged-in or error
 * state instead. Later vote, gift, urge, worship and rank events find an item by comic id, change
 * its counters in place, and re-sort with mRankComparator only when its rank changed. On finish,
 * the list size is returned to the caller as the result.
 */
package com.netease.cartoonreader.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.common.event.EventBusHelper;
import com.common.event.RankEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.manager.AccountManager;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.transaction.TransactionHelper;
import com.netease.cartoonreader.transaction.data.FanHonmei;
import com.netease.cartoonreader.transaction.data.UrgeData;
import com.netease.cartoonreader.transaction.data.YuePiaoDetail;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.adapter.FanHonmeiAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 作品粉群的页面
 *
 */
public class ComicFanHonmeiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 当前正在进行的请求id
     */
    private int mRequestId;
    /**
     * 页面布局容器
     */
    private LoadingStateContainer mStateContainer;
    /**
     * 粉群列表
     */
    private RecyclerView mFanHonmeiList;
    /**
     * 粉群列表适配器
     */
    private FanHonmeiAdapter mFanAdapter;
    /**
     * 粉群数据集合
     */
    private List<FanHonmei> mFanList;
    /**
     * 粉群数量，关闭页面时回传给上一页
     */
    private int mCommentCount;

    /**
     * 粉群列表的排序规则 排序依据是粉群排名。 排名为0的排在后面，其他的按照排名数值从小到大排在前面，排名相同的按照原始下标排序
     */
    private Comparator<FanHonmei> mRankComparator = new Comparator<FanHonmei>() {

        // Null sorts before non-null. Two non-null items are ordered by rank ascending, with rank
        // 0 pushed to the end, and by original index when ranks are equal. For example, ranks 0,
        // 3, 1 at indexes 0, 1, 2 sort to rank 1 (index 2), rank 3 (index 1), then rank 0 (index
        // 0).
        @Override
        public int compare(FanHonmei objA, FanHonmei objB) {
            int compare = -1;
            if (objA == null) {
                if (objB != null) {
                    compare = -1;
                } else {
                    compare = 0;
                }
            } else if (objB == null) {
                if (objA != null) {
                    compare = 1;
                } else {
                    compare = 0;
                }
            } else {
                final int rankA = objA.getFansRank();
                final int rankB = objB.getFansRank();
                // A rank of 0 counts as unranked, so it loses to any positive rank even though 0
                // is numerically smaller.
                if (rankA == 0 && rankB > 0) {
                    compare = 1;
                } else if (rankB == 0 && rankA > 0) {
                    compare = -1;
                } else if (rankA == rankB) {
                    // The index stamped in showFanList breaks ties, so items with equal rank,
                    // including all the rank-0 items, keep their load order across repeated sorts.
                    final int indexA = objA.getIndex();
                    final int indexB = objB.getIndex();
                    if (indexA < indexB) {
                        compare = -1;
                    } else if (indexA == indexB) {
                        compare = 0;
                    } else {
                        compare = 1;
                    }
                } else {
                    if (rankA < rankB) {
                        compare = -1;
                    } else {
                        compare = 1;
                    }
                }
            }
            return compare;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        AppUtils.setupActivity(this);
        // The uid serves as the request id that a list-load success or error event must carry;
        // events with any other id are ignored.
        mRequestId = AccountManager.getInstance().getUid();
        setContentView(R.layout.activity_comic_fan_honmei);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mStateContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
        mStateContainer.setDefaultListener(new LoadingStateContainer.LoadingListener() {

            @Override
            public void onRetry() {
                // Both retry and refresh restore the request id before reloading, because a
                // completed load sets it to -1.
                mRequestId = AccountManager.getInstance().getUid();
                mStateContainer.reload();
            }

            @Override
            public void onRefresh() {
                mRequestId = AccountManager.getInstance().getUid();
                mStateContainer.reload();
            }
        });
        mStateContainer.setVisibility(View.VISIBLE);
        TextView mSubmitTxt = (TextView) findViewById(R.id.title_right);
        mSubmitTxt.setText(R.string.comic_fan_introduction);
        mSubmitTxt.setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_middle);
        title.setText(R.string.info_fan_honmei);
        mFanHonmeiList = (RecyclerView) findViewById(android.R.id.list);
        mFanHonmeiList.c();
        mFanHonmeiList.setLayoutManager(new LinearLayoutManager(this));
        mFanHonmeiList.setItemAnimator(null);
        mFanHonmeiList.a(new FanHonmeiDecoration());
    }

    @Override
    public void finish() {
        // The result is set only after a non-empty list was shown; otherwise the caller receives
        // the activity's default result.
        if (mCommentCount > 0) {
            Intent data = new Intent();
            data.putExtra("extra_comic_comment_num", mCommentCount);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                StatisticsUtils.trackEvent("d1-28");
                ComicWapActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求出现错误的时候调用这个函数显示错误
     */
    private void showLoadError(int status) {
        // Status 203 shows the "comic does not exist" empty state, the three negative codes show
        // the not-logged-in state, and every other code shows the generic error.
        switch (status) {
            case 203:
                // 漫画不存在
                mStateContainer.showEmpty(R.string.detail_comic_no_exist);
                break;
            case -61408:
            case -61409:
            case -61410:
                mStateContainer.showNotLogin();
                break;
            default:
                mStateContainer.showError();
                break;

        }
    }

    /**
     * 显示粉群列表，数据为空时显示空提示
     */
    private void showFanList(List<FanHonmei> datas) {
        if (datas == null || datas.isEmpty()) {
            mStateContainer.showEmpty(R.string.fan_honemi_empty);
            return;
        }
        mStateContainer.showContent();
        // The value passed back on finish is the number of fan groups in the loaded list.
        mCommentCount = datas.size();
        mFanList = datas;

        final int size = datas.size();
        // Indexes must be stamped before any sort, because mRankComparator uses them as the
        // tie-breaker and later sorts must not overwrite the load order.
        for (int idx = 0; idx < size; idx++) {
            datas.get(idx).setIndex(idx);
        }

        mFanAdapter = new FanHonmeiAdapter(datas);
        mFanAdapter.setOnItemClickListener(new FanHonmeiAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int pos, View itemView) {
                // pos is looked up in mFanList, the same list object that sortAndScrollTo reorders
                // in place.
                FanHonmei data = mFanList.get(pos);
                ComicDetailActivity.start(ComicFanHonmeiActivity.this, data.getId(), itemView, data.getCover());
                StatisticsUtils.trackEventWithArgs("c1-51", data.getId(), String.valueOf(pos));
            }
        });
        mFanHonmeiList.setAdapter(mFanAdapter);
    }

    /**
     * 消息有可能会使粉群列表中某些项的排序发生变化。所以调用这个函数来重新排序，若排序后位置发生变化则刷新受影响的区间。
     *
     * @param id
     * @param selectPosition 之前的排名
     * @param lastRank       之后的排名
     * @param fanPosition    粉群在排序前的下标
     * @return 是否因位置变化而刷新了区间
     */
    private boolean sortAndScrollTo(String id, int selectPosition, int lastRank, int fanPosition) {
        // The list is sorted only when the rank actually changed; a change in value alone never
        // moves an item.
        if (selectPosition != lastRank) {
            Collections.sort(mFanList, mRankComparator);
            // The item is found again by id, because the sort may have moved it away from
            // fanPosition.
            final int newIndex = indexOfFan(id);
            if (newIndex > -1 && newIndex != fanPosition && mFanAdapter != null) {
                // The range covers both the old and the new position. For example, a move from 5
                // to 2 passes start 2 and count 4, which covers positions 2 through 5.
                mFanAdapter.a(Math.min(fanPosition, newIndex), Math.abs(fanPosition - newIndex) + 1);
                return true;
            }
        }
        return false;
    }

    /**
     * 更新粉群列表在缓存中的数据
     */
    private void updateFanStats(String comicId, int rank, int value, int giftCnt, int meiCnt) {
        // indexOfFan returns -1 while mFanList is still null, so the size check below is never
        // reached before the list loads.
        final int position = indexOfFan(comicId);
        if (position > -1 && position < mFanList.size()) {
            final FanHonmei fan = mFanList.get(position);
            final int curRank = fan.getFansRank();
            // The rank is replaced, while the value, gift and vote counts are added as deltas. For
            // example, a value of 120 and an event value of 30 give 150.
            fan.setFansRank(rank);
            fan.setFansValue(fan.getFansValue() + value);
            fan.setGiftCount(fan.getGiftCount() + giftCnt);
            fan.setYuepiaoCount(fan.getYuepiaoCount() + meiCnt);
            if (mFanAdapter != null) {
                // If the sort moved the item, the range call has already covered it; otherwise
                // only its own position is passed to c.
                if (!sortAndScrollTo(comicId, curRank, rank, position)) {
                    mFanAdapter.c(position);
                }
            }
        }
    }

    /**
     * 粉群列表中数据发生变化，需要刷新。
     */
    private void applyRankEvent(String comicId, RankEvent lastEvent) {
        if (lastEvent != null) {
            final int position = indexOfFan(comicId);
            if (position > -1 && position < mFanList.size()) {
                // The rank is the rank before the change is applied; it is saved so
                // sortAndScrollTo can tell whether a re-sort is needed.
                final int _rank = lastEvent.fansRank;
                final int _value = lastEvent.fansValue;
                FanHonmei fan = mFanList.get(position);
                final int lastRank = fan.getFansRank();
                fan.setFansRank(_rank);
                // An absolute event replaces the fan value, and any other event adds to it. For
                // example, with a stored value of 50 and an event value of 10, the result is 10
                // when absolute and 60 when not.
                fan.setFansValue((lastEvent.isAbsolute() ? _value : fan.getFansValue() + _value));
                if (mFanAdapter != null) {
                    if (!sortAndScrollTo(comicId, lastRank, _rank, position)) {
                        mFanAdapter.c(position);
                    }
                }
            }
        }
    }

    private void applyUrge(String comicId, UrgeData data) {
        final int position = indexOfFan(comicId);
        if (position > -1 && position < mFanList.size()) {
            FanHonmei fan = mFanList.get(position);
            // Each urge event counts as one urge, and its fansValue is added as a delta.
            fan.setCgCount(fan.getCgCount() + 1);
            fan.setFansValue(fan.getFansValue() + data.fansValue);

            final int curRank = fan.getFansRank();
            // A rank of 0 in the event leaves the stored rank unchanged, so an urge can never make
            // an item unranked.
            if (data.fansRank > 0 && data.fansRank != curRank) {
                fan.setFansRank(data.fansRank);
                // The early return skips the single-item call when the range call has already
                // covered this item.
                if (sortAndScrollTo(comicId, curRank, data.fansRank, position)) {
                    return;
                }
            }
            if (mFanAdapter != null) {
                mFanAdapter.c(position);
            }
        }
    }

    private void addWorship(String comicId, int count) {
        final int position = indexOfFan(comicId);
        if (position > -1 && position < mFanList.size()) {
            FanHonmei fan = mFanList.get(position);
            // Only the rank-1 fan group shows a worship count, so events for any other item are
            // dropped.
            if (fan.getFansRank() == 1) {
                fan.setWorshipped(fan.getWorshipped() + count);
                if (mFanAdapter != null) {
                    mFanAdapter.c(position);
                }
            }
        }
    }

    /**
     * 根据comic id来查找这个漫画在粉群列表中的下标
     */
    private int indexOfFan(String comicId) {
        // A linear search returns the first item whose id matches, or -1 for an empty id, an
        // unloaded list or no match.
        if (TextUtils.isEmpty(comicId) || mFanList == null) {
            return -1;
        }
        int idx = 0;
        for (FanHonmei fan : mFanList) {
            if (comicId.equals(fan.getId())) {
                return idx;
            }
            idx++;
        }
        return -1;
    }

    public void onEventMainThread(RankEvent event) {
        applyRankEvent(event.comicId, event);
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {
            // 更新粉群排名、粉丝值和礼物数
            case 488: {
                // Each case checks the payload type before casting, so an event of the right type
                // with a different payload is ignored.
                if (event.data instanceof TransactionHelper.FanHonmeiEvent) {
                    TransactionHelper.FanHonmeiEvent eventData = (TransactionHelper.FanHonmeiEvent) event.data;
                    // Gift updates pass a vote delta of 0, and the vote case below passes a gift
                    // delta of 0 with a vote count of 1.
                    updateFanStats(eventData.comicId, eventData.fansRank, eventData.fansValue, eventData.giftCount, 0);
                }
                break;
            }
            case 283: {
                if (event.data instanceof UrgeData) {
                    UrgeData data = (UrgeData) event.data;
                    applyUrge(data.comicId, data);
                }
                break;
            }
            // 投票成功，更新排名数据
            case 466: {
                if (event.data instanceof YuePiaoDetail) {
                    final YuePiaoDetail yuepiao = (YuePiaoDetail) event.data;
                    updateFanStats(yuepiao.comicId, yuepiao.fansRank, yuepiao.fansValue, 0, 1);
                }
                break;
            }
            // 膜拜成功，更新膜拜数
            case 405: {
                if (event.data instanceof Object[]) {
                    Object[] data = (Object[]) event.data;
                    // The payload is expected to be an array whose first element is the comic id.
                    String comicId = (String) data[0];
                    addWorship(comicId, 1);
                }
                break;
            }
            // 粉群列表请求成功
            case 408: {
                if (mRequestId == event.requestId) {
                    @SuppressWarnings("unchecked")
                    final List<FanHonmei> datas = (List<FanHonmei>) event.data;
                    // Clearing the id after the first matching result means a later event that
                    // still carries the old id is ignored until retry or refresh sets it again.
                    mRequestId = -1;
                    showFanList(datas);
                }
                break;
            }
            default:
                break;
        }
    }

    public void onEventMainThread(ErrorMessageEvent errorEvent) {
        switch (errorEvent.type) {
            case 408: {
                // Errors follow the same id check and clearing as the success case, so only the
                // current load can change the page state.
                if (mRequestId == errorEvent.requestId) {
                    mRequestId = -1;
                    showLoadError(errorEvent.errorCode);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 粉群列表的间隔线
     */
    private class FanHonmeiDecoration extends RecyclerView.f {

        /**
         * One Rect is reused for every divider, so drawing allocates nothing per frame.
         */
        private Rect mBondsRect = new Rect();
        private Paint mDividerPaint;
        private int mDividerHeight = 1;
        /**
         * The 16dp left inset is converted to pixels once, when the decoration is created.
         */
        private int mLeftOffset = AppUtils.dipToPx(ComicFanHonmeiActivity.this, 16f);
        private int mRightOffset = 0;

        public FanHonmeiDecoration() {
            mDividerPaint = new Paint();
            mDividerPaint.setColor(getResources().getColor(R.color.bg_color_cecece));
            mDividerPaint.setStrokeWidth(1);
        }

        // 每项左侧缩进，底部留出分割线高度
        @Override
        public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item is indented by the left inset and gets a 1-pixel gap at its bottom for the
            // divider.
            outRect.set(mLeftOffset, 0, mRightOffset, mDividerHeight);
        }

        // 在每个子项下方绘制分割线
        @Override
        public void a(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Dividers are drawn for the children currently attached, so only visible rows are
            // painted.
            super.a(c, parent, state);
            final int size = parent.getChildCount();
            for (int i = 0; i < size; i++) {
                final View child = parent.getChildAt(i);
                drawDivider(c, child, mBondsRect);
            }
        }

        private void drawDivider(Canvas c, View itemView, Rect rect) {
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The divider starts at the child's left edge minus its left margin and runs the
            // child's width, filling the 1-pixel gap directly below the child's bottom edge.
            final int left = itemView.getLeft() - params.leftMargin;
            final int top = itemView.getBottom();
            rect.set(left, top, left + itemView.getWidth(), top + mDividerHeight);
            c.drawRect(rect, mDividerPaint);
        }
    }

}
