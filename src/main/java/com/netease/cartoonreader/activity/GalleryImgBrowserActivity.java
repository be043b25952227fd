/*
 * Full-screen image viewer that pages through a list of image URLs and can save the page currently
 * shown to the public pictures directory. The static launchers put the URL list, start URL, start
 * index, gallery key and save metadata into the intent, and onCreate reads them back. With no
 * gallery key the list from the intent is shown at once; otherwise a request is sent through
 * SettingsManager and the list arrives in a SuccessMessageEvent matched by type and request id.
 * GalleryPagerAdapter builds one ImageFragment per URL and tracks the fragment on screen, so the
 * save button can copy that fragment's local image file.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity;
import app.core.BaseActivity2;
import app.core.CompatStubs;
import app.core.CommonUtils;
import androidx.fragment.app.FragmentPagerAdapter;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.ObjectRegistry;
import androidx.fragment.app.FragmentManager;
import app.core.SettingsManager;
import app.core.StringDecoder;
import app.core.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.browser.cacheimg.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryImgBrowserActivity extends BaseActivity2 {

    private String startUrl;
    private ArrayList<String> imageUrls;
    private int startIndex;
    private String sourceUrl;
    /**
     * Stays -1 until a request is sent; onEventMainThread compares each event's id with it, so
     * only the reply to the latest request fills the pager.
     */
    private int requestId = -1;

    private ViewPager viewPager;
    private LoadingStateContainer loadingContainer;
    private ImageView saveButton;
    private TextView indexText, totalText;

    /**
     * An empty key means the URL list came in the intent; otherwise the list is fetched.
     */
    private String galleryKey;
    /**
     * saveTitle and sourceUrl must both be non-empty for the extra CompatStubs call made after a
     * save.
     */
    private String saveTitle;
    private GalleryPagerAdapter adapter;

    /**
     * @param url 起始显示的图片链接
     */
    public static void start(@NonNull Context context, String url, String galleryKey) {
        // Single-image launch with a gallery key: no list is passed, so the list is fetched and
        // the page is found by matching url in findStartIndex.
        Intent intent = new Intent(context, GalleryImgBrowserActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), url);
        intent.putExtra(StringDecoder.decode(new byte[]{}), url);
        intent.putExtra(StringDecoder.decode(new byte[]{}), galleryKey);
        intent.putExtra(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        context.startActivity(intent);
    }

    /**
     * Both url and index are passed, but setupViewPager uses index only when url is empty; a
     * non-empty url wins and is searched for in the list.
     */
    public static void startWithList(@NonNull Context context, String url, ArrayList<String> imageUrls, int index) {
        Intent intent = new Intent(context, GalleryImgBrowserActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), url);
        intent.putStringArrayListExtra(StringDecoder.decode(new byte[]{}), imageUrls);
        intent.putExtra(StringDecoder.decode(new byte[]{}), index);
        intent.putExtra(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        context.startActivity(intent);
    }

    /**
     * Same as startWithList except the last extra is the literal "list".
     */
    public static void startWithListSource(@NonNull Context context, String url, ArrayList<String> imageUrls, int index) {
        Intent intent = new Intent(context, GalleryImgBrowserActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), url);
        intent.putStringArrayListExtra(StringDecoder.decode(new byte[]{}), imageUrls);
        intent.putExtra(StringDecoder.decode(new byte[]{}), index);
        intent.putExtra(StringDecoder.decode(new byte[]{}), "list");
        context.startActivity(intent);
    }

    /**
     * No url and no gallery key, so the viewer opens at once on the given index.
     */
    public static void startWithUrls(@NonNull Context context, ArrayList<String> imageUrls, int index) {
        Intent intent = new Intent(context, GalleryImgBrowserActivity.class);
        intent.putStringArrayListExtra(StringDecoder.decode(new byte[]{}), imageUrls);
        intent.putExtra(StringDecoder.decode(new byte[]{}), index);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ObjectRegistry.register(this);

        startUrl = getIntentString(StringDecoder.decode(new byte[]{}));
        galleryKey = getIntentString(StringDecoder.decode(new byte[]{}));
        saveTitle = getIntentString(StringDecoder.decode(new byte[]{}));
        imageUrls = getIntent().getStringArrayListExtra(StringDecoder.decode(new byte[]{}));
        // The start index defaults to 0 when the extra is absent.
        startIndex = getIntentInt(StringDecoder.decode(new byte[]{}), 0);
        sourceUrl = getIntentString(StringDecoder.decode(new byte[]{}));

        setContentView(R.layout.fd);

        // initViews has to run first, because requestImages and setupViewPager use the views it
        // looks up.
        initViews();
        requestImages();
    }

    private void initViews() {
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_container);
        loadingContainer.setDefaultListener(loadingListener);

        viewPager = (ViewPager) findViewById(R.id.gallery_view_pager_sample_gallery);
        indexText = (TextView) findViewById(R.id.img_index);
        totalText = (TextView) findViewById(R.id.img_num);
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(saveClickListener);
    }

    private void requestImages() {
        if (TextUtils.isEmpty(galleryKey)) {
            loadingContainer.hide();
            setupViewPager();
        } else {
            // The returned id is kept so the matching reply can be recognised later.
            requestId = SettingsManager.getInstance().sendStringX(galleryKey);
        }
    }

    /**
     * Position is shown 1-based: index 0 of 5 images gives "1" and "/5".
     */
    private void showPageIndex(int index) {
        indexText.setText(String.valueOf(index + 1));
        totalText.setText("/" + imageUrls.size());
    }


    /**
     * Both retry paths resend the request and replace requestId, so a late reply to an earlier
     * attempt fails the id check and is ignored.
     */
    @NonNull
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onNoNetworkRetry() {
            requestId = SettingsManager.getInstance().sendStringX(galleryKey);
            loadingContainer.showLoading();
        }

        @Override
        public void onLoadErrorRetry() {
            requestId = SettingsManager.getInstance().sendStringX(galleryKey);
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {
        }
    };

    /**
     * Events of any other type, or replies to another request, are dropped. The payload is cast
     * unchecked to the URL list.
     */
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        if (event.type != 478) {
            return;
        }

        if (requestId != event.id) {
            return;
        }

        loadingContainer.hide();
        imageUrls = (ArrayList<String>) event.data;
        setupViewPager();
    }


    private void setupViewPager() {
        // The save button is shown only once pages exist to save from.
        saveButton.setVisibility(View.VISIBLE);
        adapter = new GalleryPagerAdapter(imageUrls, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Example: startUrl "b" with list [a, b, c] gives index 1; with startUrl empty the
        // launcher's startIndex is used instead.
        int index = TextUtils.isEmpty(startUrl)
                ? startIndex : findStartIndex(imageUrls);

        viewPager.setCurrentItem(index);
        // The listener is attached after setCurrentItem, so the first index text is set by the
        // explicit showPageIndex call that follows.
        viewPager.setOnPageChangeListener(pageChangeListener);
        showPageIndex(index);
    }

    @NonNull
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showPageIndex(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Linear search for the first URL equal to startUrl; when none matches the viewer opens on the
     * first image.
     */
    private int findStartIndex(ArrayList<String> imagePaths) {
        for (int i = 0; i < imagePaths.size(); i++) {
            if (imagePaths.get(i).equals(startUrl)) {
                return i;
            }
        }
        return 0;
    }

    private void saveCurrentImage() {
        // Path and type come from the fragment currently on screen, as tracked by the adapter.
        String fromFile = adapter.getCurrentImagePath();
        int type = adapter.getCurrentImageType();
        // An empty path means the page has no loaded image file yet, so there is nothing to copy.
        if (TextUtils.isEmpty(fromFile)) {
            ToastUtils.showTextToast(this, getString(R.string.save_pic_fail));
            return;
        }
        File file = new File(fromFile);
        if (!file.exists()) {
            ToastUtils.showTextToast(this, getString(R.string.save_pic_fail));
            return;
        } else {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                String toFile = null;
                if (type == 0) {
                    // Type 1 gets a ".gif" name; the millisecond timestamp keeps repeated saves
                    // from overwriting one another.
                    toFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + StringDecoder.decode(new byte[]{}) + System.currentTimeMillis() + StringDecoder.decode(new byte[]{});
                } else if (type == 1) {
                    toFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + StringDecoder.decode(new byte[]{}) + System.currentTimeMillis() + ".gif";
                }
                File toDir = new File(toFile);
                File fileParent = toDir.getParentFile();
                // Missing parent folders are created before the output stream is opened.
                if (null != fileParent) {
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                }
                fis = new FileInputStream(file);
                fos = new FileOutputStream(toDir);
                int len = 0;
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at end of file.
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // Asks the media scanner to index the new file so it appears in gallery apps.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{toFile}, null, null);
                ToastUtils.showTextToast(this, getString(R.string.save_pic_success, toFile));
                // Success returns here; any exception during the copy falls through to the failure
                // toast after the streams are closed.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close.
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            ToastUtils.showTextToast(this, getString(R.string.save_pic_fail));
        }
    }

    @NonNull
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.save) {
                saveCurrentImage();

                // Runs after the save attempt whether or not the copy succeeded.
                if (!TextUtils.isEmpty(saveTitle) && !TextUtils.isEmpty(sourceUrl)) {
                    CompatStubs.resetAll(StringDecoder.decode(new byte[]{}), sourceUrl, saveTitle);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        ObjectRegistry.unregister(this);
        super.onDestroy();
    }

    /**
     * One gallery page: shows one image from a URL held in its arguments and exposes the local
     * file path and type recorded on its image view.
     */
    public static final class ImageFragment extends BaseActivity implements TouchImageView.OnTapListener {

        @NonNull
        public static ImageFragment newInstance(String imageUrl) {
            final ImageFragment f = new ImageFragment();
            final Bundle args = new Bundle();
            // The URL goes into the arguments bundle, where onCreateView reads it back under the
            // same key.
            args.putString(StringDecoder.decode(new byte[]{}), imageUrl);
            f.setArguments(args);
            return f;
        }

        /**
         * Returns the file path stored as a tag on the image view, and only once a drawable is
         * present; a page still loading gives null, which saveCurrentImage treats as a failure.
         */
        private String getImagePath() {
            TouchImageView imageview = ((TouchImageView) getView().findViewById(R.id.imageview));
            if (null != imageview && null != imageview.getDrawable()) {
                if (null != imageview.getTag(R.id.topic_gallery_img_file_path)) {
                    return (String) imageview.getTag(R.id.topic_gallery_img_file_path);
                }
            }
            return null;
        }

        /**
         * Falls back to 0 when the type tag is missing or not an Integer, so saving then takes the
         * type 0 branch.
         */
        private int getImageType() {
            TouchImageView imageview = ((TouchImageView) getView().findViewById(R.id.imageview));
            if (null != imageview) {
                if (null != imageview.getTag(R.id.topic_gallery_img_type)) {
                    if (imageview.getTag(R.id.topic_gallery_img_type) instanceof Integer) {
                        return (Integer) imageview.getTag(R.id.topic_gallery_img_type);
                    }
                }
            }
            return 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fe, null);
            TouchImageView img = (TouchImageView) v.findViewById(R.id.imageview);
            img.setOnTapListener(this);
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

            String imageUrl = getArguments().getString(StringDecoder.decode(new byte[]{}));
            // The progress bar is handed to the loader along with the image view.
            CommonUtils.loadImage(getActivity(), img, imageUrl, -1, -1, false, progressBar);

            return v;
        }

        /**
         * A tap on the image closes the whole viewer; the null check covers a fragment no longer
         * attached.
         */
        @Override
        public void onTap() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onDismiss() {

        }
    }

    /**
     * Pager adapter over the URL list. FragmentPagerAdapter calls getItem only for pages its
     * FragmentManager has not already created, and the pager reports the page on screen through
     * setPrimaryItem.
     */
    static final class GalleryPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> urls;
        private ImageFragment currentFragment;

        GalleryPagerAdapter(ArrayList<String> urls, FragmentManager pageHost) {
            super(pageHost);
            this.urls = urls;
        }

        @NonNull
        @Override
        public BaseActivity getItem(int position) {
            return getPageFragment(position);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @NonNull
        public ImageFragment getPageFragment(int position) {
            return ImageFragment.newInstance(urls.get(position));
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the fragment shown, which the two getCurrent methods below read.
            currentFragment = (ImageFragment) object;
        }

        @Nullable2
        public String getCurrentImagePath() {
            return currentFragment.getImagePath();
        }

        public int getCurrentImageType() {
            return currentFragment.getImageType();
        }
    }
}
