package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

/**
 * Represents a set of text attributes that are used to load and apply properties onto a {@link
 * TextPaint}.
 *
 * <p>Fonts are loaded either synchronously or asynchronously, falling back to a system
 * {@link Typeface} when no font can be loaded.
 */
@RestrictTo(value = RestrictTo.RestrictScope.LIBRARY_GROUP)
public class FontTextAppearance {

  private static final String LOG_TAG = "TextAppearance";

  // Some of the Typeface options.
  private static final int TYPEFACE_SANS = 1;
  private static final int TYPEFACE_SERIF = 2;
  private static final int TYPEFACE_MONOSPACE = 3;

  public final float textSize;
  @Nullable public final ColorStateList textColor;
  @Nullable public final ColorStateList textColorHint;
  @Nullable public final ColorStateList textColorLink;
  public final int textStyle;
  public final int typefaceIndex;
  @Nullable public final String fontFamily;
  @IdRes private final int fontId;
  public final boolean textAllCaps;
  // The shadow layer parameters, if set.
  @Nullable public final ColorStateList shadowColor;
  public final float shadowDx;
  public final float shadowDy;
  public final float shadowRadius;

  @Nullable private Typeface typeface;
  private boolean fontLoaded = false;

  /**
   * Constructs a {@link FontTextAppearance} from the given resource and extracts the
   * relevant information for later use.
   * @param context the context used to resolve the resource.
   * @param id    the resource id for the TextAppearance.
   */
  public FontTextAppearance(Context context, @StyleRes int id) {
    TypedArray appearance = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
    textSize = appearance.getDimension(R.styleable.TextAppearance_android_textSize, 0);
    textColor = ResourceUtils.getColorStateList(
        context, appearance, R.styleable.TextAppearance_android_textColor);
    textColorHint =
        ResourceUtils.getColorStateList(
            context, appearance, R.styleable.TextAppearance_android_textColorHint);
    textColorLink =
        ResourceUtils.getColorStateList(
            context, appearance, R.styleable.TextAppearance_android_textColorLink);
    textStyle = appearance.getInt(R.styleable.TextAppearance_android_textStyle, 0);
    typefaceIndex = appearance.getInt(R.styleable.TextAppearance_android_typeface, TYPEFACE_SANS);
    final int fontFamilyIndex =
        ResourceUtils.getFontFamilyIndex(appearance,
            R.styleable.TextAppearance_fontFamily, R.styleable.TextAppearance_android_fontFamily);
    fontId = appearance.getResourceId(fontFamilyIndex, 0);
    fontFamily = appearance.getString(fontFamilyIndex);
    textAllCaps = appearance.getBoolean(R.styleable.TextAppearance_textAllCaps, false);

    shadowColor = ResourceUtils.getColorStateList(
        context, appearance, R.styleable.TextAppearance_android_shadowColor);
    shadowDx = appearance.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
    shadowDy = appearance.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
    shadowRadius = appearance.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);

    appearance.recycle();
  }

  /**
   * Loads the {@link Typeface} (if present) synchronously.
   *
   * @return the {@code Typeface}, or a fallback system {@code Typeface} if not present.
   */
  @CheckResult
  @NonNull
  public Typeface getFont(Context context) {
    if (fontLoaded) {
      return typeface;
    }

    if (!context.isRestricted()) {
      try {
        // Try to load fonts synchronously.
        typeface = FontLoader.loadFont(context, fontId);
        if (typeface != null) {
          typeface = Typeface.create(typeface, textStyle);
        }
      } catch (UnsupportedOperationException
          | Resources.NotFoundException e) {
        // Expected if it is not a font resource.
      } catch (Exception e) {
        Log.d(LOG_TAG, "Error loading font " + fontFamily, e);
      }
    }
    createFallbackTypeface();
    fontLoaded = true;

    return typeface;
  }

  /**
   * Loads the {@link Typeface} (if present) asynchronously and applies it to the given paint.
   *
   * @param context the context.
   * @param textPaint the destination text paint that will be updated.
   * @param callback the callback to inform listeners.
   */
  public void loadFontAsync(
      final Context context,
      final TextPaint textPaint,
      @NonNull final FontLoader.FontCallback callback) {
    if (fontLoaded) {
      applyTypeface(textPaint, typeface);
      return;
    }
    createFallbackTypeface();

    // Return early if it is restricted.
    if (context.isRestricted()) {
      fontLoaded = true;
      applyTypeface(textPaint, typeface);
      return;
    }

    try {
      FontLoader.loadFont(
          context, fontId,  new FontLoader.FontCallback() {
            @Override
            public void onFontLoaded(@NonNull Typeface tf) {
              FontTextAppearance.this.typeface = Typeface.create(tf, textStyle);
              applyTypeface(textPaint, tf);
              fontLoaded = true;
              callback.onFontLoaded(tf);
            }

            @Override
            public void onFontFailed(int reason) {
              createFallbackTypeface();
              fontLoaded = true;
              callback.onFontFailed(reason);
            }
          }, null
        );
    } catch (UnsupportedOperationException
        | Resources.NotFoundException e) {
      // Expected if it is not a font resource; the fallback Typeface is already set.
    } catch (Exception e) {
      Log.d(LOG_TAG, "Error loading font " + fontFamily, e);
    }
  }

  private void createFallbackTypeface() {
    if (typeface == null) {
      typeface = Typeface.create(fontFamily, textStyle);
    }
    if (typeface == null) {
      // If it is null, fallback appropriately
      switch (typefaceIndex) {
        case TYPEFACE_SANS:
          typeface = Typeface.SANS_SERIF;
          break;
        case TYPEFACE_SERIF:
          typeface = Typeface.SERIF;
          break;
        case TYPEFACE_MONOSPACE:
          typeface = Typeface.MONOSPACE;
          break;
        case Typeface.NORMAL:
        default:
          typeface = Typeface.DEFAULT;
          break;
      }
      if (typeface != null) {
        typeface = Typeface.create(typeface, textStyle);
      }
    }
  }

  /**
   * Applies the {@link Typeface}, text color and shadow of this appearance to the given paint.
   *
   * @param context context to read fonts from
   * @param textPaint the paint to which the typeface and text properties will be applied
   * @param callback the callback to use for the result
   */
  public void updateDrawState(Context context, TextPaint textPaint, FontLoader.FontCallback callback) {
    updateFontState(context, textPaint, callback);
    textPaint.setColor(
        textColor != null
            ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
            : Color.BLACK);
    // Update shadow properties.
    textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy,
        shadowColor == null ? 0 : shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor()));
  }

  /**
   * Updates the {@link Typeface} property of the given paint.
   * It is similar to {{@link #updateDrawState(Context, TextPaint, FontLoader.FontCallback)}}
   * except it does not set text color or shadow properties.
   *
   * @param context context to read fonts from
   * @param textPaint the paint to which the typeface will be applied
   * @param callback the callback to use for the result
   */
  public void updateFontState(Context context, TextPaint textPaint,
      @Nullable FontLoader.FontCallback callback) {
    if (FontLoadConfig.loadSynchronously()) {
      applyTypeface(textPaint, getFont(context));
    } else {
      loadFontAsync(context, textPaint, callback);
      if (!fontLoaded) {
        applyTypeface(textPaint, typeface);
      }
    }
  }

  public void applyTypeface(@NonNull TextPaint textPaint, @NonNull Typeface tf) {
    textPaint.setTypeface(tf);

    int fake = textStyle & ~tf.getStyle();
    textPaint.setFakeBoldText((fake & Typeface.BOLD) != 0);
    textPaint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
    textPaint.setTextSize(textSize);
  }
}
