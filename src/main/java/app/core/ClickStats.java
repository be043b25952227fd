/*
 * Collects analytics events and sends them through EventSender, attaching a shared map of global
 * parameters to every report. init must run first: it connects EventSender to a callback that
 * supplies device, cache and scheduling values and seeds the device id into the global parameters.
 * In the main process it also hooks activity lifecycle events so that pages are timed
 * automatically. setUserInfo and setSessionId add keys to that shared map, and each report method
 * copies it before adding its own pairs. onPageStart and onPageEnd keep a chain of Page records in
 * currentPage to measure how long each page was shown and which page preceded it.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bilibili.common.biliid.BiliId;
import com.netease.cartoonreader.activity.ComicHomeActivity;

import java.util.HashMap;
import java.util.Map;

@ClassMetadata(
   names = {"Lcom/netease/cartoonreader/manager/Neuron;", "", "()V", "currentPage", "Lcom/netease/cartoonreader/manager/Neuron$Page;", "globalParams", "Ljava/util/HashMap;", "", "Lkotlin/collections/HashMap;", "init", "", "context", "Landroid/content/Context;", "isMainProcess", "", "onPageEnd", "event", "extensions", "", "onPageStart", "reportClick", "pairs", "", "(Ljava/lang/String;[Ljava/lang/String;)V", "key", "value", "reportPageView", "from", "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;)V", "reportShow", "reportSys", "args", "setSessionId", "id", "setUserInfo", "uid", "", "userType", "", "loginType", "Page", "app_prodRelease"},
   kind = 1,
   extraString = "",
   metadataVersion = {1, 1, 15},
   bytecodeVersion = {1, 0, 3}
)
public final class ClickStats {
   public static final ClickStats INSTANCE = new ClickStats();
   // Base parameters copied into each outgoing event. The report methods work on a copy, so
   // per-event keys never end up here, while init, setUserInfo and setSessionId write straight
   // into this map.
   private static final HashMap<String, String> globalParams = new HashMap(8);
   // Placeholder page with no predecessor, so onPageStart and onPageEnd can read currentPage
   // before any real page starts. The first start of a different event replaces it.
   private static ClickStats.Page currentPage = new ClickStats.Page("", (ClickStats.Page)null, (Map)null);

   private ClickStats() {
   }

   @StaticMember
   public static void init$default(Context context, boolean isMainProcess, int mask, Object marker) {
      // Bit 2 of mask marks isMainProcess as omitted and makes it default to true. With mask 2,
      // for example, the passed flag is ignored and lifecycle tracking is registered.
      init(context, (mask & 2) != 0 ? true : isMainProcess);
   }

   @StaticMember
   public static final void init(@NonNull2 final Context context, final boolean isMainProcess) {
      BiliId.initialize(EncodedStrings.decode(new byte[]{}));
      // The callback captures context, and EventSender calls these getters when it needs
      // environment values. Each getter therefore reads current state at call time rather than a
      // snapshot taken during init.
      EventSender.init(context, (ConfigHolder.Callback)(new ConfigHolder.Callback() {
         @Override
         @NonNull2
         public String getBuvid() {
            return BiliId.INSTANCE.getBuvid();
         }

         @Override
         @NonNull2
         public String getBuvidRaw() {
            // Returns the same value as getBuvid; no separate raw form is kept here.
            return BiliId.INSTANCE.getBuvid();
         }

         @Override
         @NonNull2
         public String getChannel() {
            return EncodedStrings.decode(new byte[]{});
         }

         @Override
         @NonNull2
         public String getDeviceId() {
            String deviceId = DeviceInfo3.getDeviceId(context);
            return deviceId;
         }

         @Override
         public long getTimestamp() {
            return System.currentTimeMillis();
         }

         @Override
         @NonNull2
         public String getCacheDir() {
            String cacheDir = FileUtils.getCacheDir(context);
            return cacheDir;
         }

         @Override
         public long getCachedLong() {
            return CacheStore.getLong11();
         }

         @Override
         @NonNull2
         public String getSubscriberId() {
            String subscriberId = DeviceIdentifiers.getSubscriberId(context);
            return subscriberId;
         }

         @Override
         public ReaderConfig getReaderConfig() {
            // Builds a fresh config on each call with fixed flags: smoothing on with five threads,
            // and cropping and zoom off.
            ReaderConfig.Builder builder = new ReaderConfig.Builder();
            builder.setSmoothEnabled(true);
            builder.setCropEnabled(false);
            builder.setThreadCount(5);
            builder.setZoomEnabled(false);
            return builder.build();
         }

         @Override
         public int getSessionCount() {
            SessionCounter counter = SessionCounter.getInstance();
            return counter.getCount();
         }

         @Override
         public void postDelayed(@ExperimentalApi Runnable runnable, long delay) {
            // Hands delayed work to BackgroundTasks instead of running it on the caller's thread,
            // passing the delay through unchanged.
            BackgroundTasks.schedule(2, runnable, delay);
         }

         @Override
         public int getPlatformType() {
            return 11;
         }

         @Override
         @NonNull2
         public String getSource() {
            return "0";
         }

         @Override
         public int getProductId() {
            return 502200;
         }
      }));
      // Seeds the device id into the global parameters once, so every later report carries it.
      globalParams.put(EncodedStrings.decode(new byte[]{}), DeviceInfo3.getDeviceId(context));
      // Lifecycle tracking is set up only when the caller says this is the main process, so pages
      // are timed in one process only.
      if (isMainProcess) {
         ActivityPageTracker pageTracker = ActivityPageTracker.create(context);
         ActivityTracker.register((ActivityTracker.Listener)(new ActivityTracker.Listener() {
            @Override
            public void onActivityStarted(@NonNull2 Activity activity) {
               super.onActivityStarted(activity);
               // Only the home activity's start is forwarded to the page tracker.
               if (activity instanceof ComicHomeActivity) {
                  pageTracker.onHomeStarted();
               }

            }

            @Override
            public void onActivityResumed(@NonNull2 Activity activity) {
               super.onActivityResumed(activity);
               // Activities implementing FansRewardListener are timed automatically. On resume a
               // page opens with the name and extras they report, and on pause it closes with the
               // same name, so onPageEnd finds it as currentPage. Lifecycle callbacks arrive on
               // the main thread, which the page methods require.
               if (activity instanceof FansRewardListener) {
                  FansRewardListener it = (FansRewardListener)activity;
                  String pageName = it.getPageName();
                  ClickStats.INSTANCE.onPageStart(pageName, it.getExtraParams());
               }

               pageTracker.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(@NonNull2 Activity activity) {
               if (activity instanceof FansRewardListener) {
                  FansRewardListener it = (FansRewardListener)activity;
                  String pageName = it.getPageName();
                  ClickStats.INSTANCE.onPageEnd(pageName, it.getExtraParams());
               }

               // The page is ended before the tracker and the superclass see the pause, the
               // reverse of the order used on resume.
               pageTracker.onActivityPaused(activity);
               super.onActivityPaused(activity);
            }
         }));
      }

   }

   @StaticMember
   public static final void setUserInfo(long uid, int userType, int loginType) {
      // Keys set here stay in the global map and go into every later report; calling again
      // overwrites the previous values.
      globalParams.put("uid", String.valueOf(uid));
      globalParams.put(EncodedStrings.decode(new byte[]{}), String.valueOf(userType));
      globalParams.put(EncodedStrings.decode(new byte[]{}), String.valueOf(loginType));
   }

   @StaticMember
   public static final void setSessionId(@ExperimentalApi String id) {
      // A null id is stored as an empty string, so this key never maps to null.
      globalParams.put(EncodedStrings.decode(new byte[]{}), id != null ? id : "");
   }

   @StaticMember
   public static final void reportShow(@NonNull2 String event) {
      // This single-argument overload goes through send, while the other reportShow overloads use
      // sendExtended.
      EventSender.send(false, event, (Map)(new HashMap(globalParams)));
   }

   @StaticMember
   public static final void reportClick(@NonNull2 String event, @NonNull2 String key, @NonNull2 String value) {
      // Works on a copy of the globals; if the key already exists there, the per-event value
      // overrides it for this report only.
      Map params = (Map)(new HashMap(globalParams));
      params.put(key, value);
      EventSender.send(false, event, params);
   }

   @StaticMember
   public static final void reportClick(@NonNull2 String event, @NonNull2 String... pairs) {
      // Pairs must come as key, value, key, value and so on; an odd count throws before anything
      // is sent.
      if (pairs.length % 2 != 0) {
         throw new IllegalArgumentException();
      } else {
         Map<String, String> params = (Map)(new HashMap(globalParams));
         // walk the key/value pairs two at a time
         IntStepRange range = RangeUtils.step((IntStepRange)RangeUtils.until(0, pairs.length), 2);
         int index = range.getFirst();
         int last = range.getLast();
         int step = range.getStep();
         // The guard skips the loop when the range is empty, so with no pairs only the globals are
         // sent. With four strings the index visits 0 and 2, putting pairs[0]→pairs[1] and
         // pairs[2]→pairs[3]. Because the count is even, index + 1 stays inside the array.
         if (step >= 0 ? index <= last : index >= last) {
            while(true) {
               params.put(pairs[index], pairs[index + 1]);
               if (index == last) {
                  break;
               }

               index += step;
            }
         }

         EventSender.send(false, event, params);
      }
   }

   @StaticMember
   public static void reportPageView$default(String event, String from, int mask, Object marker) {
      // Bit 2 of mask marks from as omitted and makes it default to an empty string.
      reportPageView(event, (mask & 2) != 0 ? "" : from);
   }

   @StaticMember
   public static final void reportPageView(@NonNull2 String event, @NonNull2 String from) {
      Map params = (Map)(new HashMap(globalParams));
      long now = System.currentTimeMillis();
      // A page view reported directly has no measured duration: type and duration are zero, and
      // start and end are both the same current time.
      EventSender.sendPage(false, event, from, 0, 0L, params, now, now);
   }

   @StaticMember
   public static void reportPageView$default(String event, String from, String[] pairs, int mask, Object marker) {
      reportPageView(event, (mask & 2) != 0 ? "" : from, pairs);
   }

   @StaticMember
   public static final void reportPageView(@NonNull2 String event, @NonNull2 String from, @NonNull2 String... pairs) {
      if (pairs.length % 2 != 0) {
         throw new IllegalArgumentException();
      } else {
         // Uses the same pairing rule and loop as reportClick(String, String...), then sends like
         // the two-argument reportPageView.
         Map params = (Map)(new HashMap(globalParams));
         IntStepRange range = RangeUtils.step((IntStepRange)RangeUtils.until(0, pairs.length), 2);
         int index = range.getFirst();
         int last = range.getLast();
         int step = range.getStep();
         if (step >= 0 ? index <= last : index >= last) {
            while(true) {
               params.put(pairs[index], pairs[index + 1]);
               if (index == last) {
                  break;
               }

               index += step;
            }
         }

         long now = System.currentTimeMillis();
         EventSender.sendPage(false, event, from, 0, 0L, params, now, now);
      }
   }

   @StaticMember
   public static final void reportSys(@NonNull2 String event, @NonNull2 Map<String, String> args) {
      // The globals and args are combined by MapUtils.merge rather than a copied HashMap. This is
      // the only report here that passes true as the first flag.
      EventSender.sendSys(true, 4, event, MapUtils.merge((Map)globalParams, (Map)args));
   }

   @StaticMember
   public static final void reportShow2(@NonNull2 String event) {
      // Same as reportShow(String), but routed through sendExtended.
      EventSender.sendExtended(false, event, (Map)(new HashMap(globalParams)));
   }

   @StaticMember
   public static final void reportShow(@NonNull2 String event, @NonNull2 String key, @NonNull2 String value) {
      Map params = (Map)(new HashMap(globalParams));
      params.put(key, value);
      EventSender.sendExtended(false, event, params);
   }

   @StaticMember
   public static final void reportShow(@NonNull2 String event, @NonNull2 String... pairs) {
      // Mirrors reportClick(String, String...), but sends through sendExtended.
      if (pairs.length % 2 != 0) {
         throw new IllegalArgumentException();
      } else {
         Map<String, String> params = (Map)(new HashMap(globalParams));
         IntStepRange range = RangeUtils.step((IntStepRange)RangeUtils.until(0, pairs.length), 2);
         int index = range.getFirst();
         int last = range.getLast();
         int step = range.getStep();
         if (step >= 0 ? index <= last : index >= last) {
            while(true) {
               params.put(pairs[index], pairs[index + 1]);
               if (index == last) {
                  break;
               }

               index += step;
            }
         }

         EventSender.sendExtended(false, event, params);
      }
   }

   @StaticMember
   @MainThreadOnly
   @OverloadedDefaults
   public static void onPageStart$default(String event, Map extensions, int mask, Object marker) {
      // Bit 2 of mask drops the extensions and passes null.
      onPageStart(event, (mask & 2) != 0 ? (Map)null : extensions);
   }

   @StaticMember
   @MainThreadOnly
   @OverloadedDefaults
   public static final void onPageStart(@NonNull2 String event, @ExperimentalApi Map<String, String> extensions) {
      // Page tracking is allowed on the main thread only; any other thread gets an
      // IllegalStateException, which also keeps currentPage from being changed concurrently.
      if (MainThreadKt.isMainThread()) {
         // Each areEqual(...) ^ true is negated again, so this branch runs only when both the
         // event and the extensions equal the current page's. Any difference starts a new page
         // instead.
         if (!(Preconditions.areEqual((Object)currentPage.getEvent(), (Object)event) ^ true) && !(Preconditions.areEqual(currentPage.getExtensions(), extensions) ^ true)) {
            // same page again: restart it only if it has already ended
            long end = currentPage.getEnd();
            // A matching page is restarted only if it was ended earlier, meaning end is set and in
            // the past. In that case start moves to now and end is cleared. If the page is still
            // open, or ended in this same millisecond, only a warning is logged, and timing
            // continues from the original start.
            if (end > 0L && end < System.currentTimeMillis()) {
               currentPage.setStart(System.currentTimeMillis());
               ClickStats.Page page = currentPage;
               page.setFrom(page);
               currentPage.setEnd(0L);
            } else {
               Log.w("", EncodedStrings.decode(new byte[]{}) + event);
            }
         } else {
            // The new page records the previous currentPage as its from, so each start links to
            // the page before it. Its start time is stamped in the constructor.
            currentPage = new ClickStats.Page(event, currentPage, extensions);
         }
      } else {
         throw new IllegalStateException(EncodedStrings.decode(new byte[]{}));
      }
   }

   @StaticMember
   @MainThreadOnly
   @OverloadedDefaults
   public static final void onPageStart(@NonNull2 String event) {
      // Calls the default variant with mask 2, so extensions is null.
      onPageStart$default(event, (Map)null, 2, (Object)null);
   }

   @StaticMember
   @MainThreadOnly
   @OverloadedDefaults
   public static void onPageEnd$default(String event, Map extensions, int mask, Object marker) {
      onPageEnd(event, (mask & 2) != 0 ? (Map)null : extensions);
   }

   @StaticMember
   @MainThreadOnly
   @OverloadedDefaults
   public static final void onPageEnd(@NonNull2 String event, @ExperimentalApi Map<String, String> extensions) {
      // Same main-thread requirement as onPageStart.
      if (MainThreadKt.isMainThread()) {
         // Only the current page can be ended; any other event name logs a warning and sends
         // nothing. Extensions are not compared here, unlike in onPageStart.
         if (Preconditions.areEqual((Object)currentPage.getEvent(), (Object)event) ^ true) {
            Log.w("", EncodedStrings.decode(new byte[]{}) + event);
         } else {
            ClickStats.Page page = currentPage;
            // end is stamped before sending and kept on the page, so a later onPageStart for the
            // same page sees it as ended and restarts it.
            page.setEnd(System.currentTimeMillis());
            Map params = (Map)(new HashMap(globalParams));
            // Parameters are layered as globals, then the page's own extensions, then those passed
            // here. Later putAll calls win on duplicate keys.
            if (page.getExtensions() != null) {
               params.putAll(page.getExtensions());
            }

            if (extensions != null) {
               params.putAll(extensions);
            }

            String pageEvent = page.getEvent();
            // The report names the preceding page's event as its source, or an empty string when
            // there is no preceding page.
            ClickStats.Page from = page.getFrom();
            String fromEvent;
            if (from != null) {
               fromEvent = from.getEvent();
               if (fromEvent != null) {
                  // Duration is end minus start: a page started at 1000 and ended at 4000 reports
                  // 3000, along with both timestamps.
                  EventSender.sendPage(false, pageEvent, fromEvent, page.getType(), page.getEnd() - page.getStart(), params, page.getStart(), page.getEnd());
                  return;
               }
            }

            fromEvent = "";
            EventSender.sendPage(false, pageEvent, fromEvent, page.getType(), page.getEnd() - page.getStart(), params, page.getStart(), page.getEnd());
         }
      } else {
         throw new IllegalStateException(EncodedStrings.decode(new byte[]{}));
      }
   }

   @StaticMember
   @MainThreadOnly
   @OverloadedDefaults
   public static final void onPageEnd(@NonNull2 String event) {
      onPageEnd$default(event, (Map)null, 2, (Object)null);
   }

   // Holds one timed page visit: its event name, optional extensions, the page shown before it,
   // and start and end times from System.currentTimeMillis. end stays 0 while the page is open,
   // which is how onPageStart tells open pages from ended ones.
   @ClassMetadata(
      names = {"Lcom/netease/cartoonreader/manager/Neuron$Page;", "", "event", "", "from", "extensions", "", "(Ljava/lang/String;Lcom/netease/cartoonreader/manager/Neuron$Page;Ljava/util/Map;)V", "end", "", "getEnd", "()J", "setEnd", "(J)V", "getEvent", "()Ljava/lang/String;", "getExtensions", "()Ljava/util/Map;", "getFrom", "()Lcom/netease/cartoonreader/manager/Neuron$Page;", "setFrom", "(Lcom/netease/cartoonreader/manager/Neuron$Page;)V", "start", "getStart", "setStart", "type", "", "getType", "()I", "setType", "(I)V", "app_prodRelease"},
      kind = 1,
      extraString = "",
      metadataVersion = {1, 1, 15},
      bytecodeVersion = {1, 0, 3}
   )
   static final class Page {
      @NonNull2
      private final String event;
      // This field is mutable so a restarted page can be relinked. Each page holds its
      // predecessor, so the chain keeps earlier pages reachable.
      @ExperimentalApi
      private ClickStats.Page from;
      @ExperimentalApi
      private final Map<String, String> extensions;
      private long start;
      private long end;
      // Sent as the page type in onPageEnd; it stays 0 unless setType is called.
      private int type;

      @NonNull2
      public final String getEvent() {
         return this.event;
      }

      @ExperimentalApi
      public final ClickStats.Page getFrom() {
         return this.from;
      }

      public final void setFrom(@ExperimentalApi ClickStats.Page from) {
         this.from = from;
      }

      @ExperimentalApi
      public final Map<String, String> getExtensions() {
         return this.extensions;
      }

      public final long getStart() {
         return this.start;
      }

      public final void setStart(long start) {
         this.start = start;
      }

      public final long getEnd() {
         return this.end;
      }

      public final void setEnd(long end) {
         this.end = end;
      }

      public final void setType(int type) {
         this.type = type;
      }

      public final int getType() {
         return this.type;
      }

      public Page(@NonNull2 String event, @ExperimentalApi ClickStats.Page from, @ExperimentalApi Map<String, String> extensions) {
         this.event = event;
         this.from = from;
         this.extensions = extensions;
         // Timing begins when a Page is created, because start is stamped here; end is left at 0.
         this.start = System.currentTimeMillis();
      }
   }
}
