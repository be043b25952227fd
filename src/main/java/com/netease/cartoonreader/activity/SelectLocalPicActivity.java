/*
 * Lets the user pick images from the device's MediaStore image collection, first from an album
 * list and then from a four-column grid of one album's pictures, and returns the chosen paths to
 * the caller. The first loader, started from initViews, fills the album list with a synthetic
 * "all" entry in front. Clicking an album stores a selection filter and restarts the second
 * loader, which fills the picture grid. Selection changes arrive as LocalPicSelectEvent through
 * EventBus and become thumbnails in a horizontal strip, whose child count drives the done button.
 * Finishing, directly or after the image browser returns OK, puts the adapter's selected paths
 * into the result intent.
 */
package com.netease.cartoonreader.activity;

import app.core.AlbumAdapter;
import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.EventBus;
import app.core.FadeInAnimator;
import app.core.ImageBitmapListener;
import app.core.ImageLoadType;
import app.core.ImageLoader3;
import app.core.LocalPicAdapter;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.ResourceInfo;
import app.core.ShrinkOutEffect;
import app.core.AnimatorBuilder;
import app.core.ViewTransform;
import app.core.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.LocalPicSelectEvent;
import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives the loader result as a plain
 * Object.
 */
public class SelectLocalPicActivity extends BaseActivity2 implements LoaderManager.LoaderCallbacks {
    /**
     * These IDs tell the two cursor queries apart. onCreateLoader, dispatchLoadResult and
     * onLoaderReset all switch on them.
     */
    private static final int ALL_PICS_LOADER_ID = 0x01;
    private static final int ALBUM_LOADER_ID = 0x02;

    /**
     * Count of pictures already chosen before this screen opened, read from the intent only when
     * the extra is present. It is added to the strip's count in the done label and checked against
     * maxCount.
     */
    private int preSelectedCount;

    private View topTitle;
    private ImageView titleLeft;
    private TextView titleMiddle;

    private RelativeLayout middleLayout;

    private HorizontalScrollView selectedImgsScrollView;
    private LinearLayout imgsContainer;
    private ImageView picHolder;
    private TextView doneButton;

    private ListView albumList;
    private RecyclerView picList;

    private List<ResourceInfo> allPics;
    private List<ResourceInfo> albums;

    private LocalPicAdapter picAdapter;
    private AlbumAdapter albumAdapter;

    /**
     * Starts at -1, so the first album click never matches and always restarts the album loader.
     */
    private int currentAlbumIndex = -1;
    /**
     * Set once by initThumbScale. The album clone grows by this factor when flying into the grid,
     * and hidePicList shrinks by its reciprocal.
     */
    private float thumbScale;
    private int itemSpacing;
    /**
     * thumbLeft and thumbTop hold the clicked album thumbnail's position in middleLayout
     * coordinates, so hidePicList can fly the clone back to the same spot.
     */
    private int thumbLeft;
    private int thumbTop;

    // select count limit
    private int maxCount;

    /**
     * Null together with albumSelectionArgs means the album loader runs unfiltered. selectAlbum
     * sets both before restarting the loader, and onCreateLoader reads them.
     */
    @Nullable2
    private String albumSelection;
    @Nullable2
    private String[] albumSelectionArgs;
    private String sortOrder;

    /**
     * Built with a white background on each album click, but only added to middleLayout by
     * hidePicList, which removes it again at the end of its animation.
     */
    private ImageView flyingImage;
    /**
     * Drawable of the last clicked album thumbnail, reused by hidePicList for the return
     * animation.
     */
    private Drawable thumbDrawable;

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object cursor) {
        // The cast assumes every loader this activity creates yields a Cursor, which holds for
        // both IDs built in onCreateLoader.
        dispatchLoadResult(loader, (Cursor) cursor);
    }

    /**
     * Casts the context to Activity, so passing any other Context throws ClassCastException. The
     * result comes back to the caller's onActivityResult with requestCode.
     */
    public static void startForResult(@NonNull Context context, int requestCode, int maxCount) {
        final Intent intent = new Intent(context, SelectLocalPicActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), maxCount);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Context overload but needs no cast.
     */
    public static void startForResult(@NonNull Activity activity, int requestCode, int maxCount) {
        final Intent intent = new Intent(activity, SelectLocalPicActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here lets onEventMainThread receive selection events; onDestroy unregisters.
        // preSelectedCount and maxCount are read before initViews because it uses both for the
        // done label and the adapter limits.
        super.onCreate(savedInstanceState);
        EventBus.register(this);
        CommonUtils.init(this);

        if (getIntent().hasExtra(ByteStringDecoder.decode(new byte[]{}))) {
            preSelectedCount = getIntExtra(ByteStringDecoder.decode(new byte[]{}), 0);
        }

        // get limit
        maxCount = getIntExtra(ByteStringDecoder.decode(new byte[]{}), 12);

        // The layout must exist before initViews looks up its views. maxCount falls back to 12,
        // and picClickListener compares against 12 to pick the browser launch variant.
        setContentView(R.layout.b2);
        initViews();
    }

    /**
     * Looks up the views, builds the strip, album list and grid, then starts the loader whose
     * cursor ends up in loadAlbums. The done button starts disabled until the strip holds at least
     * one picture.
     */
    private void initViews() {
        topTitle = findViewById(R.id.top_title);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleMiddle.setText(R.string.topic_select_local_pic_album);
        titleLeft.setOnClickListener(clickListener);

        middleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
        selectedImgsScrollView = (HorizontalScrollView) findViewById(R.id.selected_imgs_scrollview);
        imgsContainer = (LinearLayout) findViewById(R.id.imgs_container);
        picHolder = (ImageView) findViewById(R.id.pic_holder);
        doneButton = (TextView) findViewById(R.id.done);
        doneButton.setOnClickListener(clickListener);
        doneButton.setText(String.format(getString(R.string.topic_select_local_pic_done), preSelectedCount));
        doneButton.setEnabled(false);

        albumList = (ListView) findViewById(R.id.album_list);
        // An empty BitmapDrawable draws nothing, so tapped album rows get no selector highlight.
        albumList.setSelector(new BitmapDrawable(getResources()));
        albumList.setOnItemClickListener(albumClickListener);

        picList = (RecyclerView) findViewById(R.id.pic_list);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        picList.setLayoutManager(manager);
        // The decoration receives a quarter of R.dimen.mf and spreads it across the four columns,
        // as shown in GridSpacingItemDecoration.
        picList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.mf) / 4));

        allPics = new ArrayList<>();
        albums = new ArrayList<>();
        picAdapter = new LocalPicAdapter(SelectLocalPicActivity.this, allPics);
        picAdapter.setLimits(maxCount, preSelectedCount);
        picAdapter.setItemClickListener(picClickListener);
        picList.setAdapter(picAdapter);

        // restartLoader drops any earlier loader with this ID and queries again.
        getLoaderManager().restartLoader(ALL_PICS_LOADER_ID, null, SelectLocalPicActivity.this);
        initThumbScale();
    }

    /**
     * Example: widthPixels 1080 and mf 12 give listWidth 1080 - 36 = 1044. With mg 60 the scale is
     * 1044 / 240 = 4.35.
     */
    private void initThumbScale() {
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.mg);
        int col = 4;
        int listWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.mf) * (col - 1);

        thumbScale = listWidth * 1.0f / (itemSpacing * col);
    }

    /**
     * Runs at the end of the fly-in animation. Picking the same album again only shows the grid
     * and skips the reload.
     */
    private void selectAlbum(int position) {
        if (currentAlbumIndex == position) {
            showPicList();
            return;
        }

        currentAlbumIndex = position;
        ResourceInfo album = albums.get(position);
        String albumName = album.name;
        titleMiddle.setText(album.name);
        // Both the index and the label must match the synthetic entry that loadAlbums puts at
        // position 0 before the filter is cleared. Any other album filters by its name as the
        // selection argument.
        if (position == 0 && albumName.equals(getString(R.string.topic_select_local_pic_all))) {
            // load all
            albumSelection = null;
            albumSelectionArgs = null;
        } else {
            // load specified album
            albumSelection = ByteStringDecoder.decode(new byte[]{});
            albumSelectionArgs = new String[]{album.name};
        }

        // The filter fields must already be set here, because onCreateLoader reads them while
        // building the album loader.
        getLoaderManager().restartLoader(ALBUM_LOADER_ID, null, SelectLocalPicActivity.this);
        showPicList();
    }

    /**
     * The result holds only what picAdapter reports as selected, and it is returned with
     * RESULT_OK.
     */
    private void finishWithSelection() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ByteStringDecoder.decode(new byte[]{}), picAdapter.getSelectedPaths());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The two lists are shown one at a time. Back and the title's left button check picList's
     * visibility to choose between animating back and finishing.
     */
    private void showAlbumList() {
        albumList.setVisibility(View.VISIBLE);
        picList.setVisibility(View.GONE);
    }

    private void showPicList() {
        picList.setVisibility(View.VISIBLE);
        albumList.setVisibility(View.GONE);
    }

    @Nullable2
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case ALL_PICS_LOADER_ID: {
                String[] projection = new String[]{ByteStringDecoder.decode(new byte[]{}), "",
                        ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{})};
                String selection = ByteStringDecoder.decode(new byte[]{});
                String order = ByteStringDecoder.decode(new byte[]{});

                loader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, order);
            }
            break;

            case ALBUM_LOADER_ID: {
                String[] projection = new String[]{"", ByteStringDecoder.decode(new byte[]{})};
                // Stored in a field as well as passed to the loader.
                sortOrder = ByteStringDecoder.decode(new byte[]{});
                loader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, albumSelection, albumSelectionArgs, sortOrder);
            }
            break;
        }

        return loader;
    }

    /**
     * Results cross over by design of the switch: the ALL_PICS cursor feeds the album list, and
     * the ALBUM cursor feeds the picture grid.
     */
    public void dispatchLoadResult(@NonNull Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case ALL_PICS_LOADER_ID:
                loadAlbums(data);
                break;

            case ALBUM_LOADER_ID:
                loadPics(data);
                break;
        }
    }

    /**
     * Each row becomes one album entry with name, timestamp, cover url and count. A synthetic
     * "all" entry is then put in front with the summed count. Example: rows with counts 5 and 3
     * give [all(8), first(5), second(3)]. A null or empty cursor leaves the previous list in
     * place.
     */
    private void loadAlbums(@Nullable2 Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }

        albums.clear();
        ResourceInfo fake = new ResourceInfo();
        int totalCount = 0;
        while (cursor.moveToNext()) {
            ResourceInfo album = new ResourceInfo();
            album.name = cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})));
            album.timestamp = cursor.getLong(cursor.getColumnIndex(""));
            album.url = cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})));
            album.count = cursor.getInt(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})));
            totalCount += album.count;

            // The list was cleared and the synthetic entry is added only after the loop, so this
            // is true only on the first row. The "all" entry takes its cover and timestamp from
            // that row.
            if (albums.size() == 0) {
                fake.name = getString(R.string.topic_select_local_pic_all);
                fake.url = album.url;
                fake.timestamp = album.timestamp;
            }

            albums.add(album);
        }

        cursor.close();

        fake.count = totalCount;
        // Inserting at index 0 lets selectAlbum recognize this entry by position 0.
        albums.add(0, fake);
        // A fresh adapter is made on each load rather than notifying the old one.
        albumAdapter = new AlbumAdapter(SelectLocalPicActivity.this, albums);
        albumList.setAdapter(albumAdapter);
    }

    /**
     * Refills allPics in place. This is the same list instance handed to picAdapter, so
     * notifyDataSetChanged is enough to redraw the grid. A null, closed or empty cursor leaves the
     * current grid unchanged.
     */
    private void loadPics(@Nullable2 Cursor cursor) {
        if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
            return;
        }

        allPics.clear();
        while (cursor.moveToNext()) {
            ResourceInfo pic = new ResourceInfo();
            pic.timestamp = cursor.getLong(cursor.getColumnIndex(""));
            pic.url = cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})));
            allPics.add(pic);
        }

        cursor.close();
        picAdapter.notifyDataSetChanged();
    }

    /**
     * No-op: both lists keep their last data when a loader is reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        switch (loader.getId()) {
            case ALL_PICS_LOADER_ID:

                break;

            case ALBUM_LOADER_ID:
                break;
        }
    }

    /**
     * The event carries the path, the selected flag, the grid index and the load type. A selected
     * picture gets a 40dp strip thumbnail tagged with its grid index, with its path stored as the
     * content description that removeSelectedPic matches on. Only FULL events change the adapter's
     * selection set and redraw the grid cell here. Other types only update the strip.
     */
    public void onEventMainThread(@NonNull LocalPicSelectEvent event) {
        final String path = event.path;
        boolean selected = event.selected;
        int position = event.index;
        ImageLoadType type = event.type;


        if (selected) {
            int thumbnailSize = CommonUtils.dpToPx(this, 40.0f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
            lp.leftMargin = CommonUtils.dpToPx(this, 8.0f);
            final ImageView thumbView = new ImageView(this);
            thumbView.setTag(position);
            thumbView.setContentDescription(path);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Inserting before the last child keeps that trailing view at the end, which
            // updateDoneState relies on when it subtracts one.
            imgsContainer.addView(thumbView, imgsContainer.getChildCount() - 1, lp);

            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a strip thumbnail shrinks it for 300ms, then drops it from the strip
                    // and the adapter. The grid cell is redrawn only if the tagged index still
                    // holds the same path, since the grid may since hold another album.
                    new AnimatorBuilder(new ShrinkOutEffect()).setDuration(300L).
                            addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    removeSelectedPic(path);
                                    picAdapter.removeSelected(path);
                                    int position = (int) thumbView.getTag();
                                    ResourceInfo info = position < allPics.size() ? allPics.get(position) : null;
                                    if (info != null && info.url.equals(path)) {
                                        picAdapter.notifyItemChanged(position);
                                    }
                                }
                            })
                            .animateView(thumbView);
                }
            });

            loadThumbnail(thumbView, path, thumbnailSize);
        } else {
            removeSelectedPic(path);
        }

        if (type == ImageLoadType.FULL) {
            if (selected) {
                picAdapter.addSelected(path);
            } else {
                picAdapter.removeSelected(path);
            }
            picAdapter.notifyItemChanged(position);
        }

        updateDoneState();

        // The 100ms delay lets the strip lay out the added thumbnail before scrolling to its right
        // end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedImgsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 100L);
    }

    /**
     * Removes only the first child whose content description equals the path. The done state is
     * refreshed even when nothing matched.
     */
    private void removeSelectedPic(@NonNull String path) {
        for (int i = 0; i < imgsContainer.getChildCount(); i++) {
            final View child = imgsContainer.getChildAt(i);
            if (path.equals((String) child.getContentDescription())) {
                imgsContainer.removeViewAt(i);
                break;
            }
        }
        updateDoneState();
    }

    /**
     * Example: maxCount 12, preSelectedCount 3 and five strip children give selectedCount 4, a
     * label of 7 and remaining 5, so done is enabled and picHolder shows. At nine selected,
     * remaining is 0 and picHolder is hidden.
     */
    private void updateDoneState() {
        int selectedCount = imgsContainer.getChildCount() - 1;
        int remainingCount = maxCount - (preSelectedCount + selectedCount);
        doneButton.setText(String.format(getString(R.string.topic_select_local_pic_done), preSelectedCount + selectedCount));

        if (selectedCount > 0) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }

        if (remainingCount <= 0) {
            picHolder.setVisibility(View.GONE);
        } else {
            picHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads asynchronously at thumbnail size. A null bitmap leaves the view blank; a bitmap is set
     * and faded in over 300ms.
     */
    private void loadThumbnail(final ImageView thumbnail, String path, int thumbnailSize) {
        ImageLoader3.getInstance().load(path, thumbnail, thumbnailSize, ImageLoadType.THUMBNAIL, new ImageBitmapListener() {
            @Override
            public void onBitmapLoaded(@NonNull ImageView imageView, @Nullable2 Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    new AnimatorBuilder(new FadeInAnimator()).setDuration(300L).animateView(imageView);
                }
            }
        });

    }

    /**
     * Ignores out-of-range positions. Otherwise it passes every url in the current grid, opening
     * at the tapped index, to the browser with request code 17. When maxCount is the default 12
     * the shorter launcher is used; otherwise maxCount is passed as well.
     */
    @NonNull
    private LocalPicAdapter.OnItemClickListener picClickListener = new LocalPicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (position >= 0 && position < allPics.size()) {
                ArrayList<String> paths = new ArrayList<>();
                for (ResourceInfo pic : allPics) {
                    paths.add(pic.url);
                }
                if (maxCount == 12) {
                    LocalImgBrowserActivity.startForResult(SelectLocalPicActivity.this, 17, paths,
                            picAdapter.getSelectedPaths(), position, preSelectedCount);
                } else {
                    LocalImgBrowserActivity.startForResultWithExtra(SelectLocalPicActivity.this, 17, paths,
                            picAdapter.getSelectedPaths(), position, preSelectedCount, maxCount);
                }
            }
        }
    };

    /**
     * Places a clone of the tapped album's thumbnail at the same window position inside
     * middleLayout. It then animates the clone for 400ms from there, growing by thumbScale. At the
     * end it selects the album and removes the clone.
     */
    @NonNull
    private AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            View child = view;
            final ImageView thumbnailView = (ImageView) child.findViewById(R.id.album_thumbnail);

            thumbDrawable = thumbnailView.getDrawable();

            // add a clone of the album thumbnail
            final ImageView thumbnail = new ImageView(SelectLocalPicActivity.this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setImageDrawable(thumbDrawable);

            flyingImage = new ImageView(SelectLocalPicActivity.this);
            flyingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            flyingImage.setBackgroundColor(getResources().getColor(R.color.bg_color_ffffff));

            final int loc[] = new int[2];
            thumbnailView.getLocationInWindow(loc);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(thumbnailView.getMeasuredWidth(), thumbnailView.getMeasuredHeight());
            lp.leftMargin = loc[0];
            thumbLeft = loc[0];
            int titleHeight = topTitle.getHeight();
            // From API 21 only the title height is subtracted. Older versions also subtract the
            // visible frame's top, the status bar height, to get middleLayout coordinates.
            if (Build.VERSION.SDK_INT >= 21) {
                lp.topMargin = loc[1] - titleHeight;
                thumbTop = loc[1] - titleHeight;
            } else {
                // get status bar height
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                lp.topMargin = loc[1] - titleHeight - rect.top;
                thumbTop = loc[1] - titleHeight - rect.top;
            }

            flyingImage.setLayoutParams(lp);
            middleLayout.addView(thumbnail, lp);

            // The tapped position is saved in thumbLeft and thumbTop so hidePicList can return to
            // it.
            ViewTransform transform = new ViewTransform(thumbLeft, thumbTop, 0, 0, thumbScale);
            new AnimatorBuilder(transform).setDuration(400L).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    selectAlbum(position);
                    middleLayout.removeView(thumbnail);
                }
            }).animateView(thumbnail);
        }
    };

    /**
     * Done shows the max-count tip instead of finishing when preSelectedCount already equals
     * maxCount. The title's left button behaves like back.
     */
    @Nullable2
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.done:
                    if (preSelectedCount == maxCount) {
                        ToastUtils.showTextToast(SelectLocalPicActivity.this, getString(R.string.topic_select_local_pic_max_tip, maxCount));
                    } else {
                        finishWithSelection();
                    }
                    break;

                case R.id.title_left:
                    if (picList.getVisibility() == View.VISIBLE) {
                        hidePicList();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the grid is showing, back animates to the album list instead of leaving the
        // activity.
        if (picList.getVisibility() == View.VISIBLE) {
            hidePicList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Needs the grid's first child for the clone size, so with an empty grid it returns without
     * switching lists. The clone starts centred; for example a 1080px-wide screen and a 250px
     * child give left (1080 - 250) / 2 = 415. It flies to thumbLeft/thumbTop, scaling by 1 /
     * thumbScale over 300ms.
     */
    private void hidePicList() {
        final View child = picList.getChildAt(0);
        if (child == null) {
            return;
        }

        final ImageView thumbnail = new ImageView(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageDrawable(thumbDrawable);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(child.getMeasuredWidth(), child.getMeasuredHeight());
        int tempThumbLeft = (getResources().getDisplayMetrics().widthPixels - child.getMeasuredWidth()) / 2;
        int tempThumbTop = (getResources().getDisplayMetrics().heightPixels - topTitle.getHeight() - child.getMeasuredHeight()) / 2;
        lp.leftMargin = tempThumbLeft;
        lp.topMargin = tempThumbTop;
        middleLayout.addView(thumbnail, lp);
        // flyingImage goes in at index 1 of middleLayout and is removed when the animation ends.
        middleLayout.addView(flyingImage, 1);

        ViewTransform transform = new ViewTransform(tempThumbLeft, tempThumbTop, thumbLeft, thumbTop, 1.0f / thumbScale);
        new AnimatorBuilder(transform).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The album list appears as the animation starts, so the clone flies over it.
                showAlbumList();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                middleLayout.removeView(flyingImage);
                middleLayout.removeView(thumbnail);
                titleMiddle.setText(R.string.topic_select_local_pic_album);
            }
        }).setDuration(300L).animateView(thumbnail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the browser (request 17) finishes this screen. The returned
        // intent is not read; the adapter's current selection is sent instead.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 17:
                finishWithSelection();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * Adds offsets for a four-column grid, with the column taken as adapter position mod 4, so it
     * matches the GridLayoutManager's span of 4. With spacing 3, columns get left/right of 0/9,
     * 3/6, 6/3 and 9/0. That makes every gap between neighbours 12 (4 × spacing), and each row
     * gets a bottom offset of 12.
     */
    static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int column;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            column = parent.getChildAdapterPosition(view) % 4;

            switch (column) {
                case 0:
                    outRect.set(0, 0, spacing * 3, spacing * 4);
                    break;
                case 1:
                    outRect.set(spacing, 0, spacing * 2, spacing * 4);
                    break;
                case 2:
                    outRect.set(spacing * 2, 0, spacing, spacing * 4);
                    break;
                case 3:
                    outRect.set(spacing * 3, 0, 0, spacing * 4);
                    break;
            }
        }
    }
}
