/*
 * Builds the home screen's book list and a web page that slides down over it, and handles the
 * payment and share requests that page makes. Book data comes back through onEventMainThread
 * events and is matched to the request by requestId or loadType. applyHomeData then rebuilds the
 * adapter, and refreshHomeList appends later pages. Once both the book data and a game list have
 * arrived, a game row is inserted into the list; the loadFlags bits track which of the two has
 * arrived. When the data carries a drop banner link, pulling past a threshold animates a
 * ComicWebView container into view. URLs that page opens are routed by webClient to purchase, pay
 * or close actions, and pay and share results are reported back into the page through
 * ScriptRunner.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.GenderChangeEvent;
import com.valtazo.util.QQPayResultEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.WXPayResultEvent;
import com.valtazo.util.WapShareEvent;
import com.netease.avg.sdk.bean.GameBean;
import com.netease.avg.sdk.inteface.OnLoadGameListener;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicHomeActivity;
import com.netease.cartoonreader.activity.ComicSearchActivity;
import com.netease.cartoonreader.activity.FullScreenVideoPlayActivity;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.cartoonreader.view.HomeRecBanner;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullLinearLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.netease.cartoonreader.transaction.data.AvgToggle;
import com.netease.cartoonreader.transaction.data.ControlInfo;
import com.wm.netease.skin.view.SkinImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeFragment extends BaseLoadActivity {
   /**
    * Bit set in loadFlags once the game list has arrived. The code uses the literal 1 rather than
    * this name.
    */
   private static final int FLAG_GAME_LOADED = 0x01;
   /**
    * Bit set in loadFlags once home data has been applied. It equals 16, the literal the code
    * tests.
    */
   private static final int FLAG_REC_LOADED = 0x10;
   /**
    * Pay-type code for PayTask; handlePayUrl and the pay-channel branch in webClient compare
    * against the literal 50.
    */
   private static final int PAY_TYPE_ALIPAY = 50;
   private static final int PAY_TYPE_WECHAT = 51;
   private static final int PAY_TYPE_QQ = 55;
   /**
    * Static, so the order number from the last parsed pay URL outlives this instance. The three
    * result paths read it back when a payment result arrives.
    */
   private static String payOrderNo;

   private ImageView titleLeftView;
   private ImageView loadingImage;
   @Nullable
   private GifHandler gifHandler;
   private PullToRefreshRecyclerView refreshView;
   private LoadingStateContainer loadingContainer;
   private ImageView recImage;
   private ImageView recCloseView;
   private ImageView titleCloseView;
   private View topView1;
   private View topView2;
   private SkinImageView genderView;
   private SkinImageView searchView;
   @Nullable
   private RelativeLayout webContainer;
   @Nullable
   private ComicWebView webView;
   private ViewStub h5Stub;
   private TextView pullTipView;
   private View homeTopBar;
   private String pullStateText1;
   private String pullStateText2;
   private String pullStateText3;
   private boolean hasDropBanner;
   private String webUrl;
   private boolean needRefresh;
   private boolean pullRefreshed;
   private boolean loadingAnimRunning;
   private HomeData homeData;
   private boolean loadingMore;
   @Nullable
   private String nextPage;
   private HomeAdapter adapter;
   private boolean firstPullDone;
   private List<BookSection> items;
   private PullLinearLayoutManager layoutManager;
   /**
    * Negative screen height, so that translating webContainer by this value places it fully above
    * the screen. The slide-in animates from here to 0.
    */
   private int webTranslateOffset;
   /**
    * True while the slide-in animation runs. It blocks closeWebPage and a second slide-in until
    * onAnimationEnd clears it.
    */
   private boolean navigating;
   private boolean webShowing;
   private boolean pendingGenderChange;
   private int touchSlop;
   private boolean scrollDirty;
   @NonNull
   private ScrollDirectionContract.ScrollDirection scrollDirection;
   private int lastFirstPos;
   private int lastTop;
   /**
    * Pull stage, 0 to 2, chosen in onPull from the pull offset. Only stage 2 opens the web page on
    * release.
    */
   private int pullState;
   private String sharePicUrl;
   private boolean h5Loaded;
   private DownloadItem layerRec;
   private boolean recVisible;
   private String pendingShareType;
   private int webErrorCode;
   private DownloadItem dropBanner;
   private AvgToggle avgConfig;
   /**
    * Bit mask: 1 means the game list arrived, 16 means the home data was applied. The game row is
    * inserted only once both bits are set.
    */
   private int loadFlags;
   private BookSection gameItem;
   private int loadType;
   private boolean isScrolling;
   private int scrollCount;
   private String shareText;
   private String shareTitle;
   private String shareContent;
   private String shareThumb;
   private String shareLink;
   /**
    * Id of the list request in flight; -1 means none. Success and error events whose requestId
    * differs are ignored, and refreshHome does nothing while a request is pending.
    */
   private int requestId;
   private String dropBannerLink;
   private String shareUrl;
   private String payStatus;
   private long visibleStartTime;
   @Nullable
   private ShareMenu sharePopup;
   private PayHandler payHandler;
   Cancellable subscription;

   /**
    * requestId starts at -1, so the first refreshHome is not treated as already loading.
    */
   public HomeFragment() {
      this.requestId = -1;
      this.scrollDirection = ScrollDirectionContract.ScrollDirection.DOWN;
   }

   /**
    * Shows or hides the floating recommendation image from layerRec. A cover ending in .gif or
    * .GIF is decoded and handed to gifHandler, which animates it frame by frame. Any other cover
    * is loaded as a still image. Nothing changes when layerRec is null or has an empty cover.
    */
   private void updateRecBanner() {
      if (this.layerRec != null && !TextUtils.isEmpty(this.layerRec.getCover())) {
         // The flag read here is keyed by buildRecKey, which is the same key the rec_close click
         // writes.
         this.recVisible = CacheStore.getFlagFromString(this.buildRecKey());
         if (this.recVisible) {
            this.recImage.setVisibility(View.VISIBLE);
            this.recCloseView.setVisibility(View.VISIBLE);
            String cover = this.layerRec.getCover();
            if (!cover.endsWith(".gif") && !cover.endsWith(".GIF")) {
               ImageLoader2.loadImage(this.recImage, cover, -1);
            } else {
               ImageLoader2.loadGif(this.getActivity(), cover, new GifLoadListener() {
                  @Override
                  public void onUiGetGif(@NonNull GifResult result) {
                     try {
                        HomeFragment.GifHolder holder = new HomeFragment.GifHolder();
                        holder.frameIndex = 0;
                        holder.gif = new GifDrawable(result.getDecoder().getData());
                        // The first message starts the loop in GifHandler, which then keeps
                        // re-posting the same holder to itself.
                        Message message = HomeFragment.this.gifHandler.obtainMessage();
                        message.obj = holder;
                        HomeFragment.this.gifHandler.sendMessage(message);
                     } catch (IOException e) {
                        Logger5.log(uce1c.뒯(new byte[]{}), uce1c.뒯(new byte[]{}));
                     }

                  }
               });
            }
         } else {
            this.recImage.setVisibility(View.GONE);
            this.recCloseView.setVisibility(View.GONE);
         }
      }

   }

   /**
    * Reads layerRec from the latest homeData and, if the stored flag allows, loads the cover as a
    * bitmap. After the bitmap is set, bannerRunnable is scheduled 1 s later and then wobbles the
    * image every 5 s. When recVisible is false, the views keep their current visibility.
    */
   private void loadRecImage() {
      this.layerRec = this.homeData.layerRec;
      if (this.layerRec != null && !TextUtils.isEmpty(this.layerRec.getCover())) {
         this.recVisible = CacheStore.getFlagFromString(this.buildRecKey());
         if (this.recVisible) {
            this.recImage.setVisibility(View.VISIBLE);
            this.recCloseView.setVisibility(View.VISIBLE);
            String cover = this.layerRec.getCover();
            ImageLoader2.loadTransformedBitmapCallback(this.recImage, cover, -1, new BitmapCallback() {
               @Override
               public void onUiGetImage(Bitmap bitmap) {
                  HomeFragment.this.recImage.setImageBitmap(bitmap);
                  ActivityTracker.getHandler().postDelayed(HomeFragment.this.bannerRunnable, 1000L);
               }
            });
         }

      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registers for the onEventMainThread callbacks below; onDestroy unregisters.
      ObjectRegistry.register(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.f5, container, false);
      this.initViews(view);
      return view;
   }

   /**
    * Wires up every view from the inflated layout. It also sends the first list request, whose id
    * goes to loadType rather than requestId. A null view leaves all fields unset.
    */
   private void initViews(@Nullable View view) {
      if (view != null) {
         // flag31 is the stored gender toggle. It selects the gender icon state and is passed to
         // the first request.
         boolean gender = CacheStore.flag31();
         this.items = new ArrayList<>();
         // A 10 dp threshold the scroll listener uses so that small finger jitter does not flip
         // the top bar.
         this.touchSlop = CommonUtils.dpToPx(this.getContext(), 10.0F);
         this.pullStateText1 = this.getString(R.string.home_pull_state_1);
         this.pullStateText2 = this.getString(R.string.home_pull_state_2);
         this.pullStateText3 = this.getString(R.string.home_pull_state_3);
         this.homeTopBar = view.findViewById(R.id.home_top_bar);
         this.topView1 = view.findViewById(R.id.top1);
         this.topView2 = view.findViewById(R.id.top2);
         this.genderView = (SkinImageView)view.findViewById(R.id.change_gender);
         this.genderView.setSelected(gender);
         this.genderView.setOnClickListener(this.clickListener);
         this.searchView = (SkinImageView)view.findViewById(R.id.search);
         this.searchView.setOnClickListener(this.clickListener);
         this.loadingContainer = (LoadingStateContainer)view.findViewById(R.id.loading_state_container);
         this.loadingContainer.setDefaultListener(this.loadingStateListener);
         this.refreshView = (PullToRefreshRecyclerView)view.findViewById(R.id.rec_recyclerview);
         this.setupRecyclerView();
         this.h5Stub = (ViewStub)view.findViewById(R.id.h5_stub);
         // These views are looked up inside refreshView, because the pull header is part of the
         // pull-to-refresh widget rather than this layout.
         this.loadingImage = (ImageView)this.refreshView.findViewById(R.id.pull_to_refresh_image_2);
         this.pullTipView = (TextView)this.refreshView.findViewById(R.id.pull_tip);
         this.recImage = (ImageView)view.findViewById(R.id.rec_img);
         this.recImage.setOnClickListener(this.clickListener);
         this.recCloseView = (ImageView)view.findViewById(R.id.rec_close);
         this.recCloseView.setOnClickListener(this.clickListener);
         this.gifHandler = new GifHandler(this);
         // Its response is told apart from later reloads by comparing event.requestId with
         // loadType in the SuccessMessageEvent handler.
         this.loadType = ScoreManager.getInstance().sendBooleanB(gender);
      }
   }

   /**
    * Inflates the web page stub and parks the container above the visible screen. From API 21 the
    * full display height is used. Below that, the top of the visible frame is added back. For
    * example, with height 1920 and frame.top 60, the offset is -1860.
    */
   private void initWebView() {
      this.webContainer = (RelativeLayout)this.h5Stub.inflate();
      this.titleLeftView = (ImageView)this.webContainer.findViewById(R.id.title_left);
      this.titleLeftView.setOnClickListener(this.clickListener);
      this.titleCloseView = (ImageView)this.webContainer.findViewById(R.id.title_close);
      this.titleCloseView.setOnClickListener(this.clickListener);
      this.webView = (ComicWebView)this.webContainer.findViewById(R.id.webview);
      this.webView.init();
      if (Build.VERSION.SDK_INT >= 21) {
         this.webTranslateOffset = -this.getResources().getDisplayMetrics().heightPixels;
      } else {
         Rect frame = new Rect();
         this.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
         this.webTranslateOffset = -this.getResources().getDisplayMetrics().heightPixels + frame.top;
      }

      this.webContainer.setTranslationY((float)this.webTranslateOffset);
   }

   private void setupRecyclerView() {
      this.refreshView.setHasFixedSize(true);
      // The refreshable view is the inner RecyclerView. Each later call that casts
      // getRefreshableView relies on this.
      this.layoutManager = new PullLinearLayoutManager(this.getActivity(), (RecyclerView)this.refreshView.getRefreshableView());
      this.layoutManager.setOrientation(1);
      this.refreshView.setLayoutManager(this.layoutManager);
      ((RecyclerView)this.refreshView.getRefreshableView()).addItemDecoration(new DividerDecoration());
      this.refreshView.setOnRefreshListener(this.refreshListener);
      this.refreshView.setOnLoadingListener(this.loadingListener);
      ((RecyclerView)this.refreshView.getRefreshableView()).addOnScrollListener(this.scrollListener);
      ((RecyclerView)this.refreshView.getRefreshableView()).addOnScrollListener(this.pageScrollListener);
      this.refreshView.setOnPullListener(this.pullListener);
      this.setupExposure();
   }

   /**
    * Hooks exposure tracking only when the inner RecyclerView implements ExposureTrackable. Header
    * positions are always reported. Other rows are reported only while tab 0 of ComicHomeActivity
    * is current, and a row's style goes with its text to reportShow.
    */
   private void setupExposure() {
      RecyclerView recyclerView = (RecyclerView)this.refreshView.getRefreshableView();
      if (recyclerView instanceof ExposureTrackable) {
         ExposureTrackable trackable = (ExposureTrackable)recyclerView;
         trackable.setExposureDetector(new StickyHeaderHelper());
         trackable.setExposureListener(new ExposureListener() {
            @Override
            public void onExposure(View view, int position) {
               if (HomeFragment.this.adapter.isHeaderPosition(position)) {
                  CompatStubs.resetAll(uce1c.뒯(new byte[]{}), String.valueOf(position));
               } else {
                  if (!HomeFragment.this.isHomeTab()) {
                     return;
                  }

                  BookSection section = HomeFragment.this.adapter.getItem(position);
                  if (section != null) {
                     ClickStats.reportShow(uce1c.뒯(new byte[]{}), uce1c.뒯(new byte[]{}), section.text, uce1c.뒯(new byte[]{}), "" + section.style);
                  }

                  CompatStubs.resetAll(uce1c.뒯(new byte[]{}), String.valueOf(position));
               }

            }
         });
      }

   }

   private boolean isHomeTab() {
      // Casts the context to ComicHomeActivity, so this fragment assumes that host. A null context
      // means not the home tab.
      return this.getContext() != null && ((ComicHomeActivity)this.getContext()).getCurrentTabIndex() == 0;
   }

   /**
    * Asks AvgManager for games. A non-empty list is wrapped in a BookSection with style 100 and
    * bit 1 is set. If the home data was already applied (bit 16) and avgConfig is set, the row is
    * inserted now. Otherwise applyHomeData inserts it later. An empty or null list leaves
    * everything unchanged.
    */
   private void loadGameList() {
      AvgManager.loadGameList(new OnLoadGameListener() {
         @Override
         public void onResponse(@Nullable List<GameBean> gameList) {
            if (gameList != null && gameList.size() > 0) {
               CommonUtils.logValue(uce1c.뒯(new byte[]{}) + gameList.size());
               Logger5.log(uce1c.뒯(new byte[]{}), uce1c.뒯(new byte[]{}) + gameList.size());
               HomeFragment.this.gameItem = new BookSection();
               HomeFragment.this.gameItem.gameList = gameList;
               HomeFragment.this.gameItem.style = 100;
               HomeFragment fragment = HomeFragment.this;
               fragment.loadFlags |= 1;
               boolean recLoaded = (HomeFragment.this.loadFlags & 16) == 16;
               if (recLoaded && HomeFragment.this.avgConfig != null) {
                  (new Handler(Looper.getMainLooper())).post(() -> {
                     this.postInsert();
                  });
               }

            }
         }

         private void postInsert() {
            int position = HomeFragment.this.insertGameItem();
            if (position >= 0) {
               // Adapter positions are one greater than indexes in items; DividerDecoration
               // likewise treats adapter position 0 apart from the rows.
               HomeFragment.this.adapter.notifyGameInserted(position + 1);
            }

         }
      });
   }

   private void hideTopBar() {
      this.homeTopBar.setVisibility(View.GONE);
   }

   /**
    * Opaque background with the second icon set. The list uses this look when it is scrolled away
    * from the first row.
    */
   private void showTopBarLight() {
      this.homeTopBar.setVisibility(View.VISIBLE);
      this.topView1.setAlpha(1.0F);
      this.topView2.setAlpha(1.0F);
      this.genderView.setImageResource(R.drawable.skin_selector_gender_check_home_page_bg2);
      this.genderView.setSelected(CacheStore.flag31());
      this.searchView.setImageResource(R.drawable.skin_selector_recommend_navigation_search);
   }

   /**
    * Transparent background with the other icon set. This look is used over the first row, and
    * after a pull ends.
    */
   private void showTopBarDark() {
      this.homeTopBar.setVisibility(View.VISIBLE);
      this.topView1.setAlpha(0.0F);
      this.topView2.setAlpha(0.0F);
      this.genderView.setImageResource(R.drawable.skin_selector_gender_check_home_page_bg);
      this.genderView.setSelected(CacheStore.flag31());
      this.searchView.setImageResource(R.drawable.fs);
   }

   /**
    * The key is the action URL followed by the day of the year. For example, an action URL "u" on
    * day 45 gives "u45", so a flag stored after the close click belongs to that day only.
    */
   private String buildRecKey() {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());
      int dayOfYear = calendar.get(6);
      return this.layerRec.getActionUrl() + dayOfYear;
   }

   /**
    * Entry for the gender button. At the top of the list it hides the bar, sets needRefresh and
    * starts a pull refresh, and the refresh listener then switches gender. Elsewhere in the list
    * it switches gender directly.
    */
   private void refreshHome() {
      if (this.requestId == -1) {
         if (this.isListAtTop()) {
            this.homeTopBar.setVisibility(View.GONE);
            this.pullTipView.setText(this.pullStateText1);
            this.needRefresh = true;
            this.refreshView.refresh();
         } else {
            this.changeGender(true);
         }
      }

   }

   /**
    * Requests the list for the gender it will switch to. For example, with flag31 true and
    * switchGender true, it requests false. The stored flag is flipped only when the matching
    * success event arrives, guided by pendingGenderChange. Clearing nextPage stops onReachBottom
    * from requesting a stale page meanwhile.
    */
   private void changeGender(boolean switchGender) {
      this.pendingGenderChange = switchGender;
      boolean gender = switchGender != CacheStore.flag31();
      this.loadingMore = false;
      this.nextPage = null;
      this.requestId = ScoreManager.getInstance().sendBooleanAlt(gender);
   }

   /**
    * True only when the first adapter row is laid out with its top exactly at 0. An empty list
    * counts as not at top.
    */
   public boolean isListAtTop() {
      if (((RecyclerView)this.refreshView.getRefreshableView()).getChildCount() == 0) {
         return false;
      } else if (this.layoutManager.findFirstVisibleItemPosition() != 0) {
         return false;
      } else {
         return ((RecyclerView)this.refreshView.getRefreshableView()).getChildAt(0).getTop() == 0;
      }
   }

   /**
    * Gender value 1 makes the list reload for the current gender without switching it.
    */
   public void onEventMainThread(@NonNull GenderChangeEvent event) {
      if (event.gender == 1) {
         this.changeGender(false);
      }

   }

   /**
    * Code 260 is a list response. It is either the reply to requestId (reload, gender switch or
    * next page) or the first load sent under loadType. Code 288 carries a ControlInfo whose toggle
    * may turn on the game row.
    */
   public void onEventMainThread(@NonNull SuccessMessageEvent event) {
      switch(event.code) {
      case 260:
         if (this.requestId == event.requestId) {
            this.requestId = -1;
            // Flips the stored gender only now that data for the new gender has arrived. The toast
            // names the gender being switched to.
            if (this.pendingGenderChange) {
               boolean gender = CacheStore.flag31();
               CacheStore.setFlag31(!gender);
               this.pendingGenderChange = false;
               this.genderView.setSelected(!gender);
               ObjectRegistry.getInstance().post(new GenderChangeEvent(!gender, 2));
               if (!gender) {
                  ToastUtils.showResourceToast(this.getActivity(), R.string.gender_change_girl);
               } else {
                  ToastUtils.showResourceToast(this.getActivity(), R.string.gender_change_boy);
               }
            }

            if (event.data != null) {
               this.homeData = (HomeData)event.data;
               // loadingMore was set by onReachBottom, so this page is appended instead of
               // rebuilding the list.
               if (this.loadingMore) {
                  this.refreshHomeList();
               } else {
                  this.applyHomeData();
               }
            }
         } else if (this.loadType == event.requestId) {
            if (event.data == null) {
               // A first load with no data is retried at once as a normal request.
               this.requestId = ScoreManager.getInstance().sendBooleanAlt(CacheStore.flag31());
            } else {
               this.homeData = (HomeData)event.data;
               this.applyHomeData();
               (new Handler()).postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     HomeFragment.this.requestId = ScoreManager.getInstance().sendBooleanAlt(CacheStore.flag31());
                  }
               }, 1200L);
            }
         }
         break;
      case 288:
         if (event.data != null && event.data instanceof ControlInfo) {
            this.avgConfig = ((ControlInfo)event.data).avgToggle;
            // Only display 1 sets up AvgManager and fetches games. Otherwise avgConfig stays
            // non-null but gameItem is never set, so insertGameItem returns -1.
            if (this.avgConfig != null && this.avgConfig.display == 1) {
               AvgManager.configure(this.avgConfig.display, this.avgConfig.popUp);
               AvgManager.setMode(this.avgConfig.num);
               AvgManager.init(this.getActivity());
               this.loadGameList();
            }
         }
      }

   }

   /**
    * Rebuilds the list from homeData. It requires a non-empty books list, and otherwise shows the
    * no-content state. It refills items, re-adds the game row if it is already loaded, and sets a
    * new adapter. It then sets up the drop-banner web page, restores the top bar, sets bit 16 and
    * loads the rec image.
    */
   private void applyHomeData() {
      if (this.homeData != null && this.homeData.books != null && this.homeData.books.size() != 0) {
         this.loadingContainer.hide();
         this.layerRec = this.homeData.layerRec;
         if (this.layerRec != null) {
            ClickStats.reportPageView(uce1c.뒯(new byte[]{}), uce1c.뒯(new byte[]{}), this.layerRec.getId());
         }

         this.items.clear();
         this.nextPage = this.homeData.next;
         this.dropBanner = this.homeData.dropBanner;
         this.items.addAll(this.homeData.books);
         boolean gameLoaded = (this.loadFlags & 1) == 1;
         if (gameLoaded) {
            // The game row has to be inserted before the adapter is built over items, so the new
            // adapter sees it without a separate notify.
            this.insertGameItem();
         }

         if (this.homeData.dropBanner != null) {
            this.adapter = new HomeAdapter(this.getActivity(), this.items, this.homeData, false);
         } else {
            this.adapter = new HomeAdapter(this.getActivity(), this.items, this.homeData, false);
         }

         this.refreshView.setAdapter(this.adapter);
         this.refreshView.setLoadingValue(this.nextPage);
         String bannerUrl = this.dropBanner != null ? this.dropBanner.getActionUrl() : null;
         if (!TextUtils.isEmpty(bannerUrl)) {
            this.dropBannerLink = this.dropBanner.getActionUrl();
            this.hasDropBanner = true;
            // initWebView must run before handleUrl, because handleUrl calls webView.load.
            if (this.webContainer == null) {
               this.initWebView();
            }

            this.refreshView.setLoadingState(true, null);
            // h5Loaded makes the banner page load only once here. Later loads happen in the
            // slide-in onAnimationEnd.
            if (!this.h5Loaded) {
               this.h5Loaded = true;
               this.handleUrl(this.dropBannerLink);
            }

            String dateKey = this.getDateString();
            // The key comes from getDateString, so onNoNewData is scheduled at most once for each
            // distinct key the format produces.
            if (!CacheStore.isFlagSet(dateKey)) {
               CacheStore.setFlagTrue(dateKey);
               (new Handler()).postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     HomeFragment.this.onNoNewData();
                  }
               }, 1000L);
            }
         } else {
            this.hasDropBanner = false;
            this.refreshView.setLoadingState(false, null);
         }

         boolean webHidden = !this.isWebShowing();
         // The dark bar is not restored while the web page covers the list or while a pull is in
         // progress.
         if (webHidden && !this.pullRefreshed && !this.needRefresh) {
            this.showTopBarDark();
         }

         this.loadFlags |= 16;
         this.loadRecImage();
      } else {
         this.loadingContainer.showNoContent();
      }

   }

   /**
    * Inserts gameItem at avgConfig.index, defaulting to 2 when that is negative, and clamped to
    * the list size. For example, with index -1 and 5 items it goes in at 2; with index 10 and 3
    * items it is appended at 3. Returns -1 when either the config or the row is missing.
    */
   private int insertGameItem() {
      if (this.avgConfig != null && this.gameItem != null) {
         int position = this.avgConfig.index >= 0 ? this.avgConfig.index : 2;
         position = Math.min(position, this.items.size());
         this.items.add(position, this.gameItem);
         return position;
      } else {
         return -1;
      }
   }

   /**
    * Skipped once the state is saved, since this runs from a delayed post. It readies the pull
    * header text and sets needRefresh so that the next pull-down switches gender.
    */
   private void onNoNewData() {
      if (!this.isStateSaved()) {
         this.needRefresh = true;
         this.hideTopBar();
         this.pullTipView.setText(this.pullStateText1);
         this.refreshView.refreshComplete();
      }

   }

   /**
    * Past 80 % of the pull, the animated drawable plays; otherwise the static one shows. For
    * example, 0.5 stops it and 0.9 starts it.
    */
   private void updatePullOffset(float offset) {
      if (offset > 0.8F) {
         this.startLoadingAnim();
      } else {
         this.stopLoadingAnim();
      }

   }

   private String getDateString() {
      Calendar calendar = Calendar.getInstance();
      return (new SimpleDateFormat(uce1c.뒯(new byte[]{}), Locale.CHINA)).format(calendar.getTime());
   }

   private void startLoadingAnim() {
      // The flag keeps repeated onPull calls from restarting the animation on every frame.
      if (!this.loadingAnimRunning) {
         this.loadingAnimRunning = true;
         this.loadingImage.clearAnimation();
         this.loadingImage.setImageDrawable(this.getResources().getDrawable(R.drawable.d1));
         ((AnimationDrawable)this.loadingImage.getDrawable()).start();
      }

   }

   private void stopLoadingAnim() {
      this.loadingAnimRunning = false;
      this.loadingImage.clearAnimation();
      this.loadingImage.setImageDrawable(this.getResources().getDrawable(R.drawable.qq));
   }

   public boolean isWebShowing() {
      return this.webShowing;
   }

   /**
    * Does nothing while the page is hidden or still sliding in. It moves the container back to the
    * off-screen offset so that the next slide-in starts from the same place, pauses the WebView
    * and brings the tab bar back.
    */
   public void closeWebPage() {
      if (this.webShowing && !this.navigating) {
         if (this.webContainer != null) {
            this.homeTopBar.setVisibility(View.VISIBLE);
            this.webShowing = false;
            this.titleCloseView.setVisibility(View.GONE);
            this.webContainer.setTranslationY((float)this.webTranslateOffset);
            this.webContainer.setVisibility(View.GONE);
            if (this.webView != null) {
               this.webView.onPause();
            }

            ((ComicHomeActivity)this.getActivity()).animateTabBarIn();
         }
      }

   }

   /**
    * Appends a further page. New rows are inserted before the last adapter row. An empty page
    * removes that last row instead.
    */
   private void refreshHomeList() {
      this.nextPage = this.homeData.next;
      this.refreshView.updateLoadingValue(this.nextPage);
      if (this.homeData != null && this.homeData.books != null && this.homeData.books.size() > 0) {
         this.items.addAll(this.homeData.books);
         this.adapter.notifyRangeInserted(this.adapter.getItemCount() - 1, this.homeData.books.size());
      } else {
         this.adapter.notifyItemRemoved(this.adapter.getItemCount() - 1);
      }

   }

   /**
    * Handles the banner link only when it starts with the expected prefix. The text after the
    * prefix is parsed as a query. "url" is kept in webUrl for later signing and sharing, and the
    * page loads only when the type parameter is 1. A non-numeric type makes Integer.valueOf throw
    * NumberFormatException, which this method does not catch.
    */
   private void handleUrl(@Nullable String url) {
      if (url != null) {
         if (url.startsWith(uce1c.뒯(new byte[]{}))) {
            String query = url.substring(uce1c.뒯(new byte[]{}).length());
            if (query.length() <= 0) {
               return;
            }

            Map<String, String> params = CommonUtils.parseQuery(query);
            this.webUrl = params.get("url");
            String auth = params.get("auth");
            String type = params.get(uce1c.뒯(new byte[]{}));
            if (TextUtils.isEmpty(type)) {
               return;
            }

            int typeValue = Integer.valueOf(type);
            if (typeValue == 1) {
               this.h5Loaded = true;
               this.webView.load(this.webUrl, false, this.webClient);
            }
         }

      }
   }

   /**
    * Handles a failed list request only if it is the current one. Without data, the full-screen
    * error or no-network state is shown. With data already on screen, only a toast appears and the
    * list stays. -61408 selects the no-network message, and any other code shows the load-error
    * message.
    */
   public void onEventMainThread(@NonNull ErrorMessageEvent event) {
      if (event.code == 260 && this.requestId == event.requestId) {
         this.requestId = -1;
         if (this.homeData == null) {
            switch(event.errorCode) {
            case -61410:
               this.loadingContainer.showLoadError();
               break;
            case -61408:
               this.loadingContainer.showNoNetwork();
               break;
            default:
               this.loadingContainer.showLoadError();
            }
         } else {
            this.homeTopBar.setVisibility(View.VISIBLE);
            this.refreshView.setLoading(false);
            switch(event.errorCode) {
            case -61410:
               ToastUtils.showResourceToast(this.getActivity(), R.string.common_error_load_error);
               break;
            case -61408:
               ToastUtils.showResourceToast(this.getActivity(), R.string.common_error_no_network);
               break;
            default:
               ToastUtils.showResourceToast(this.getActivity(), R.string.common_error_load_error);
            }
         }
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      // Stops the 5 s wobble loop; loadRecImage posts it again.
      ActivityTracker.getHandler().removeCallbacks(this.bannerRunnable);
   }

   /**
    * Releases what this fragment started: event registration, scroll listeners, the GIF loop, the
    * WebView and AvgManager.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      ObjectRegistry.unregister(this);
      if (this.refreshView != null) {
         ((RecyclerView)this.refreshView.getRefreshableView()).clearOnScrollListeners();
      }

      if (this.gifHandler != null) {
         // Clearing the queue ends the GIF loop, because each handled message posts the next one.
         this.gifHandler.removeCallbacksAndMessages(null);
         this.gifHandler = null;
      }

      if (this.webView != null) {
         this.webView.destroy();
         this.webView = null;
      }

      AvgManager.unInit();
   }

   /**
    * Measures visible time. Becoming visible records a start time, and becoming hidden reports the
    * elapsed milliseconds if a start time was recorded.
    */
   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      long duration;
      if (!isVisibleToUser && this.visibleStartTime > 0L) {
         duration = System.currentTimeMillis() - this.visibleStartTime;
         if (duration > 0L) {
            CompatStubs.resetAll(uce1c.뒯(new byte[]{}), String.valueOf(duration));
         }
      } else if (isVisibleToUser) {
         this.visibleStartTime = System.currentTimeMillis();
      }

      if (isVisibleToUser) {
         this.stopRecBanner();
         this.reportPageView();
      }

      // Sends pauseBanner or resumeBanner to a HomeRecBanner in the first child, depending on
      // isVisibleToUser.
      if (this.refreshView != null && ((RecyclerView)this.refreshView.getRefreshableView()).getChildCount() > 0) {
         View firstChild = ((RecyclerView)this.refreshView.getRefreshableView()).getChildAt(0);
         if (firstChild instanceof HomeRecBanner) {
            if (isVisibleToUser) {
               ((HomeRecBanner)firstChild).pauseBanner();
            } else {
               ((HomeRecBanner)firstChild).resumeBanner();
            }
         }
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.getUserVisibleHint()) {
         this.visibleStartTime = System.currentTimeMillis();
      }

      this.reportPageView();
      // Rechecks exposure on resume, so rows already on screen are reported again for this visit.
      if (this.refreshView != null && this.refreshView.getRefreshableView() != null) {
         ((ExposureTrackable)this.refreshView.getRefreshableView()).checkExposure();
      }

   }

   public void refreshList() {
      if (this.refreshView == null) {
         return;
      }
      ((ExposureTrackable)this.refreshView.getRefreshableView()).checkExposure();
   }

   private void reportPageView() {
      CompatStubs.resetAll(uce1c.뒯(new byte[]{}));
   }

   /**
    * Reports the number of forward drags counted by pageScrollListener, then resets it. It also
    * reports the time since visibleStartTime.
    */
   @Override
   public void onPause() {
      super.onPause();
      if (this.scrollCount > 0) {
         CompatStubs.resetAll(uce1c.뒯(new byte[]{}), String.valueOf(this.scrollCount));
         this.scrollCount = 0;
      }

      if (this.visibleStartTime > 0L) {
         long duration = System.currentTimeMillis() - this.visibleStartTime;
         if (duration > 0L) {
            CompatStubs.resetAll(uce1c.뒯(new byte[]{}), String.valueOf(duration));
         }
      }

   }

   private void stopRecBanner() {
      if (this.refreshView != null && ((RecyclerView)this.refreshView.getRefreshableView()).getChildCount() > 0) {
         View firstChild = ((RecyclerView)this.refreshView.getRefreshableView()).getChildAt(0);
         if (firstChild instanceof HomeRecBanner) {
            ((HomeRecBanner)firstChild).stopBanner();
         }
      }

   }

   @Override
   protected boolean canLoad() {
      return true;
   }

   @Override
   public void onLoadData() {
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request codes 1 and 2 belong to the WebView's file chooser, so their results go back to
      // it.
      if (requestCode == 1 || requestCode == 2) {
         this.webView.onFileChooserResult(requestCode, data);
      }

   }

   /**
    * Adds the signed-in user's login parameters to the URL via WebHelper, using webUrl as a base.
    * Returns null when nobody is signed in or the encoding fails, and buildUrl then falls back to
    * the default URL.
    */
   private String signUrl(String url) {
      UserInfo user = UserManager.getCurrentUser();
      if (user == null) {
         return null;
      } else {
         String signedUrl = null;

         try {
            signedUrl = WebHelper.appendLoginParams(user, this.webUrl, url);
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         return signedUrl;
      }
   }

   /**
    * Expects exactly one '?' and exactly three '&'-separated parameters, read by position: pay
    * info, then pay type, then order number. For example, "p?i=a%3Db&t=51&o=9" stores order "9"
    * and sends "a=b" to sendWxPayRequest. split("=")[1] keeps only the text before any second '=',
    * which is why the pay info arrives URL-encoded. Any other shape returns without paying.
    */
   private void handlePayUrl(String payUrl) {
      try {
         String[] urlParts = payUrl.split("\\?");
         if (urlParts == null || urlParts.length != 2) {
            return;
         }

         String[] params = urlParts[1].split("&");
         if (params != null && params.length == 3) {
            payOrderNo = params[2].split("=")[1];
            int payType = Integer.parseInt(params[1].split("=")[1]);
            switch(payType) {
            case 50:
               this.startAlipay(URLDecoder.decode(params[0].split("=")[1], "UTF-8"));
               break;
            case 51:
               this.sendWxPayRequest(URLDecoder.decode(params[0].split("=")[1], "UTF-8"));
               break;
            case 55:
               this.startOrderPay(URLDecoder.decode(params[0].split("=")[1], "UTF-8"));
            }
         }
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
   }

   /**
    * PayTask.pay blocks, so it runs on a new thread. The raw result string is handed to
    * payHandler, which is created here on the calling thread's Looper and parses it there.
    */
   private void startAlipay(final String orderInfo) {
      this.payHandler = new HomeFragment.PayHandler();
      Runnable payRunnable = new Runnable() {
         @Override
         public void run() {
            PayTask payTask = new PayTask(HomeFragment.this.getActivity());
            String result = payTask.pay(orderInfo, true);
            Message message = new Message();
            message.obj = result;
            if (HomeFragment.this.payHandler != null) {
               HomeFragment.this.payHandler.sendMessage(message);
            }

         }
      };
      Thread payThread = new Thread(payRunnable);
      payThread.start();
   }

   /**
    * Tells the page, through a script call, whether pay type 51 is available: 1 if the app is
    * installed, 0 with a toast if not.
    */
   private void startWechatPay() {
      StringBuilder script = new StringBuilder();
      if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
         script.append(uce1c.뒯(new byte[]{}));
         script.append(51);
         script.append(",");
         script.append(1);
         script.append(")");
      } else {
         script.append(uce1c.뒯(new byte[]{}));
         script.append(51);
         script.append(",");
         script.append(0);
         script.append(")");
         ToastUtils.showResourceToast(this.getActivity(), R.string.wx_pay_not_installed);
      }

      ScriptRunner.runScript(this.webView, script.toString());
   }

   /**
    * Copies the prepay fields from the decoded query into a PayReq and sends it. An empty map
    * sends nothing. The result returns as a WXPayResultEvent.
    */
   private void sendWxPayRequest(String payInfo) {
      Map<String, String> params = CommonUtils.parseQuery(payInfo);
      if (params.size() > 0) {
         PayReq request = new PayReq();
         request.appId = params.get(uce1c.뒯(new byte[]{}));
         request.partnerId = params.get(uce1c.뒯(new byte[]{}));
         request.prepayId = params.get(uce1c.뒯(new byte[]{}));
         request.nonceStr = params.get(uce1c.뒯(new byte[]{}));
         request.timeStamp = params.get(uce1c.뒯(new byte[]{}));
         request.packageValue = uce1c.뒯(new byte[]{});
         request.sign = params.get("sign");
         request.extData = uce1c.뒯(new byte[]{});
         SocialPlatforms.getWxApi().sendReq(request);
      }

   }

   /**
    * Runs only after handlePayUrl has stored an order number. Result 1 reports success with type
    * 51 and the escaped order number to the page. 2, 3 and other codes only show a toast.
    */
   public void onEventMainThread(@NonNull WXPayResultEvent event) {
      if (payOrderNo != null) {
         StringBuilder script = new StringBuilder();
         switch(event.result) {
         case 1:
            script.append(uce1c.뒯(new byte[]{})).append("1").append(",").append(51).append(",").append("'").append(escapeJsString(payOrderNo)).append("'").append(")");
            ScriptRunner.runScript(this.webView, script.toString());
            break;
         case 2:
            ToastUtils.showResourceToast(this.getActivity(), R.string.pay_fail);
            break;
         case 3:
            ToastUtils.showResourceToast(this.getActivity(), R.string.pay_cancel);
            break;
         default:
            ToastUtils.showResourceToast(this.getActivity(), R.string.pay_fail);
         }

      }
   }

   /**
    * Sends a PurchaseRequest; the handle is kept in subscription. On success the VIP state is
    * refreshed and a BuySuccessEvent(-1) is posted. Errors are ignored.
    */
   private void requestPurchase() {
      this.subscription = (new RequestBuilder3<>()).withDefaults().setRequest(new PurchaseRequest()).subscribe(new ResponseSubscriber<PurchaseResult>() {
         @Override
         public void handleResult(PurchaseResult result) {
            VipManager.getInstance().refreshVipState(true);
            ObjectRegistry.getInstance().post(new BuySuccessEvent(-1));
         }

         @Override
         public void logResponse(RequestError error) {
         }
      });
   }

   /**
    * Like startWechatPay, but for type 55. Both an installed app and support for "pay" are
    * required. The toast says which of the two is missing.
    */
   private void startQqPay() {
      StringBuilder script = new StringBuilder();
      boolean installed = SocialPlatforms.getQqPayApi().isMobileQqInstalled();
      boolean paySupported = SocialPlatforms.getQqPayApi().isApiSupported("pay");
      if (installed && paySupported) {
         script.append(uce1c.뒯(new byte[]{}));
         script.append(55);
         script.append(",");
         script.append(1);
         script.append(")");
      } else {
         script.append(uce1c.뒯(new byte[]{}));
         script.append(55);
         script.append(",");
         script.append(0);
         script.append(")");
         if (!installed) {
            ToastUtils.showResourceToast(this.getActivity(), R.string.qq_pay_not_installed);
         } else {
            ToastUtils.showResourceToast(this.getActivity(), R.string.qq_pay_not_supported);
         }
      }

      ScriptRunner.runScript(this.webView, script.toString());
   }

   /**
    * Builds the request for type 55 from the decoded query. A missing or non-numeric timestamp
    * makes Long.valueOf throw NumberFormatException. Each call takes the next orderIndex as its
    * serial number, starting at 1.
    */
   private void startOrderPay(String payInfo) {
      Map<String, String> params = CommonUtils.parseQuery(payInfo);
      if (params.size() > 0) {
         QqPayRequest payParams = new QqPayRequest();
         payParams.publicAccount = "";
         payParams.publicAccountHint = "";
         payParams.appId = params.get(uce1c.뒯(new byte[]{}));
         payParams.callbackScheme = uce1c.뒯(new byte[]{});
         payParams.tokenId = params.get(uce1c.뒯(new byte[]{}));
         payParams.nonce = params.get(uce1c.뒯(new byte[]{}));
         payParams.timeStamp = Long.valueOf(params.get(uce1c.뒯(new byte[]{})));
         payParams.bargainorId = params.get(uce1c.뒯(new byte[]{}));
         payParams.signature = params.get("");
         payParams.signatureType = uce1c.뒯(new byte[]{});
         payParams.serialNumber = "" + this.orderIndex++;
         SocialPlatforms.getQqPayApi().execute(payParams);
      }

   }

   /**
    * Same as the type 51 handler, except that only result 3 counts as cancel, and every code other
    * than 1 and 3 shows pay_fail.
    */
   public void onEventMainThread(@NonNull QQPayResultEvent event) {
      if (payOrderNo != null) {
         StringBuilder script = new StringBuilder();
         switch(event.result) {
         case 1:
            script.append(uce1c.뒯(new byte[]{})).append("1").append(",").append(55).append(",").append("'").append(escapeJsString(payOrderNo)).append("'").append(")");
            ScriptRunner.runScript(this.webView, script.toString());
            break;
         case 3:
            ToastUtils.showResourceToast(this.getActivity(), R.string.pay_cancel);
            break;
         default:
            ToastUtils.showResourceToast(this.getActivity(), R.string.pay_fail);
         }

      }
   }

   /**
    * With no payStatus from the page, shows the share menu anchored at the bottom of the web
    * container; it is created once and reused. Otherwise payStatus is matched against fixed
    * strings to pick a share type from 0 to 8, which goes straight to shareListener. An unmatched
    * value stays -1 and nothing happens.
    */
   private void showSharePopup() {
      int shareType = -1;
      if (this.payStatus == null) {
         if (this.sharePopup == null) {
            this.sharePopup = new ShareMenu(this.getActivity(), this.shareListener);
            this.sharePopup.setItemText(this.shareUrl);
         }

         this.sharePopup.onContentClick(this.webContainer);
         this.sharePopup.showAtLocation(this.webContainer, 80, 0, 0);
      } else {
         if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 2;
         } else if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 3;
         } else if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 0;
         } else if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 1;
         } else if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 4;
         } else if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 5;
         } else if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 6;
         } else if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 7;
         } else if (this.payStatus.equals(uce1c.뒯(new byte[]{}))) {
            shareType = 8;
         }

         // shareListener acts only on types 2 to 6, so the values 0, 1, 7 and 8 picked above end
         // there.
         if (shareType >= 0) {
            this.shareListener.onShare(shareType);
         }
      }

   }

   public void onEventMainThread(@NonNull WapShareEvent event) {
      // pendingShareType is set by shareListener just before a share starts; notifyWebShare
      // ignores it when empty.
      this.notifyWebShare(this.pendingShareType, event.success);
   }

   private static String escapeJsString(String value) {
      StringBuilder out = new StringBuilder(value.length() + 8);
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         if (c == '\\' || c == '\'' || c == '"') {
            out.append('\\').append(c);
         } else if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
            out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
         } else {
            out.append(c);
         }
      }
      return out.toString();
   }

   /**
    * Reports a share outcome to the page only when isCloseRequested is true and a share type is
    * set. The script is built by filling the type and "true" or "false" into a format string.
    */
   private void notifyWebShare(String shareType, boolean success) {
      if (this.webView.isCloseRequested() && !TextUtils.isEmpty(shareType)) {
         String script = String.format(uce1c.뒯(new byte[]{}), shareType, String.valueOf(success));
         ScriptRunner.runScript(this.webView, script);
      }

   }

   /**
    * Holds the GIF and the index of the next frame to show. The same holder is passed from message
    * to message.
    */
   static class GifHolder {
      public int frameIndex;
      public GifDrawable gif;
   }

   /**
    * Keeps only a weak reference, so queued frames do not keep the fragment alive. A message
    * arriving after the fragment has been collected is dropped and the loop stops.
    */
   static class GifHandler extends Handler {
      WeakReference<HomeFragment> fragmentRef;

      GifHandler(HomeFragment fragment) {
         this.fragmentRef = new WeakReference<>(fragment);
      }

      @Override
      public void handleMessage(@NonNull Message message) {
         HomeFragment fragment = this.fragmentRef.get();
         if (fragment != null) {
            HomeFragment.GifHolder holder = (HomeFragment.GifHolder)message.obj;
            int frameIndex = holder.frameIndex;
            GifDrawable gif = holder.gif;
            Bitmap frame = gif.getFrame(frameIndex);
            fragment.recImage.setImageBitmap(frame);
            // Wraps to the first frame. For example, with 3 frames the order is 0, 1, 2, 0, with
            // one frame every 50 ms.
            int nextIndex = frameIndex + 1;
            if (nextIndex >= gif.getFrameCount()) {
               nextIndex = 0;
            }

            holder.frameIndex = nextIndex;
            Message nextMessage = fragment.gifHandler.obtainMessage();
            nextMessage.obj = holder;
            fragment.gifHandler.sendMessageDelayed(nextMessage, 50L);
         }

         super.handleMessage(message);
      }
   }

   /**
    * Parses a ';'-separated result string in which each part looks like key={value}. Parts that
    * match none of the three prefixes are skipped, and an empty input leaves every field null.
    */
   static class PayResult {
      private String resultStatus;
      private String result;
      private String memo;

      public PayResult(@NonNull String rawResult) {
         if (!TextUtils.isEmpty(rawResult)) {
            for (String part : rawResult.split(";")) {
               if (part.startsWith(uce1c.뒯(new byte[]{}))) {
                  this.resultStatus = this.extractField(part, uce1c.뒯(new byte[]{}));
               }

               if (part.startsWith(uce1c.뒯(new byte[]{}))) {
                  this.result = this.extractField(part, uce1c.뒯(new byte[]{}));
               }

               if (part.startsWith("memo")) {
                  this.memo = this.extractField(part, "memo");
               }
            }

         }
      }

      @Override
      @NonNull
      public String toString() {
         return uce1c.뒯(new byte[]{}) + this.resultStatus + uce1c.뒯(new byte[]{}) + this.memo + uce1c.뒯(new byte[]{}) + this.result + "}";
      }

      /**
       * Takes the text between "key={" and the last '}'. For example, in "memo={ok}" the start is
       * 0+6=6 and the end is 8, which gives "ok".
       */
      private String extractField(String content, String key) {
         String prefix = key + "={";
         int start = content.indexOf(prefix) + prefix.length();
         int end = content.lastIndexOf("}");
         return content.substring(start, end);
      }

      public String getResultStatus() {
         return this.resultStatus;
      }

      public String getResult() {
         return this.result;
      }
   }

   /**
    * Created on the thread that calls startAlipay, so its messages are handled there. Status 9000
    * reports success with type 50 and the order number to the page. 8000 does nothing. Any other
    * status shows pay_fail through the application context.
    */
   class PayHandler extends Handler {
      @Override
      public void handleMessage(@NonNull Message message) {
         HomeFragment.PayResult payResult = new HomeFragment.PayResult((String)message.obj);
         String resultStatus = payResult.getResultStatus();
         if (TextUtils.equals(resultStatus, "9000")) {
            String scriptPrefix = uce1c.뒯(new byte[]{});
            String orderNo = HomeFragment.payOrderNo;
            ScriptRunner.runScript(HomeFragment.this.webView, scriptPrefix + "1,50,'" + HomeFragment.escapeJsString(String.valueOf(orderNo)) + "')");
         } else if (!TextUtils.equals(resultStatus, "8000")) {
            ToastUtils.showResourceToast(AppContext.getContext(), R.string.pay_fail);
         }

      }
   }

   /**
    * Draws a 5 dp strip of the dark background colour under each row, with offsets to match.
    */
   class DividerDecoration extends RecyclerView.ItemDecoration {
      private Drawable divider;
      private int dividerHeight;

      public DividerDecoration() {
         this.divider = new ColorDrawable(HomeFragment.this.getResources().getColor(R.color.darkBackgroundColor));
         this.dividerHeight = CommonUtils.dpToPx(HomeFragment.this.getActivity(), 5.0F);
      }

      @Override
      public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
         int position = parent.getChildAdapterPosition(view);
         // The adapter shows items plus two extra rows. Position 0 and the last two positions get
         // no divider. For example, with 10 items, total is 12, so positions 0, 10 and 11 are
         // skipped.
         int total = HomeFragment.this.items.size() + 2;
         if (position != 0 && position != total - 1 && position != total - 2) {
            // Rows the adapter marks as spacers get no reserved space.
            if (HomeFragment.this.adapter.isSpacerItem(position)) {
               outRect.set(0, 0, 0, 0);
            } else {
               outRect.set(0, 0, 0, this.dividerHeight);
            }
         } else {
            outRect.set(0, 0, 0, 0);
         }

      }

      @Override
      public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, RecyclerView.State state) {
         int left = parent.getPaddingLeft();
         int right = parent.getWidth() - parent.getPaddingRight();
         int childCount = parent.getChildCount();
         int total = HomeFragment.this.items.size() + 2;

         for(int index = 0; index < childCount; ++index) {
            View child = parent.getChildAt(index);
            int position = parent.getChildAdapterPosition(child);
            if (position != 0 && position != total - 1 && position != total - 2) {
               RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
               // The strip starts at the child's bottom margin and fills the space that
               // getItemOffsets reserved below it.
               int top = child.getBottom() + layoutParams.bottomMargin;
               int bottom = top + this.dividerHeight;
               this.divider.setBounds(left, top, right, bottom);
               this.divider.draw(canvas);
            }
         }

      }
   }

   @NonNull
   private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         switch(view.getId()) {
         case R.id.change_gender:
            // Logs which gender the tap switches away from, then lets refreshHome decide between
            // pull refresh and direct switch.
            if (CacheStore.flag31()) {
               CompatStubs.resetAll(uce1c.뒯(new byte[]{}), "");
            } else {
               CompatStubs.resetAll(uce1c.뒯(new byte[]{}), "girl");
            }

            HomeFragment.this.refreshHome();
            break;
         case R.id.rec_close:
            CompatStubs.resetAll(uce1c.뒯(new byte[]{}));
            HomeFragment.this.recVisible = false;
            // Records the close against today's key, so the image stays hidden for the rest of the
            // day even after a reload.
            CacheStore.setFlagFromString(HomeFragment.this.buildRecKey());
            HomeFragment.this.recImage.setVisibility(View.GONE);
            HomeFragment.this.recCloseView.setVisibility(View.GONE);
            break;
         case R.id.rec_img:
            if (HomeFragment.this.layerRec != null && !TextUtils.isEmpty(HomeFragment.this.layerRec.getActionUrl())) {
               CompatStubs.resetAll(uce1c.뒯(new byte[]{}));
               UriRouter.dispatch(HomeFragment.this.getActivity(), HomeFragment.this.layerRec.getActionUrl());
               Neuron.reportClick(uce1c.뒯(new byte[]{}), uce1c.뒯(new byte[]{}), HomeFragment.this.layerRec.getId());
            }
            break;
         case R.id.search:
            CompatStubs.resetAll(uce1c.뒯(new byte[]{}));
            ComicSearchActivity.start(HomeFragment.this.getActivity());
            break;
         case R.id.title_close:
            HomeFragment.this.closeWebPage();
            break;
         case R.id.title_left:
            // Back goes through the WebView history first and reveals the close button. With no
            // history left, it closes the page.
            if (HomeFragment.this.webView != null && HomeFragment.this.webView.canGoBack()) {
               HomeFragment.this.webView.goBack();
               HomeFragment.this.titleCloseView.setVisibility(View.VISIBLE);
            } else {
               HomeFragment.this.closeWebPage();
            }
         }

      }
   };
   @NonNull
   private PullToRefreshRecyclerView.LoadingListener loadingListener = new PullToRefreshRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
      }

      @Override
      public void onLoadMore() {
      }

      // Marks the next response as a page to append. The request goes out only when the previous
      // response gave a next-page token.
      @Override
      public void onReachBottom() {
         HomeFragment.this.loadingMore = true;
         if (!TextUtils.isEmpty(HomeFragment.this.nextPage)) {
            HomeFragment.this.requestId = ScoreManager.getInstance().sendStringBoolean(HomeFragment.this.nextPage, CacheStore.flag31());
         }

      }
   };
   @NonNull
   private LoadingStateContainer.StateListener loadingStateListener = new LoadingStateContainer.StateListener() {
      // Both retry actions issue a fresh full reload for the stored gender and switch back to the
      // loading state.
      @Override
      public void onNoNetworkRetry() {
         HomeFragment.this.loadingMore = false;
         HomeFragment.this.requestId = ScoreManager.getInstance().sendBooleanAlt(CacheStore.flag31());
         HomeFragment.this.loadingContainer.showLoading();
      }

      @Override
      public void onNoContentClick() {
      }

      @Override
      public void onLoadErrorRetry() {
         HomeFragment.this.loadingMore = false;
         HomeFragment.this.requestId = ScoreManager.getInstance().sendBooleanAlt(CacheStore.flag31());
         HomeFragment.this.loadingContainer.showLoading();
      }
   };
   @NonNull
   private PullContainer.OnPullListener pullListener = new PullContainer.OnPullListener() {
      @Override
      public void onPull(float offset, int distance) {
         HomeFragment.this.updatePullOffset(offset);
         if (HomeFragment.this.layoutManager.getItemCount() > 0) {
            // The first pull movement hides a visible top bar. pullRefreshed remembers this so
            // that onPullRelease can restore the bar.
            if (offset > 0.0F && HomeFragment.this.homeTopBar.getVisibility() == 0) {
               HomeFragment.this.pullRefreshed = true;
               HomeFragment.this.hideTopBar();
            }

            if (HomeFragment.this.hasDropBanner) {
               if (offset < 1.0F) {
                  HomeFragment.this.pullState = 0;
                  HomeFragment.this.pullTipView.setText(HomeFragment.this.pullStateText1);
               } else if (offset <= 1.6F) {
                  HomeFragment.this.pullTipView.setText(HomeFragment.this.pullStateText2);
                  HomeFragment.this.pullState = 1;
               } else if (offset < 2.0F) {
                  HomeFragment.this.pullTipView.setText(HomeFragment.this.pullStateText3);
                  HomeFragment.this.pullState = 2;
               }
            }
         }

      }

      @Override
      public void onPullRelease() {
         // Restores the dark bar only after the header has fully scrolled back (scrollY 0). It
         // also clears pendingGenderChange, so a reload already under way will not flip the stored
         // gender.
         if ((HomeFragment.this.pullRefreshed || HomeFragment.this.needRefresh) && HomeFragment.this.refreshView.getScrollY() == 0) {
            HomeFragment.this.pullRefreshed = false;
            HomeFragment.this.needRefresh = false;
            HomeFragment.this.pendingGenderChange = false;
            if (!HomeFragment.this.isWebShowing()) {
               HomeFragment.this.showTopBarDark();
            }
         }

      }
   };
   @NonNull
   private PullContainer.OnRefreshListener2 refreshListener = new PullContainer.OnRefreshListener2() {

      // Without a drop banner, every pull reloads the list, switching gender only when needRefresh
      // is set. With a banner, a pull released at stage 2 slides the web page in, and any other
      // pull reloads the same way.
      @Override
      public void onPullDownToRefresh(@NonNull PullContainer refreshView) {
         if (!HomeFragment.this.hasDropBanner) {
            if (HomeFragment.this.needRefresh) {
               HomeFragment.this.changeGender(true);
            } else {
               HomeFragment.this.changeGender(false);
            }
            return;
         }
         if (!HomeFragment.this.webShowing && !HomeFragment.this.navigating && HomeFragment.this.pullState == 2) {
            HomeFragment.this.pullState = 0;
            HomeFragment.this.webShowing = true;
            HomeFragment.this.navigating = true;
            HomeFragment.this.refreshView.setLoadingValue(HomeFragment.this.nextPage);
            ((ComicHomeActivity) HomeFragment.this.getActivity()).animateTabBarOut();
            HomeFragment.this.homeTopBar.setVisibility(View.GONE);
            CompatStubs.resetAll(uce1c.뒯(new byte[]{}));
            (new AnimatorBuilder(new AnimationRange(HomeFragment.this.webTranslateOffset, 0))).addListener(new AnimatorListenerAdapter() {
               @Override
               public void onAnimationStart(Animator animator) {
                  HomeFragment.this.webContainer.setVisibility(View.VISIBLE);
               }

               @Override
               public void onAnimationEnd(Animator animator) {
                  HomeFragment.this.navigating = false;
                  if (HomeFragment.this.webView != null) {
                     HomeFragment.this.webView.onResume();
                  }

                  // The first slide-in shows the page applyHomeData already loaded. Later
                  // slide-ins reload the banner link.
                  if (!HomeFragment.this.firstPullDone) {
                     HomeFragment.this.firstPullDone = true;
                  } else {
                     HomeFragment.this.handleUrl(HomeFragment.this.dropBannerLink);
                  }

               }
            }).setDuration(600L).start(HomeFragment.this.webContainer);
         } else if (HomeFragment.this.needRefresh) {
            HomeFragment.this.changeGender(true);
         } else {
            HomeFragment.this.changeGender(false);
         }

      }

      @Override
      public void onPullUpToRefresh(@NonNull PullContainer refreshView) {
      }
   };
   @NonNull
   private Runnable bannerRunnable = new Runnable() {
      @Override
      public void run() {
         (new AnimatorBuilder(new WobbleAnimator())).setDuration(300L).start(HomeFragment.this.recImage);
         ActivityTracker.getHandler().postDelayed(this, 5000L);
      }
   };
   @NonNull
   private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
         // State 0 is SCROLL_STATE_IDLE. When scrolling settles, the rec image comes back if it
         // was not dismissed.
         if (newState == 0) {
            ScoreManager.getInstance().sendNoArgT();
            HomeFragment.this.scrollDirty = true;
            if (HomeFragment.this.recVisible) {
               HomeFragment.this.recImage.setVisibility(View.VISIBLE);
               HomeFragment.this.recCloseView.setVisibility(View.VISIBLE);
            }
         }

      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         // Runs only after the list has been idle at least once (scrollDirty). Direction is judged
         // by how far the first child's top moved while the same row stays first. For example,
         // with touchSlop 30 px, a change from -100 to -60 is 40 px downward, so the bar shows:
         // dark on row 0, light elsewhere.
         if (recyclerView.getChildCount() != 0 && HomeFragment.this.scrollDirty) {
            int firstPos = HomeFragment.this.layoutManager.findFirstVisibleItemPosition();
            if (firstPos == 0 && HomeFragment.this.scrollDirection == ScrollDirectionContract.ScrollDirection.DOWN) {
               HomeFragment.this.showTopBarDark();
            }

            int top = recyclerView.getChildAt(0).getTop();
            boolean samePosition = firstPos == HomeFragment.this.lastFirstPos;
            if (samePosition) {
               if (top > HomeFragment.this.lastTop && Math.abs(top - HomeFragment.this.lastTop) > HomeFragment.this.touchSlop && HomeFragment.this.scrollDirection != ScrollDirectionContract.ScrollDirection.DOWN) {
                  HomeFragment.this.scrollDirection = ScrollDirectionContract.ScrollDirection.DOWN;
                  HomeFragment.this.scrollDirty = true;
                  boolean webHidden = !HomeFragment.this.isWebShowing();
                  if (webHidden) {
                     if (firstPos == 0) {
                        HomeFragment.this.showTopBarDark();
                     } else {
                        HomeFragment.this.showTopBarLight();
                     }
                  }
               } else if (top < HomeFragment.this.lastTop && Math.abs(top - HomeFragment.this.lastTop) > HomeFragment.this.touchSlop && HomeFragment.this.scrollDirection != ScrollDirectionContract.ScrollDirection.UP) {
                  HomeFragment.this.scrollDirection = ScrollDirectionContract.ScrollDirection.UP;
                  HomeFragment.this.scrollDirty = true;
                  HomeFragment.this.hideTopBar();
               }

               HomeFragment.this.lastTop = top;
            } else {
               HomeFragment.this.lastTop = top;
               HomeFragment.this.lastFirstPos = firstPos;
               HomeFragment.this.recImage.setVisibility(View.GONE);
               HomeFragment.this.recCloseView.setVisibility(View.GONE);
            }

         }
      }
   };
   // Counts drag gestures that scroll the list forward
   @NonNull
   private RecyclerView.OnScrollListener pageScrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         super.onScrolled(recyclerView, dx, dy);
         // isScrolling is set when a drag begins (state 1) and cleared after the first forward
         // movement, so each drag counts at most once.
         if (HomeFragment.this.isScrolling && dy > 0) {
            HomeFragment.this.isScrolling = false;
            HomeFragment.this.scrollCount++;
         }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
         if (newState == 0) {
            HomeFragment.this.isScrolling = false;
         } else if (1 == newState) {
            HomeFragment.this.isScrolling = true;
         }
      }
   };
   @NonNull
   BrowserCallback webClient = new BrowserCallback() {
      @Override
      public void onShareData(ComicWebView.ShareData data, boolean showPopup) {
         // Image shares open a SharePopup at once. Otherwise the page's share fields are stored
         // for shareListener, and the menu is shown only when showPopup is set.
         if (data.imageFlag) {
            (new SharePopup(HomeFragment.this.getActivity(), HomeFragment.this.webContainer)).show(data.bitmap, data.imagePath);
         } else {
            HomeFragment.this.shareContent = data.text;
            HomeFragment.this.shareText = data.title;
            HomeFragment.this.shareTitle = data.link;
            HomeFragment.this.shareLink = data.imagePath;
            HomeFragment.this.sharePicUrl = data.description;
            HomeFragment.this.payStatus = data.url;
            HomeFragment.this.shareUrl = data.tag;
            if (showPopup) {
               HomeFragment.this.showSharePopup();
            }

         }
      }

      @Override
      public void onTitleChanged(String thumb) {
         HomeFragment.this.shareThumb = thumb;
      }

      @Override
      public boolean shouldOverrideUrl(WebView view, @NonNull String url, boolean handleInternal) {
         // With handleInternal set, the URL is tested against fixed substrings in order, and the
         // first match is consumed by returning true. These cover purchase, close, a pay URL for
         // handlePayUrl, and a pay-channel query. Without it, one substring still triggers a
         // purchase, but the WebView goes on loading.
         if (handleInternal) {
            if (url.contains(uce1c.뒯(new byte[]{}))) {
               HomeFragment.this.requestPurchase();
               return true;
            }

            if (url.contains(uce1c.뒯(new byte[]{}))) {
               HomeFragment.this.requestPurchase();
               return true;
            }

            if (url.contains(uce1c.뒯(new byte[]{}))) {
               HomeFragment.this.requestPurchase();
               return true;
            }

            if (url.contains(uce1c.뒯(new byte[]{}))) {
               HomeFragment.this.closeWebPage();
               return true;
            }

            if (url.contains(uce1c.뒯(new byte[]{}))) {
               HomeFragment.this.requestPurchase();
               return true;
            }

            if (url.contains(uce1c.뒯(new byte[]{}))) {
               HomeFragment.this.closeWebPage();
               return true;
            }

            if (url.contains(uce1c.뒯(new byte[]{}))) {
               HomeFragment.this.handlePayUrl(url);
               return true;
            }

            if (url.contains(uce1c.뒯(new byte[]{}))) {
               // The query is taken from the length of the matched prefix onward. Channel 50 needs
               // no availability check. 51 and 55 report app availability to the page, and any
               // other number shows pay_not_supported.
               String query = url.substring(uce1c.뒯(new byte[]{}).length());
               if (query.length() > 0) {
                  Map<String, String> params = CommonUtils.parseQuery(query);
                  String channel = params.get(uce1c.뒯(new byte[]{}));
                  if (!TextUtils.isEmpty(channel)) {
                     switch(Integer.valueOf(channel)) {
                     case 50:
                        break;
                     case 51:
                        HomeFragment.this.startWechatPay();
                        break;
                     case 55:
                        HomeFragment.this.startQqPay();
                        break;
                     default:
                        ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.pay_not_supported);
                     }
                  }
               }

               return true;
            }

            if (url.contains(uce1c.뒯(new byte[]{}))) {
               return true;
            }
         }

         if (url.contains(uce1c.뒯(new byte[]{}))) {
            HomeFragment.this.requestPurchase();
         }

         return false;
      }

      @Override
      public void onShareType(String url) {
         HomeFragment.this.requestPurchase();
      }

      @Override
      public void onLoadError(int requestCode, int errorCode) {
         HomeFragment.this.webErrorCode = errorCode;
      }

      @Override
      public void onPageLoaded(WebView view, String url) {
         if (HomeFragment.this.webErrorCode != 0) {
         }

      }

      @Override
      @Nullable
      public String buildUrl(String defaultUrl, String url) {
         String signedUrl = HomeFragment.this.signUrl(url);
         return !TextUtils.isEmpty(signedUrl) ? signedUrl : defaultUrl;
      }

      @Override
      public void requestPayment(String videoUrl, String type, String extra, @NonNull BrowserCallback.LoadError callback) {
         // Only when the type matches and a video URL is present does this open the full-screen
         // player and report 0 to the callback. Otherwise the callback is not called.
         if(!TextUtils.isEmpty(videoUrl) && TextUtils.equals(type, uce1c.뒯(new byte[]{}))) {
            FullScreenVideoPlayActivity.launch(HomeFragment.this.getActivity(), videoUrl, -1);
            callback.report(0, uce1c.뒯(new byte[]{}));
         }
      }

      @Override
      public void onRequestClose(BrowserCallback.LoadError request) {
         request.report(0, uce1c.뒯(new byte[]{}));
      }
   };
   /**
    * Serial counter for startOrderPay, incremented after each use.
    */
   int orderIndex = 1;
   @NonNull
   ShareMenu.ShareMenuListener shareListener = new ShareMenu.ShareMenuListener() {
      @Override
      public void onShare(int shareType) {
         if (HomeFragment.this.sharePopup != null) {
            HomeFragment.this.sharePopup.dismiss();
         }
         // Falls back to webUrl when the page gave no share title.
         String title = HomeFragment.this.shareTitle != null ? HomeFragment.this.shareTitle : HomeFragment.this.webUrl;
         String url = HomeFragment.this.shareThumb;
         switch (shareType) {
            default:
               return;
            case 3:
               if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                  HomeFragment.this.pendingShareType = uce1c.뒯(new byte[]{});
                  WeChatShareUtil.shareWebpageFull(HomeFragment.this.genderView, title, url, HomeFragment.this.sharePicUrl, HomeFragment.this.shareText, true);
               } else {
                  ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.share_tip_not_install);
               }
               CompatStubs.resetAll("", uce1c.뒯(new byte[]{}), title, HomeFragment.this.shareThumb);
               return;
            case 2:
               if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                  HomeFragment.this.pendingShareType = uce1c.뒯(new byte[]{});
                  WeChatShareUtil.shareWebpageFull(HomeFragment.this.genderView, title, url, HomeFragment.this.sharePicUrl, HomeFragment.this.shareText, false);
               } else {
                  ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.share_tip_not_install);
               }
               CompatStubs.resetAll("", uce1c.뒯(new byte[]{}), title, HomeFragment.this.shareThumb);
               return;
            case 4:
               if (SocialPlatforms.isQqInstalled()) {
                  HomeFragment.this.pendingShareType = uce1c.뒯(new byte[]{});
                  QqShareUtil.shareArticle(HomeFragment.this.getActivity(), HomeFragment.this.shareCallback, title, url, HomeFragment.this.sharePicUrl, HomeFragment.this.shareText, false);
               } else {
                  ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.share_tip_not_install);
               }
               CompatStubs.resetAll("", uce1c.뒯(new byte[]{}), title, HomeFragment.this.shareThumb);
               return;
            case 5:
               if (SocialPlatforms.isQqInstalled()) {
                  HomeFragment.this.pendingShareType = uce1c.뒯(new byte[]{});
                  QqShareUtil.shareArticle(HomeFragment.this.getActivity(), HomeFragment.this.shareCallback, title, url, HomeFragment.this.sharePicUrl, HomeFragment.this.shareText, true);
               } else {
                  ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.share_tip_not_install);
               }

               CompatStubs.resetAll("", uce1c.뒯(new byte[]{}), title, HomeFragment.this.shareThumb);
               return;
            case 6:
               if (SocialPlatforms.isWeiboInstalled()) {
                  HomeFragment.this.pendingShareType = uce1c.뒯(new byte[]{});
                  WBShareActivity.shareText(HomeFragment.this.getActivity(), HomeFragment.this.shareThumb, title, HomeFragment.this.shareText);
               } else {
                  ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.share_tip_not_install);
               }
               CompatStubs.resetAll("", uce1c.뒯(new byte[]{}), title, HomeFragment.this.shareThumb);
               return;
         }
      }
   };//分享点击
   @NonNull
   ShareCallback shareCallback = new ShareCallback() {
      @Override
      public void onCancel() {
         HomeFragment.this.notifyWebShare(HomeFragment.this.pendingShareType, false);
         ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.share_tip_cancel);
      }

      @Override
      public void onComplete(Object response) {
         HomeFragment.this.notifyWebShare(HomeFragment.this.pendingShareType, true);
         ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.share_tip_ok);
      }

      @Override
      public void onError(ShareException error) {
         HomeFragment.this.notifyWebShare(HomeFragment.this.pendingShareType, false);
         ToastUtils.showResourceToast(HomeFragment.this.getActivity(), R.string.share_tip_fail);
      }
   };
}
