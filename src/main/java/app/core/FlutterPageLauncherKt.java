/*
 * Starts FlutterPageActivity for a page string given as a URI, passing optional parameters as a
 * Bundle of strings and a page view id as intent extras. The two- and three-argument overloads
 * route through openFlutterPage$default, whose mask bits fill in missing arguments before the
 * four-argument overload builds the Intent and starts it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.cartoonreader.flutter.FlutterPageActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import kotlin.Metadata;
import kotlin.jvm.JvmOverloads;

@Metadata(
   d2 = {"FLUTTER_BOOST_PARAMS", "", "FLUTTER_PAGE_VIEW_ID", "openFlutterPage", "", "context", "Landroid/content/Context;", "page", "params", "", "pvId", "toBundle", "Landroid/os/Bundle;", "app_prodRelease"},
   k = 2,
   xs = "",
   mv = {1, 1, 15},
   bv = {1, 0, 3}
)
public final class FlutterPageLauncherKt {
   private static final String FLUTTER_BOOST_PARAMS = ByteStringDecoder.decode(new byte[]{});
   private static final String FLUTTER_PAGE_VIEW_ID = ByteStringDecoder.decode(new byte[]{});

   @JvmOverloads
   public static final void openFlutterPage(@NonNull Context context, @NonNull String page) {
      // Mask 12 sets bits 4 and 8, so both params and pvId take defaults: params becomes null and
      // pvId an empty string.
      openFlutterPage$default(context, page, null, null, 12, null);
   }

   @JvmOverloads
   public static final void openFlutterPage(@NonNull Context context, @NonNull String page, @Nullable Map<String, ?> params) {
      // Mask 8 sets only bit 8, so the given params are kept and only pvId falls back to its
      // default.
      openFlutterPage$default(context, page, params, null, 8, null);
   }

   @JvmOverloads
   public static void openFlutterPage$default(Context context, String page, Map params, String pvId, int mask, Object marker) {
      // Bit 4 marks params as not supplied and bit 8 marks pvId; any other bits are ignored.
      if ((mask & 4) != 0) {
         params = (Map)null;
      }

      if ((mask & 8) != 0) {
         pvId = "";
      }

      openFlutterPage(context, page, params, pvId);
   }

   @JvmOverloads
   public static final void openFlutterPage(@NonNull Context context, @NonNull String page, @Nullable Map<String, ?> params, @NonNull String pvId) {
      // Each argument that must not be null is checked before the Intent is built; params alone
      // may be null.
      Preconditions.checkNotNullParameter(context, ByteStringDecoder.decode(new byte[]{}));
      Preconditions.checkNotNullParameter(page, "page");
      Preconditions.checkNotNullParameter(pvId, "");
      Intent intent = new Intent(context, FlutterPageActivity.class);
      // The page string becomes the Intent's data URI.
      intent.setData(Uri.parse(page));
      intent.putExtra(ByteStringDecoder.decode(new byte[]{}), toBundle(params));
      intent.putExtra(ByteStringDecoder.decode(new byte[]{}), pvId);
      context.startActivity(intent);
   }

   // A null map yields the shared Bundle.EMPTY instead of a new bundle. Otherwise every value is
   // stored with putString in its toString form, so {"id": 42} becomes the string entry "42", and
   // a null value becomes a null string entry.
   private static final Bundle toBundle(@Nullable Map<String, ?> $this$toBundle) {
      if ($this$toBundle == null) {
         Bundle emptyBundle = Bundle.EMPTY;
         Preconditions.checkNotNullExpressionValue(emptyBundle, ByteStringDecoder.decode(new byte[]{}));
         return emptyBundle;
      } else {
         Bundle $this$toBundle$iv = new Bundle();
         Iterator<? extends Entry<String, ?>> iterator = $this$toBundle.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry<String, ?> element$iv = iterator.next();
            String key = element$iv.getKey();
            Object value = element$iv.getValue();
            $this$toBundle$iv.putString(key, value != null ? value.toString() : null);
         }

         return $this$toBundle$iv;
      }
   }
}
