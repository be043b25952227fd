/*
 * Reuses bitmaps, each wrapped in a CanvasHolder and grouped under a key packed from size and
 * config. obtain takes a pooled bitmap for the key or creates a new one, release puts it back on
 * its key's list, and clear recycles the pooled ones. A holder that has been obtained but not
 * released is in both maps but on no list, and clear checks for such entries.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** class that holds the bitmap pool. */
class BitmapPool3 {

  /**
   * Free bitmaps for each key from computeKey; reuse takes them from the front.
   */
  private final LruCache2<List<Bitmap>> bitmapLists = new LruCache2<>();
  private final Map<CanvasHolder, Bitmap> canvasToBitmap = new HashMap<>();
  /**
   * Pairs every bitmap the pool creates with its holder, in both directions, until clear removes
   * the pair.
   */
  private final Map<Bitmap, CanvasHolder> bitmapToCanvas = new HashMap<>();

  CanvasHolder obtain(int width, int height, Bitmap.Config config) {
    int key = computeKey(width, height, config);
    List<Bitmap> list = bitmapLists.get(key);
    if (list == null) {
      list = new ArrayList<>();
      bitmapLists.put(key, list);
    }

    CanvasHolder canvas;
    if (list.isEmpty()) {
      Bitmap bitmap = Bitmap.createBitmap(width, height, config);
      canvas = new CanvasHolder(bitmap);
      canvasToBitmap.put(canvas, bitmap);
      bitmapToCanvas.put(bitmap, canvas);
    } else {
      final Bitmap bitmap = list.remove(0);
      canvas = bitmapToCanvas.get(bitmap);
    }

    // A reused bitmap keeps its old pixels, so every bitmap handed out is first wiped to
    // transparent.
    canvas.getBitmap().eraseColor(Color.TRANSPARENT);
    return canvas;
  }

  void release(CanvasHolder canvas) {
    Bitmap bitmap = canvasToBitmap.get(canvas);
    int key = keyOf(bitmap);
    List<Bitmap> list = bitmapLists.get(key);
    // A second release of the same holder would list its bitmap twice and let two callers obtain
    // it, so it throws instead.
    if (list.contains(bitmap)) {
      throw new IllegalStateException("Canvas already released.");
    } else {
      list.add(bitmap);
    }
  }

  void clear() {
    for (int i = 0; i < bitmapLists.size(); i++) {
      List<Bitmap> bitmaps = bitmapLists.valueAt(i);
      Iterator<Bitmap> it = bitmaps.iterator();
      while (it.hasNext()) {
        Bitmap bitmap = it.next();
        CanvasHolder canvas = bitmapToCanvas.get(bitmap);
        bitmapToCanvas.remove(bitmap);
        canvasToBitmap.remove(canvas);

        bitmap.recycle();
        it.remove();
      }
    }

    // Recycling has already run for the listed bitmaps; an entry left here is a bitmap found on no
    // list, such as one whose holder is still out.
    if (!bitmapToCanvas.isEmpty()) {
      throw new IllegalStateException("Not all canvases have been released!");
    }
  }


  private int keyOf(Bitmap bitmap) {
    return computeKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
  }

  // packs width (below 8192), height and the config ordinal (three bits, one value per config) into one key
  private int computeKey(int width, int height, Bitmap.Config config) {
    // Width 100, height 50 and config ordinal 2 give 100<<19 = 52428800, plus 50<<3 = 400, plus 2,
    // which is key 52429202.
    int key = (width & 0x1FFF) << 19;
    key |= (height & 0xFFFF) << 3;
    key |= config.ordinal() & 0x0007;
    return key;
  }
}
