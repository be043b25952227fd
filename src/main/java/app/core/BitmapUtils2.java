/*
 * Decodes images from app resources, streams, file paths and content URIs, and reshapes bitmaps by
 * cropping, rounding, circle masking, scaling and rotating, then writes them out as JPEG or PNG.
 * Most decoders make two passes: a bounds-only decode fills outWidth/outHeight, a sample size is
 * derived from those and the target size, and only then are pixels decoded. An OutOfMemoryError is
 * usually answered by calling ImageLoader2.pauseRequests() and retrying once, or by raising the
 * sample size and looping. Several transforms recycle their input bitmap on success, so callers
 * must switch to the returned bitmap.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.everything.webp.WebPDecoder;

public class
BitmapUtils2
{

 /**
  * Integer division of the decoded bounds by the limits, taking the smaller quotient when both
  * limits are set. Example: 4000x3000 with limits 1000x1000 gives min(4, 3) = 3. A source smaller
  * than the limit yields 0, which BitmapFactory treats like 1.
  */
 public static int
 calculateInSampleSize(@Nullable BitmapFactory.Options pOptions, int pMaxWidth, int pMaxHeight)
 {
  if (pMaxWidth > 0)
   if (pMaxHeight > 0)
    return Math.min(pOptions.outWidth / pMaxWidth, pOptions.outHeight / pMaxHeight);
   else
    return pOptions.outWidth / pMaxWidth;
  else if (pMaxHeight > 0)
   return pOptions.outHeight / pMaxHeight;
  else
   return 1;
 }


 /**
  * Crops a region with the target aspect ratio and scales it to pWidth x pHeight. On success the
  * input is recycled unless Bitmap.createBitmap returned it unchanged. Returns null if both
  * attempts run out of memory.
  */
 @Nullable2
 private static Bitmap
 cropCenter(@Nullable2 Bitmap pBitmap, int pWidth, int pHeight)
 {
  if (pBitmap == null)
   return pBitmap;
  if (pWidth > 0 && pHeight > 0)
  {
   if (pBitmap.getWidth() == pWidth && (pBitmap.getHeight() == pHeight || pHeight == 0))
    return pBitmap;
   if (pBitmap.getHeight() == pHeight && pWidth == 0)
    return pBitmap;
   Matrix matrix = new Matrix();
   // The smaller of the two source-to-target ratios picks the largest crop with the target shape.
   // Example: 1200x800 to 300x300 gives ratios 4 and 2.667, so 2.667 and a crop of 800x800.
   float scale = (float)pBitmap.getWidth() / (float)pWidth;
   float test = (float)pBitmap.getHeight() / (float)pHeight;
   if (scale > test)
    scale = test;
   int newWidth = (int)((float)pWidth * scale);
   int newHeight = (int)((float)pHeight * scale);
   if (newWidth > pBitmap.getWidth())
    newWidth = pBitmap.getWidth();
   if (newHeight > pBitmap.getHeight())
    newHeight = pBitmap.getHeight();
   // Inverted to a shrink factor for the matrix; in the example 1 / 2.667 = 0.375 turns the
   // 800x800 crop into 300x300.
   scale = 1.0f / scale;
   matrix.setScale(scale, scale);
   // horizontally centered, vertically centered on the upper third
   int x = (pBitmap.getWidth() - newWidth) >> 1;
   // In the example 800 / 3 - 400 is negative, so the crop starts at the top edge.
   int y = (pBitmap.getHeight() / 3) - (newHeight / 2);
   if (y < 0)
    y = 0;
   Bitmap croppedBitmap = null;
   try
   {
    croppedBitmap = Bitmap.createBitmap(pBitmap, x, y, newWidth, newHeight, matrix, true);
    if (croppedBitmap != pBitmap)
     pBitmap.recycle();
   } catch (OutOfMemoryError ex)
   {
    ImageLoader2.pauseRequests();
    try
    {
     croppedBitmap = Bitmap.createBitmap(pBitmap, x, y, newWidth, newHeight, matrix, true);
     if (croppedBitmap != pBitmap)
      pBitmap.recycle();
    } catch (OutOfMemoryError ex2)
    {
     if (croppedBitmap != null)
      croppedBitmap.recycle();
     System.gc();
     croppedBitmap = null;
    }
   }
   return croppedBitmap;
  }
  return pBitmap;
 }


 /**
  * Decodes a resource, downsampled by calculateInSampleSize when either size is positive; returns
  * null when both decode attempts run out of memory.
  */
 @Nullable2
 public static Bitmap
 decodeResource(Resources pResources, int pResourceId, int pWidth, int pHeight)
 {
  Debug.check(pResources);
  BitmapFactory.Options options = new BitmapFactory.Options();
  Bitmap bitmap = null;
  if (pWidth > 0 || pHeight > 0)
  {
   options.inJustDecodeBounds = true;
   // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
   BitmapFactory.decodeResource(pResources, pResourceId, options);
   options.inSampleSize = calculateInSampleSize(options, pWidth, pHeight);
   options.inJustDecodeBounds = false;
  } else
   options.inJustDecodeBounds = false;
  try
  {
   bitmap = BitmapFactory.decodeResource(pResources, pResourceId, options);
  } catch (OutOfMemoryError ex)
  {
   ImageLoader2.pauseRequests();
   try
   {
    bitmap = BitmapFactory.decodeResource(pResources, pResourceId, options);
   } catch (OutOfMemoryError ex2)
   {
   }
  }
  return bitmap;
 }


 /**
  * Same two-pass decode as decodeResource, but over one stream, so the stream is rewound between
  * passes.
  */
 @Nullable2
 public static Bitmap
 decodeStream(@Nullable2 InputStream pStream, int pWidth, int pHeight)
 {
  Bitmap bitmap = null;
  if (pStream != null)
  {
   BitmapFactory.Options options = new BitmapFactory.Options();
   if (pWidth > 0 || pHeight > 0)
   {
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(pStream, null, options);
    try
    {
     // The bounds pass consumed the stream; without a successful reset the second decode starts
     // mid-data. A failed reset is ignored.
     pStream.reset();
    } catch (IOException ignore)
    {
    }
    options.inSampleSize = calculateInSampleSize(options, pWidth, pHeight);
    options.inJustDecodeBounds = false;
   } else
    options.inJustDecodeBounds = false;
   try
   {
    bitmap = BitmapFactory.decodeStream(pStream, null, options);
   } catch (OutOfMemoryError ex)
   {
    ImageLoader2.pauseRequests();
    try
    {
     // Rewinds again, because the failed decode also consumed the stream.
     pStream.reset();
    } catch (IOException ignore)
    {
    }
    try
    {
     bitmap = BitmapFactory.decodeStream(pStream, null, options);
    } catch (OutOfMemoryError ex2)
    {
    }
   }
  }
  return bitmap;
 }


 /**
  * Decodes a file path with optional downsampling; if the platform decoder yields null, the file
  * is reopened and handed to WebPDecoder.
  */
 @Nullable2
 public static Bitmap
 decodeFileSampled(@Nullable2 String pPath, int pWidth, int pHeight)
 {
  Bitmap bitmap;
  if (pPath != null)
  {
   BitmapFactory.Options options = new BitmapFactory.Options();
   if (pWidth > 0 || pHeight > 0)
   {
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(pPath, options);
    options.inSampleSize = calculateInSampleSize(options, pWidth, pHeight);
    options.inJustDecodeBounds = false;
   } else
    options.inJustDecodeBounds = false;
   try
   {
    bitmap = BitmapFactory.decodeFile(pPath, options);
   } catch (OutOfMemoryError ex)
   {
    ImageLoader2.pauseRequests();
    try
    {
     bitmap = BitmapFactory.decodeFile(pPath, options);
    } catch (OutOfMemoryError ex2)
    {
     bitmap = null;
    }
   }
  } else
   bitmap = null;
  // fall back to the WebP decoder when the platform decoder gave nothing
  if (bitmap == null && pPath != null)
  {
   // Any Exception from opening or decoding is swallowed and leaves bitmap null; the stream is
   // always closed in finally.
   InputStream istream = null;
   try
   {
    istream = new FileInputStream(pPath);
    bitmap = WebPDecoder.뒯().뒯(istream);
   } catch (Exception  ignore)
   {
   } catch (OutOfMemoryError ignore)
   {
    if (bitmap != null)
    {
     bitmap.recycle();
     bitmap = null;
    }
   } finally
   {
    if (istream != null)
    {
     try
     {
      istream.close();
     } catch (IOException ignore)
     {
     } // IOException
    }
   } // finally
  }
  return bitmap;
 }


 /**
  * Copies the bitmap through a rounded-rectangle mask into a new ARGB_8888 bitmap and recycles the
  * input on success. A radius of zero or less becomes 8.
  */
 @Nullable2
 public static Bitmap
 roundCorners(@Nullable Bitmap pBitmap, float pRadius)
 {
  if (pRadius <= 0)
   pRadius = 8.0f;

  int width = pBitmap.getWidth();
  int height = pBitmap.getHeight();
  final Rect rect = new Rect(0, 0, width, height);
  final RectF rectF = new RectF(rect);
  final Paint paint = new Paint();
  paint.setAntiAlias(true);
  paint.setColor(0xFF424242);
  Bitmap out = null;
  try
  {
   out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
   Canvas canvas = new Canvas(out);
   // Clears the new bitmap to fully transparent, so pixels outside the rounded shape stay
   // transparent.
   canvas.drawARGB(0, 0, 0, 0);
   canvas.drawRoundRect(rectF, pRadius, pRadius, paint);
   // SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was drawn, so only
   // the mask's coverage shapes the result.
   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
   canvas.drawBitmap(pBitmap, rect, rect, paint);
   pBitmap.recycle();
  } catch (OutOfMemoryError ex)
  {
   ImageLoader2.pauseRequests();
   final Paint paint2 = new Paint();
   paint2.setAntiAlias(true);
   paint2.setColor(0xFF424242);
   try
   {
    out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas2 = new Canvas(out);
    canvas2.drawARGB(0, 0, 0, 0);
    canvas2.drawRoundRect(rectF, pRadius, pRadius, paint2);
    paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas2.drawBitmap(pBitmap, rect, rect, paint2);
    pBitmap.recycle();
   } catch (OutOfMemoryError ex2)
   {
    if (out != null)
    {
     out.recycle();
     out = null;
    }
   } // OutOfMemoryError
  } // OutOfMemoryError

  return out;
 }


 /**
  * Takes the centered square whose side is the shorter edge and masks it with an inscribed circle.
  * Example: 300x200 gives a 200 square from (50, 0). Recycles the input on success; on a second
  * OutOfMemoryError returns null.
  */
 @Nullable2
 public static Bitmap
 cropToCircle(Bitmap pBitmap)
 {
  int dimension = Math.min(pBitmap.getWidth(), pBitmap.getHeight());
  int srcLeft = 0;
  int srcTop = 0;
  if (pBitmap.getWidth() > dimension)
   srcLeft = (pBitmap.getWidth() - dimension) / 2;
  if (pBitmap.getHeight() > dimension)
   srcTop = (pBitmap.getHeight() - dimension) / 2;

  Rect sourceBounds = new Rect(srcLeft, srcTop, srcLeft + dimension, srcTop + dimension);
  RectF targetBounds = new RectF(0, 0, dimension, dimension);
  Paint paint = new Paint();
  Bitmap out = null;
  try
  {
   out = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
   Canvas canvas = new Canvas(out);
   paint.setAntiAlias(true);
   canvas.drawCircle(dimension / 2, dimension / 2, dimension / 2, paint);
   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
   canvas.drawBitmap(pBitmap, sourceBounds, targetBounds, paint);
   pBitmap.recycle();
  } catch (OutOfMemoryError ex)
  {
   try
   {
    out = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
    Paint paint2 = new Paint();
    Canvas canvas2 = new Canvas(out);
    paint2.setAntiAlias(true);
    canvas2.drawCircle(dimension / 2, dimension / 2, dimension / 2, paint2);
    paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas2.drawBitmap(pBitmap, sourceBounds, targetBounds, paint2);
    pBitmap.recycle();
   } catch (OutOfMemoryError ex2)
   {
    if (out != null)
    {
     out.recycle();
     out = null;
    }
   } // OutOfMemoryError
  } // OutOfMemoryError

  return out;
 }


 /**
  * Unlike cropToCircle, the whole bitmap is stretched into a size x size square, so non-square
  * input is distorted: 400x200 with size 100 is squeezed to 100x100. The input is not recycled. A
  * size of zero or less falls back to the shorter edge.
  */
 @Nullable2
 public static Bitmap
 cropToCircleSized(Bitmap pBitmap, int pSize)
 {
  int size = pSize;
  if (size <= 0)
   size = Math.min(pBitmap.getWidth(), pBitmap.getHeight());
  Rect sourceBounds = new Rect(0, 0, pBitmap.getWidth(), pBitmap.getHeight());
  RectF targetBounds = new RectF(0, 0, size, size);
  Paint paint = new Paint();
  Bitmap out = null;
  try
  {
   out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
   Canvas canvas = new Canvas(out);
   paint.setAntiAlias(true);
   canvas.drawCircle(size / 2, size / 2, size / 2, paint);
   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
   canvas.drawBitmap(pBitmap, sourceBounds, targetBounds, paint);
  } catch (OutOfMemoryError ex)
  {
   try
   {
    out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Paint paint2 = new Paint();
    Canvas canvas2 = new Canvas(out);
    paint2.setAntiAlias(true);
    canvas2.drawCircle(size / 2, size / 2, size / 2, paint2);
    paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas2.drawBitmap(pBitmap, sourceBounds, targetBounds, paint2);
   } catch (OutOfMemoryError ex2)
   {
    if (out != null)
    {
     out.recycle();
     out = null;
    }
   } // OutOfMemoryError
  } // OutOfMemoryError

  return out;
 }


 /**
  * Writes the bitmap as JPEG to pFilename, creating parent directories and deleting any existing
  * file first. Returns false for a null bitmap, an empty name, a failed open or compress, or a
  * failed close.
  */
 public static boolean
 saveJpeg(@Nullable2 Bitmap pBitmap, @Nullable String pFilename, int pQuality, boolean pRecycle)
 {
  boolean done = false;
  if (pBitmap != null && !TextUtils.isEmpty(pFilename))
  {
   File file = new File(pFilename);
   File directory = file.getParentFile();
   if (directory != null && !directory.exists())
    directory.mkdirs();
   if (file.exists())
    file.delete();
   BufferedOutputStream ostream = null;
   try
   {
    ostream = new BufferedOutputStream(new FileOutputStream(pFilename));
    done = pBitmap.compress(Bitmap.CompressFormat.JPEG, pQuality, ostream);
   } catch (FileNotFoundException e)
   {
    e.printStackTrace();
   } finally
   {
    if (ostream != null)
    {
     try
     {
      ostream.close();
     } catch (IOException e)
     {
      done = false;
      e.printStackTrace();
     }
    }
    // Runs in finally, so with pRecycle the bitmap is recycled even when writing failed; a null
    // bitmap or empty name never reaches this.
    if (pRecycle)
     pBitmap.recycle();
   }
  }
  return done;
 }


 /**
  * Opens the target's stream, compresses into it and always calls pTarget.close(), even when
  * opening failed.
  */
 public static boolean
 writeToStream(@Nullable Bitmap pBitmap, int pQuality, StreamTarget pTarget)
 {
  boolean done;
  OutputStream ostream = null;
  try
  {
   ostream = pTarget.openOutputStream();
  } catch (IOException e)
  {
   e.printStackTrace();
  }
  if (ostream != null)
  {
   // Bitmaps with alpha go to PNG so transparency survives; PNG is lossless and ignores pQuality.
   Bitmap.CompressFormat format = pBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
   done = pBitmap.compress(format, pQuality, ostream);
  } else
   done = false;
  pTarget.close();
  return done;
 }


 /**
  * Scales the bitmap to cover pWidth x pHeight and crops the center. Example: 1000x500 to 200x200
  * uses scale 0.4, a 500x500 source region at (250, 0), scaled to 200x200. The input is not
  * recycled.
  */
 public static Bitmap
 scaleAndCrop(Bitmap pBitmap, int pWidth, int pHeight)
 {
  float scaleWidth = new Integer(pWidth).floatValue() / pBitmap.getWidth();
  float scaleHeight = new Integer(pHeight).floatValue() / pBitmap.getHeight();
  float scale = (scaleWidth > scaleHeight) ? scaleWidth : scaleHeight;
  Matrix matrix = new Matrix();
  matrix.setScale(scale, scale);

  int cpx = pBitmap.getWidth() >> 1;
  int sw2 = (int)((float)pWidth / scale);
  int cpy = pBitmap.getHeight() >> 1;
  int sh2 = (int)((float)pHeight / scale);
  Bitmap scaledBitmap = Bitmap.createBitmap(pBitmap, cpx - (sw2 >> 1), cpy - (sh2 >> 1), sw2, sh2, matrix, true);
  return scaledBitmap;
 }


 /**
  * The larger of the two ratios makes the shorter side equal pSize while the longer side exceeds
  * it: 400x200 with size 100 gives scale 0.5 and 200x100.
  */
 public static Bitmap
 scaleToSize(Bitmap pBitmap, int pSize)
 {
  float scaleWidth = new Integer(pSize).floatValue() / pBitmap.getWidth();
  float scaleHeight = new Integer(pSize).floatValue() / pBitmap.getHeight();
  float scale = (scaleWidth > scaleHeight) ? scaleWidth : scaleHeight;
  return Bitmap.createScaledBitmap(pBitmap, (int)((float)pBitmap.getWidth() * scale), (int)((float)pBitmap.getHeight() * scale), true);
 }


 /**
  * Decodes so the longer side is roughly within pMaxSize, then keeps raising the sample size until
  * the decoded bitmap is under 3 MiB.
  */
 @Nullable2
 public static Bitmap
 decodeFileLimited(@Nullable2 String pPath, int pMaxSize)
 {
  if (pPath == null)
   return null;

  BitmapFactory.Options options = new BitmapFactory.Options();
  options.inSampleSize = 1;
  Bitmap bitmap = null;
  if (pMaxSize > 0)
  {
   options.inJustDecodeBounds = true;
   bitmap = BitmapFactory.decodeFile(pPath, options);
   options.inJustDecodeBounds = false;
   // Adding 0.9 before truncation rounds most fractions up. Example: 3000x2000 with max 1024 gives
   // ratios 2.93 and 1.95, so inSampleSize = (int)3.83 = 3.
   float xratio = (float)options.outWidth / (float)pMaxSize;
   float yratio = (float)options.outHeight / (float)pMaxSize;
   if ((xratio > 1.0f) || (yratio > 1.0f))
   {
    if (xratio > yratio)
     options.inSampleSize = (int)(xratio + 0.9f);
    else
     options.inSampleSize = (int)(yratio + 0.9f);
   }
  } // pMaxSize > 0

  // retry with a larger sample size until the bitmap is under 3 MB
  for (int pass = 0; pass <= 10; ++pass)
  {
   // Both an oversized result and an OutOfMemoryError raise the sample size by one; after eleven
   // passes the last decode is returned even if it is still 3 MiB or more.
   try
   {
    bitmap = BitmapFactory.decodeFile(pPath, options);
    if ((bitmap != null) && (bitmap.getByteCount() >= 3 * (1024 * 1024)))
     ++options.inSampleSize;
    else
     break;
   } catch (OutOfMemoryError ex)
   {
    ImageLoader2.pauseRequests();
    ++options.inSampleSize;
    ex.printStackTrace();
   } // OutOfMemoryError
  }
  return bitmap;
 }


 /**
  * Samples by the shorter side rather than the longer one, so the shorter side ends near pMaxSize.
  */
 @Nullable2
 public static Bitmap
 decodeFileToFit(@Nullable2 String pPath, int pMaxSize)
 {
  if (pPath == null)
   return null;

  BitmapFactory.Options options = new BitmapFactory.Options();
  options.inSampleSize = 1;
  Bitmap bitmap = null;
  if (pMaxSize > 0)
  {
   options.inJustDecodeBounds = true;
   bitmap = BitmapFactory.decodeFile(pPath, options);
   options.inJustDecodeBounds = false;
   // No ratio > 1 check: 500 with max 1000 gives (int)1.4 = 1, and very small ratios truncate to
   // 0, which BitmapFactory treats like 1.
   float xratio = (float)Math.min(options.outWidth, options.outHeight) / (float)pMaxSize;
   options.inSampleSize = (int)(xratio + 0.9f);
  } // pMaxSize > 0

  // Retries only on OutOfMemoryError, raising the sample size each time, for at most eleven
  // passes.
  for (int pass = 0; pass <= 10; ++pass)
  {
   try
   {
    bitmap = BitmapFactory.decodeFile(pPath, options);
    break;
   } catch (OutOfMemoryError ex)
   {
    ImageLoader2.pauseRequests();
    ++options.inSampleSize;
    ex.printStackTrace();
   } // OutOfMemoryError
  }
  return bitmap;
 }


 /**
  * Decodes a content URI with the same longer-side sampling as decodeFileLimited, but without the
  * 3 MiB check. Returns null if the URI cannot be opened.
  */
 public static Bitmap
 decodeUri(Context pContext, @Nullable Uri pUri, int pMaxSize)
 {
  InputStream input;
  try
  {
   input = pContext.getContentResolver().openInputStream(pUri);
  } catch (FileNotFoundException e)
  {
   e.printStackTrace();
   return null;
  }

  BitmapFactory.Options options = new BitmapFactory.Options();
  options.inSampleSize = 1;
  Bitmap bitmap = null;
  if (pMaxSize > 0)
  {
   options.inJustDecodeBounds = true;
   bitmap = BitmapFactory.decodeStream(input, null, options);
   options.inJustDecodeBounds = false;
   try
   {
    // A content stream cannot be rewound, so it is closed here and each decode pass below reopens
    // the URI.
    input.close();
   } catch (IOException e)
   {
    e.printStackTrace();
   }
   float xratio = (float)options.outWidth / (float)pMaxSize;
   float yratio = (float)options.outHeight / (float)pMaxSize;
   if ((xratio > 1.0f) || (yratio > 1.0f))
   {
    if (xratio > yratio)
     options.inSampleSize = (int)(xratio + 0.9f);
    else
     options.inSampleSize = (int)(yratio + 0.9f);
   }
  } else
  {
   try
   {
    input.close();
   } catch (IOException e)
   {
    e.printStackTrace();
   }
  } // pMaxSize > 0

  for (int pass = 0; pass <= 10; ++pass)
  {
   try
   {
    try
    {
     input = pContext.getContentResolver().openInputStream(pUri);
    } catch (FileNotFoundException e)
    {
     e.printStackTrace();
     return null;
    }
    bitmap = BitmapFactory.decodeStream(input, null, options);
    break;
   } catch (OutOfMemoryError ex)
   {
    ++options.inSampleSize;
    ex.printStackTrace();
   } finally
   {
    if (input != null)
    {
     try
     {
      input.close();
     } catch (IOException e)
     {
      e.printStackTrace();
     }
    }
   }
  }
  return bitmap;
 }


 /**
  * Rotates about the bitmap's center. A zero angle or null bitmap is returned as is, and on
  * OutOfMemoryError the original is returned unrotated.
  */
 @Nullable2
 public static Bitmap
 rotate(@Nullable2 Bitmap pBitmap, int pDegrees)
 {
  if (pDegrees != 0 && pBitmap != null)
  {
   Matrix m = new Matrix();
   m.setRotate(pDegrees, (float)pBitmap.getWidth() / 2, (float)pBitmap.getHeight() / 2);
   try
   {
    // With a rotation matrix, createBitmap sizes the result to the bounds of the rotated image, so
    // 90 degrees on 400x200 gives 200x400.
    Bitmap bmp2 = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), m, true);
    if (pBitmap != bmp2)
    {
     pBitmap.recycle();
     pBitmap = bmp2;
    }
   } catch (OutOfMemoryError ex)
   {
    ex.printStackTrace();
   }
  }
  return pBitmap;
 }


 /**
  * Decodes a file with a coarse sample size chosen from the larger of the two ratios: 1 below 2, 2
  * from 2 to under 4, and 4 at 4 or above. Example: 3000x2000 into 800x600 gives ratios 3.75 and
  * 3.33, so 2.
  */
 @Nullable2
 public static Bitmap
 decodeFileResized(@Nullable2 String pPath, int pWidth, int pHeight)
 {
  if (pPath == null)
   return null;
  BitmapFactory.Options options = new BitmapFactory.Options();
  options.inJustDecodeBounds = true;
  Bitmap b = BitmapFactory.decodeFile(pPath, options);
  options.inJustDecodeBounds = false;
  options.inPurgeable = true;
  float xratio = (float)options.outWidth / (float)pWidth;
  float yratio = (float)options.outHeight / (float)pHeight;
  options.inSampleSize = 1;
  float ratio = xratio > yratio ? xratio : yratio;
  if (ratio >= 2 && ratio < 4)
   options.inSampleSize = 2;
  else if (ratio >= 4)
   options.inSampleSize = 4;
  try
  {
   b = BitmapFactory.decodeFile(pPath, options);
  } catch (OutOfMemoryError ex)
  {
   ex.printStackTrace();
   b = null;
  } catch (Exception ex)
  {
   ex.printStackTrace();
   b = null;
  }
  return b;
 }


 /**
  * Renders the drawable at its intrinsic size; opaque drawables use RGB_565, which has no alpha
  * channel and half the memory of ARGB_8888.
  */
 public static Bitmap
 drawableToBitmap(Drawable pDrawable)
 {
  int width = pDrawable.getIntrinsicWidth();
  int height = pDrawable.getIntrinsicHeight();
  Bitmap bitmap = Bitmap
   .createBitmap(width, height, pDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
  Canvas canvas = new Canvas(bitmap);
  // Bounds must be set before drawing, or the drawable draws at whatever bounds it already had.
  pDrawable.setBounds(0, 0, width, height);
  pDrawable.draw(canvas);
  return bitmap;
 }

}
