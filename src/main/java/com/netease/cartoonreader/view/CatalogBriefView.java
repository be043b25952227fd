/*
 * Shows a comic's publication status and a compact grid of at most eight chapter cells on its
 * detail page, plus a discount tip with an optional "open VIP" button. After inflation, bindData
 * fills the status texts and then fillCatalogRows, which computes the discount tip and picks which
 * chapters occupy the two rows of four cells. bindCatalogItem, updateTagState and updateVipLock
 * style each cell from the chapter's lock, download state and VIP data. Taps on cells, the "all"
 * area and the VIP button all come back to onClick, which opens the drawer, the pay or login
 * screen, or the reader.
 */
package com.netease.cartoonreader.view;

import app.core.AppConfig;
import app.core.Analytics;
import app.core.CacheFiles;
import app.core.CommonUtils;
import app.core.ChapterDao;
import app.core.ComicDetailAdapter;
import app.core.DownloadItem;
import app.core.DownloadRecord;
import app.core.FileUtils;
import app.core.NonNull;
import app.core.Nullable;
import app.core.SectionBuilder;
import app.core.StringDecoder;
import app.core.UserInfo;
import app.core.UserManager;
import app.core.VipManager;
import app.core.CacheStore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.ComicPayActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.view.richtext.RichTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogBriefView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView stateText;
    private TextView lastPublishTimeText;
    private View allLayout;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    /**
     * Chapter id taken from the bound comic; it marks the highlighted cell and anchors the chapter
     * window when a reading record exists.
     */
    private String currentChapterId;
    /**
     * Table of contents kept from bindData so that onClick and indexOfChapter can search its leaf
     * chapters later.
     */
    private SectionBuilder catalogInfo;
    /**
     * Comic bound by bindData; click handlers and isRecentlyUpdated read it, so they depend on
     * bindData having run first.
     */
    private DownloadItem comic;
    private View discountTipLayout;
    private RichTextView discountTip;
    private View openVipView;

    public CatalogBriefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stateText = (TextView) findViewById(R.id.state);
        lastPublishTimeText = (TextView) findViewById(R.id.last_publish_time);
        allLayout = findViewById(R.id.all_layout);
        allLayout.setOnClickListener(this);
        firstRow = (LinearLayout) findViewById(R.id.row_0);
        secondRow = (LinearLayout) findViewById(R.id.row_1);
        discountTipLayout = findViewById(R.id.discount_tip_layout);
        discountTip = (RichTextView) findViewById(R.id.discount_tip);
        openVipView = findViewById(R.id.open_vip);
        openVipView.setOnClickListener(this);
    }

    /**
     * Call only after inflation; it replaces the bound comic and table of contents, then rebuilds
     * every cell. A complete comic shows the total chapter count, and a serialising one shows the
     * latest update.
     */
    public void bindData(@NonNull DownloadItem comic, @NonNull SectionBuilder tocInfo) {
        this.comic = comic;
        catalogInfo = tocInfo;
        currentChapterId = comic.getSecId();
        String updateTime = CommonUtils.formatDate(comic.getLatestPublishTime());
        if (comic.isIntegrityEnabled()) {
            stateText.setText(context.getResources().getString(
                    R.string.detail_comic_state_intergrity));
            lastPublishTimeText.setText(String.format(context.getResources()
                    .getString(R.string.detail_comic_total_section), updateTime, comic
                    .getTotalSection()));
        } else {
            stateText.setText(context.getResources().getString(
                    R.string.detail_comic_state_serial));
            lastPublishTimeText.setText(String.format(context.getResources()
                    .getString(R.string.detail_comic_update_to), updateTime,
                    CacheFiles.formatLatest(comic.getLatest())));
        }
        fillCatalogRows(comic, tocInfo);
    }

    private void fillCatalogRows(DownloadItem comic, @NonNull SectionBuilder tocInfo) {
        // A shelved comic has its reading position in its own secId; any other comic is checked
        // against the stored record for its id. The result decides whether the window follows
        // reading progress.
        boolean hasRecord = false;
        if (comic.isInShelf()) {
            hasRecord = !TextUtils.isEmpty(currentChapterId);
        } else {
            DownloadItem record = ChapterDao.findRecord(context, comic.getId());
            hasRecord = record == null ? false : !TextUtils.isEmpty(record.getSecId());
        }
        // With no leaf chapters the method returns before touching the discount tip or the rows,
        // so both keep their earlier state.
        List<DownloadRecord> chapterList = tocInfo.getLeafItems();
        if (chapterList == null || chapterList.size() == 0) {
            return;
        }
        updateDiscountTip(comic, chapterList);
        // The last chapter in the list is treated as the newest, and only its cell can show the
        // "new" badge.
        String latestChapterId = chapterList.get(chapterList.size() - 1).getChapterId();
        if (chapterList != null && chapterList.size() > 0) {
            List<DownloadRecord> list = new ArrayList<DownloadRecord>();
            int size = chapterList.size();
            // With more than eight chapters every cell is shown and the list gets 7 or 8 entries.
            // With 7 entries the first cell of the second row becomes a "more" cell.
            if (size > 8) {
                firstRow.setVisibility(View.VISIBLE);
                secondRow.setVisibility(View.VISIBLE);
                for (int i = 0; i < firstRow.getChildCount(); i++) {
                    firstRow.getChildAt(i).setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < secondRow.getChildCount(); i++) {
                    secondRow.getChildAt(i).setVisibility(View.VISIBLE);
                }
                // Example with 20 chapters and reading index 5: indices 4,5,6 and 16..19 are
                // reversed to 19,18,17,16,6,5,4, so the newest chapters come first. At index 15
                // only 4 chapters follow, so 12..19 are reversed to fill all eight cells.
                if (hasRecord) {
                    // indexOfChapter returns 0 for an unknown id, so a record that is missing from
                    // the list takes the same branch as the first chapter.
                    int currentIndex = indexOfChapter(currentChapterId);
                    if (currentIndex == 0) {
                        list.addAll(chapterList.subList(0, 3));
                        list.addAll(chapterList.subList(size - 4, size));
                    } else {
                        if (size - 1 - currentIndex > 6) {
                            list.addAll(chapterList.subList(currentIndex - 1, currentIndex + 2));
                            list.addAll(chapterList.subList(size - 4, size));
                        } else {
                            list.addAll(chapterList.subList(size - 8, size));
                        }
                    }
                    Collections.reverse(list);
                } else {
                    // Without a record the order stays ascending. For 20 chapters the cells read
                    // 0,1,2,3, then "more", then 17,18,19.
                    list.addAll(chapterList.subList(0, 4));
                    list.addAll(chapterList.subList(size - 3, size));
                }
                for (int i = 0; i < 8; i++) {
                    if (i <= 3) {
                        bindCatalogItem(
                                firstRow.getChildAt(i),
                                list.get(i),
                                comic,
                                TextUtils.equals(list.get(i).getChapterId(),
                                        latestChapterId));
                    } else {
                        View view = secondRow.getChildAt(i - 4);
                        // A 7-entry list moves entries 4..6 into cells 5..7 (list.get(i - 1)),
                        // which frees cell 4 for the "more" button.
                        if (list.size() == 7) {
                            if (i == 4) {
                                // The "more" cell gets its own background, icon and listener.
                                // bindCatalogItem undoes these changes when the cell later holds a
                                // chapter again.
                                view.setBackgroundResource(R.drawable.c4);
                                view.findViewById(R.id.more).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.catalog_index).setVisibility(View.GONE);
                                view.findViewById(R.id.new_icon)
                                        .setVisibility(View.GONE);
                                view.findViewById(R.id.ll_catalog_vip_lock_container)
                                        .setVisibility(View.GONE);
                                view.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Logs the tap with the comic id, then opens the full
                                        // catalogue drawer. The cast requires the host context to
                                        // be a ComicDetailActivity.
                                        Analytics.resetAll(
                                                StringDecoder.decode(new byte[]{}),
                                                CatalogBriefView.this.comic.getId());
                                        ((ComicDetailActivity)context).openDrawer();
                                    }
                                });
                            } else {
                                bindCatalogItem(
                                        view,
                                        list.get(i - 1),
                                        comic,
                                        TextUtils.equals(list.get(i - 1)
                                                .getChapterId(), latestChapterId));
                            }
                        } else {
                            bindCatalogItem(
                                    view,
                                    list.get(i),
                                    comic,
                                    TextUtils.equals(list.get(i)
                                            .getChapterId(), latestChapterId));
                        }
                    }
                }
            } else {
                // With eight chapters or fewer, all of them are shown: the first row always, and
                // the second row only when there are more than four. The order is reversed to
                // newest first only when a reading record exists.
                list.addAll(chapterList);
                if (chapterList.size() > 4) {
                    firstRow.setVisibility(View.VISIBLE);
                    secondRow.setVisibility(View.VISIBLE);
                } else {
                    firstRow.setVisibility(View.VISIBLE);
                }
                if (hasRecord) {
                    Collections.reverse(list);
                }
                // Cells 0..3 are in the first row and cells 4..7 in the second. Only cells that
                // receive a chapter are made visible here.
                for (int i = 0; i < list.size(); i++) {
                    View view;
                    if (i <= 3) {
                        view = firstRow.getChildAt(i);
                    } else {
                        view = secondRow.getChildAt(i - 4);
                    }
                    view.setVisibility(View.VISIBLE);

                    bindCatalogItem(
                            view,
                            list.get(i),
                            comic,
                            TextUtils.equals(list.get(i)
                                    .getChapterId(), latestChapterId));
                }
            }
        }
    }

    /**
     * Picks the tip from the comic's discount type. Type 1 counts chapters in download state 1 or
     * 2, and type 2 counts chapters in state 3 or 4. Only chapters that are unlocked and
     * chargeable count. The tip and VIP button start hidden on each call.
     */
    private void updateDiscountTip(@NonNull DownloadItem comic, @Nullable List<DownloadRecord> chapterList) {
        if (chapterList == null || chapterList.size() <= 0) {
            return;
        }
        discountTipLayout.setVisibility(View.GONE);
        openVipView.setVisibility(View.GONE);
        int chapterCount = 0;
        float price = 0.0f; // 原价
        float tempPrice = 0.0f;
        float discountSum = 0.0f;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (comic.getDiscountType() == 1) {
            for (DownloadRecord record : chapterList) {
                if (!isLocked(record) && CacheFiles.isChargeable(comic, record)) {
                    if (record.getDownloadState() == 1 ||
                            record.getDownloadState() == 2) {
                        chapterCount++;
                        tempPrice += record.getNormalPrice();
                    }
                }
            }
            // Prices are in hundredths, so unit prices of 50 and 30 sum to 80, which formats as
            // "0.80".
            String price2 = decimalFormat.format(tempPrice / 100.f);
            if (chapterCount > 0) {
                discountTipLayout.setVisibility(View.VISIBLE);
                String tipText;
                if (comic.isVipOnly()) {
                    if (VipManager.getInstance().isVip()) {
                        tipText = String.format(context.getResources().getString(R.string.detail_vipfree_vip_tip_info), price2);
                    } else {
                        tipText = String.format(context.getResources().getString(R.string.detail_vipfree_nonvip_tip_info), price2);
                        // The open-VIP button appears only to a non-VIP user viewing a VIP-only
                        // comic.
                        openVipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    tipText = String.format(context.getResources().getString(R.string.detail_free_tip_info), price2);
                }
                discountTip.setRichText(tipText);
            } else {
                discountTipLayout.setVisibility(View.GONE);
            }
        } else if (comic.getDiscountType() == 2) {
            for (DownloadRecord record : chapterList) {
                if (!isLocked(record) && CacheFiles.isChargeable(comic, record)) {
                    if (record.getDownloadState() == 3 ||
                            record.getDownloadState() == 4) {
                        chapterCount++;
                        // price accumulates the full price in currency units, and discountSum
                        // accumulates the discounted price. Their difference, formatted below, is
                        // the total amount saved.
                        price += (1.0f * record.getNormalPrice()) / 100.f;
                        // The discounted price is normalPrice times the discount, raised to at
                        // least 1 and then floored. Example: 99 at 0.8 gives 79.2, so 79 is added
                        // and 0.20 is saved. At 0.005 the product 0.495 is raised to 1, so 0.98 is
                        // saved.
                        float tagPrice = record.getNormalPrice() * comic.getDiscount() < 1 ? 1 : record.getNormalPrice() * comic.getDiscount();
                        discountSum += (Math.floor(tagPrice) * 1.0) / 100.f;
                    }
                }
            }
            String price2 = decimalFormat.format(price - discountSum);
            if (chapterCount > 0) {
                discountTipLayout.setVisibility(View.VISIBLE);
                String tipText;
                SpannableString spannableString;
                int count = 0;
                if (comic.isVipOnly()) {
                    if (VipManager.getInstance().isVip()) {
                        String prefix = StringDecoder.decode(new byte[]{});
                        tipText = prefix + String.format(context.getResources().getString(R.string.detail_vip_discount_tip_info), CacheFiles.formatDiscount(comic.getDiscount()), price2);
                        // count records the prefix length so that the colour span below starts
                        // right after the prefix.
                        count = prefix.length();
                    } else {
                        String prefix = StringDecoder.decode(new byte[]{});
                        tipText = prefix + String.format(context.getResources().getString(R.string.detail_non_vip_discount_tip_info), CacheFiles.formatDiscount(comic.getDiscount()), price2);
                        count = prefix.length();
                        openVipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    String prefix = StringDecoder.decode(new byte[]{});
                    tipText = prefix + String.format(context.getResources().getString(R.string.detail_vip_discount_tip_info), CacheFiles.formatDiscount(comic.getDiscount()), price2);
                    count = prefix.length();
                }
                spannableString = new SpannableString(tipText);
                // Colours exactly one character, the one at position count, with the decoded
                // colour string.
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}))), count, count + 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                discountTip.setRichText(spannableString);
            } else {
                discountTipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the per-user flag that the close handler stores under the user id. It returns false
     * when nobody is logged in.
     */
    private boolean isCurrentUserMember() {
        UserInfo userInfo = UserManager.getCurrentUser();
        boolean isMember = false;
        if (userInfo != null) {
            isMember = CacheStore.getBoolean2(String.valueOf(userInfo.getUserId()));
        }
        return isMember;
    }

    /**
     * Styles one cell for a chapter. It first resets the "more" icon and the index label, because
     * the same view may have been the "more" cell in an earlier bind.
     */
    private void bindCatalogItem(View view, @NonNull DownloadRecord record, DownloadItem info, boolean showNewIcon) {
        boolean isCurrent = isCurrentChapter(record);
        boolean locked = isLocked(record);
        view.findViewById(R.id.more).setVisibility(View.GONE);
        TextView catalogIndexText = (TextView) view.findViewById(R.id.catalog_index);
        TextView tvCatalogLockDesc = (TextView) view
                .findViewById(R.id.tv_catalog_vip_lock_desc);
        ImageView catalogDownloaded = (ImageView) view.findViewById(R.id.downloaded);
        catalogIndexText.setVisibility(View.VISIBLE);
        LinearLayout catalogLockLayout = (LinearLayout) view
                .findViewById(R.id.ll_catalog_vip_lock_container);
        ImageView catalogLockIcon = (ImageView) view
                .findViewById(R.id.iv_catlog_vip_lock);
        ImageView imgFreeState = (ImageView) view
                .findViewById(R.id.free_or_discount);
        if (isCurrent) {
            // The current chapter gets a highlighted background and text colour. Every other cell
            // gets the default ones.
            view.setBackgroundResource(R.drawable.c_);
            catalogIndexText
                    .setTextColor(context.getResources().getColor(R.color.txtcolor1));
        } else {
            view.setBackgroundResource(R.drawable.c4);
            catalogIndexText.setTextColor(context.getResources().getColor(R.color.detailbtntxtcolor4));
        }
        catalogIndexText.setText(record.getIndex());
        // The "downloaded" image follows isLocked, which is the record's marked flag.
        if (locked) {
            catalogDownloaded.setVisibility(View.VISIBLE);
        } else {
            catalogDownloaded.setVisibility(View.GONE);
        }
        // The lock container is hidden first, so any path in updateTagState that leaves it alone
        // ends with it hidden.
        catalogLockLayout.setVisibility(View.GONE);
        updateTagState(locked, info, record, tvCatalogLockDesc, catalogLockLayout,
                catalogLockIcon, imgFreeState);
        // The "new" badge needs both conditions: the cell is not the current chapter, and it is
        // the newest chapter published within three days.
        if (!isCurrent && isRecentlyUpdated(showNewIcon)) {
            view.findViewById(R.id.new_icon).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.new_icon).setVisibility(View.GONE);
        }
        // The record is stored as the tag because onClick's default branch reads it back to find
        // the chapter to open.
        view.setTag(record);
        view.setOnClickListener(this);
    }

    private boolean isCurrentChapter(@Nullable DownloadRecord record) {
        boolean isCurrent = false;
        // With no current chapter id, no cell is treated as current.
        if(TextUtils.isEmpty(currentChapterId)) {
            return false;
        }
        isCurrent = record != null ? TextUtils.equals(record.getChapterId(),
                currentChapterId) : false;
        return isCurrent;
    }

    private boolean isLocked(DownloadRecord record) {
        return record.isMarked();
    }

    private boolean isRecentlyUpdated(boolean isLatest) {
        // 3 * 24 * 3600 * 1000 is 259,200,000 ms (three days), which still fits in an int. The age
        // is measured from the app start time, not from the current clock.
        return isLatest ? ((AppConfig.START_TIME_MILLIS - comic.getLatestPublishTime()) < 3 * 24 * 3600 * 1000) : false;
    }

    @Override
    public void onClick(@NonNull View v) {
        int vId = v.getId();
        // Each id other than the three named ones is treated as a chapter cell, so any other view
        // that uses this listener must carry a DownloadRecord tag.
        if (vId == R.id.all_layout) {
            ((ComicDetailActivity)context).openDrawer();
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
        } else if (vId == R.id.close) {
            discountTipLayout.setVisibility(View.GONE);
            UserInfo userInfo = UserManager.getCurrentUser();
            if (userInfo != null) {
                // Stores that this user dismissed the tip, keyed by the user id, and
                // isCurrentUserMember reads the same key. With nobody logged in, the tip is only
                // hidden for now.
                CacheStore.putBoolean2(String.valueOf(userInfo.getUserId()), true);
            }
        } else if (vId == R.id.open_vip) {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
            if (CommonUtils.isLoggedIn()) {
                // A logged-in user goes to the pay screen, and anyone else is sent to login first,
                // with the result delivered to the hosting activity.
                ComicPayActivity.start(v.getContext(), 3, 15);
            } else {
                NewComicLoginActivity.start((Activity) context, 104);
            }
        } else {
            openChapter(((DownloadRecord) v.getTag()).getChapterId());
        }
    }

    /**
     * Opens the reader at the first chapter whose id matches. An id not in the list does nothing.
     */
    private void openChapter(String chapterId) {
        List<DownloadRecord> list = catalogInfo.getLeafItems();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DownloadRecord record = list.get(i);
            if (TextUtils.equals(record.getChapterId(), chapterId)) {
                AppConfig.openReader(((ComicDetailActivity) context), comic, record, 0);
                break;
            }
        }
    }

    /**
     * Linear search by chapter id that returns 0 when no chapter matches, so a missing id cannot
     * be told apart from the first chapter.
     */
    private int indexOfChapter(String chapterId) {
        List<DownloadRecord> list = catalogInfo.getLeafItems();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(chapterId, list.get(i).getChapterId())) {
                return i;
            }
        }
        return 0;
    }

    private void updateTagState(boolean locked, DownloadItem comicInfo, DownloadRecord record, TextView tvCatalogLockDesc,
            LinearLayout catalogLockLayout, ImageView catalogLockIcon, ImageView imgFreeState) {
        // If any view or data argument is null, the cell's tags are left unchanged.
        if (comicInfo != null && record != null && tvCatalogLockDesc != null && catalogLockLayout != null && catalogLockIcon != null
                && imgFreeState != null) {
            // Unlocked chargeable chapters in states 1 or 2 get a badge image, and those in states
            // 3 or 4 get a lock icon without text. These are the same states the discount tip
            // counts. All other chapters fall through to updateVipLock.
            if (!locked && CacheFiles.isChargeable(comicInfo, record)) {
                int state = record.getDownloadState();
                switch (state) {
                    case 1:
                        catalogLockLayout.setVisibility(View.GONE);
                        imgFreeState.setVisibility(View.VISIBLE);
                        imgFreeState.setImageResource(R.drawable.p5);
                        break;
                    case 2:
                        catalogLockLayout.setVisibility(View.GONE);
                        imgFreeState.setVisibility(View.VISIBLE);
                        imgFreeState.setImageResource(R.drawable.p3);
                        break;
                    case 3:
                        catalogLockLayout.setVisibility(View.VISIBLE);
                        imgFreeState.setVisibility(View.GONE);
                        tvCatalogLockDesc.setVisibility(View.GONE);
                        catalogLockIcon.setImageResource(R.drawable.a1w);
                        break;
                    case 4:
                        catalogLockLayout.setVisibility(View.VISIBLE);
                        imgFreeState.setVisibility(View.GONE);
                        tvCatalogLockDesc.setVisibility(View.GONE);
                        catalogLockIcon.setImageResource(R.drawable.a1w);
                        break;
                    default:
                        imgFreeState.setVisibility(View.GONE);
                        updateVipLock(locked, comicInfo, record, tvCatalogLockDesc, catalogLockLayout, catalogLockIcon);
                        break;
                }
            } else {
                imgFreeState.setVisibility(View.GONE);
                updateVipLock(locked, comicInfo, record, tvCatalogLockDesc, catalogLockLayout, catalogLockIcon);
            }
        }
    }

    /**
     * Turns the lock icon on, then decides the container's visibility. When isBaoyue is set and
     * the chapter is locked or not chargeable, a VIP user sees the described lock only on VIP
     * chapters, and a non-VIP user sees nothing. Chargeable unlocked chapters always show the
     * container without its description.
     */
    private void updateVipLock(boolean locked, DownloadItem comicInfo, DownloadRecord record, TextView tvCatalogLockDesc,
            LinearLayout catalogLockLayout, ImageView catalogLockIcon) {
        catalogLockIcon.setVisibility(View.VISIBLE);
        if (comicInfo.isBaoyue()) {
            if (locked || !CacheFiles.isChargeable(comicInfo, record)) {
                if (VipManager.getInstance().isVip()) {
                    if (record.isVip()) {
                        catalogLockLayout.setVisibility(View.VISIBLE);
                        tvCatalogLockDesc.setVisibility(View.VISIBLE);
                        catalogLockIcon.setImageResource(R.drawable.a1z);
                    }
                } else {
                    catalogLockLayout.setVisibility(View.GONE);
                }
            } else {
                catalogLockLayout.setVisibility(View.VISIBLE);
                tvCatalogLockDesc.setVisibility(View.GONE);
            }
        } else {
            if (locked || !CacheFiles.isChargeable(comicInfo, record)) {
                catalogLockLayout.setVisibility(View.GONE);
            } else {
                catalogLockLayout.setVisibility(View.VISIBLE);
                tvCatalogLockDesc.setVisibility(View.GONE);
            }
        }
    }


}
