/*
 * Holds three parallel float triples (positions, levels and weights) plus an enabled flag, and
 * each triple is indexed start, mid and end. A package-private constructor fills neutral defaults,
 * and the static initializer builds six shared presets by overwriting some slots of those defaults
 * with private helper methods. Builder either starts from the defaults or copies an existing
 * scheme, sets single slots, and hands back its own instance from build. normalizeWeights rescales
 * the positive weights in place so they sum to one.
 */
package app.core;

public final class ColorScheme {
  static final int MODE_ZERO_ALT = 0;
  static final int MODE_ONE_ALT = 1;
  static final int MODE_TWO_ALT = 2;
  private static final float HALF = 0.5F;
  private static final float STRONG_TONE = 0.7F;
  private static final float HIGH_TONE = 0.74F;
  private static final float MID_TONE_A = 0.45F;
  private static final float LIGHT_TONE = 0.55F;
  private static final float SHADOW_TONE = 0.4F;
  private static final float MID_WEIGHT_A = 0.3F;
  private static final float LOW_WEIGHT_A = 0.24F;
  private static final float DARK_TONE = 0.26F;
  private static final float FULL_WEIGHT = 1.0F;
  private static final float SOFT_TONE = 0.35F;
  private static final float LOW_WEIGHT_B = 0.24F;
  private static final float MID_TONE_B = 0.52F;
  private static final float MID_WEIGHT_B = 0.3F;
  static final int MODE_ZERO = 0;
  static final int MODE_ONE = 1;
  static final int MODE_TWO = 2;
  /**
   * Created by its field initializer before the static block runs, so the block can overwrite its
   * slots; it ends with levels {0.55, 0.74, 1.0} and positions {0.35, 1.0, 1.0}.
   */
  public static final ColorScheme DEFAULT = new ColorScheme();
  public static final ColorScheme LIGHT;
  public static final ColorScheme DARK;
  public static final ColorScheme NEUTRAL;
  public static final ColorScheme VIVID;
  public static final ColorScheme MUTED;
  /**
   * In all three arrays index 0 is start, 1 is mid and 2 is end, matching the getters and the
   * Builder setters.
   */
  final float[] positions = new float[3];
  final float[] levels = new float[3];
  final float[] weights = new float[3];
  boolean enabled = true;

  static {
    initHighLevels(DEFAULT);
    initPositionsLow(DEFAULT);

    LIGHT = new ColorScheme();
    initLevels(LIGHT);
    initPositionsLow(LIGHT);

    DARK = new ColorScheme();
    initSecondaryLevels(DARK);
    initPositionsLow(DARK);

    NEUTRAL = new ColorScheme();
    initHighLevels(NEUTRAL);
    initPositionsHigh(NEUTRAL);

    VIVID = new ColorScheme();
    initLevels(VIVID);
    initPositionsHigh(VIVID);

    MUTED = new ColorScheme();
    initSecondaryLevels(MUTED);
    initPositionsHigh(MUTED);
  }

  /**
   * Defaults are positions and levels of {0, 0.5, 1} and weights of {0.24, 0.52, 0.24}, whose sum
   * is already 1.
   */
  ColorScheme() {
    initPositions(this.positions);
    initPositions(this.levels);
    initWeights();
  }

  /**
   * Copies the three arrays element by element, so edits to the copy leave src untouched; enabled
   * is not copied and starts as true from its initializer.
   */
  ColorScheme(@NotNull ColorScheme src) {
    System.arraycopy(src.positions, 0, positions, 0, positions.length);
    System.arraycopy(src.levels, 0, levels, 0, levels.length);
    System.arraycopy(src.weights, 0, weights, 0, weights.length);
  }

  @ValueRange(from = 0.0, to = 1.0)
  public float getPositionStart() {
    return positions[0];
  }

  @ValueRange(from = 0.0, to = 1.0)
  public float getPositionMid() {
    return positions[1];
  }

  @ValueRange(from = 0.0, to = 1.0)
  public float getPositionEnd() {
    return positions[2];
  }

  @ValueRange(from = 0.0, to = 1.0)
  public float getLevelStart() {
    return levels[0];
  }

  @ValueRange(from = 0.0, to = 1.0)
  public float getLevelMid() {
    return levels[1];
  }

  @ValueRange(from = 0.0, to = 1.0)
  public float getLevelEnd() {
    return levels[2];
  }

  public float getWeightStart() {
    return weights[0];
  }

  public float getWeightMid() {
    return weights[1];
  }

  public float getWeightEnd() {
    return weights[2];
  }

  public boolean isEnabled() {
    return enabled;
  }

  private static void initPositions(float[] positions) {
    positions[0] = 0.0f;
    positions[1] = 0.5f;
    positions[2] = 1.0f;
  }

  private void initWeights() {
    weights[0] = 0.24f;
    weights[1] = 0.52f;
    weights[2] = 0.24f;
  }

  /**
   * Sums only the positive weights and divides each positive weight by that sum, leaving zero or
   * negative ones as they are; with no positive weight the sum is 0 and nothing changes. Example:
   * {1, 2, 1} sums to 4 and becomes {0.25, 0.5, 0.25}.
   */
  void normalizeWeights() {
    float sum = 0;
    for (float weight : weights) {
      if (weight > 0) {
        sum += weight;
      }
    }

    if (sum != 0) {
      for (int i = 0, count = weights.length; i < count; i++) {
        if (weights[i] > 0) {
          weights[i] = weights[i] / sum;
        }
      }
    }
  }

  private static void initSecondaryLevels(ColorScheme config) {
    config.levels[1] = 0.26f;
    config.levels[2] = 0.45f;
  }

  private static void initLevels(ColorScheme config) {
    config.levels[0] = 0.3f;
    config.levels[1] = 0.5f;
    config.levels[2] = 0.7f;
  }

  /**
   * levels[2] keeps whatever it had, which is 1.0 when starting from the defaults.
   */
  private static void initHighLevels(ColorScheme config) {
    config.levels[0] = 0.55f;
    config.levels[1] = 0.74f;
  }

  /**
   * Leaves positions[2] at its prior value, so from the defaults this yields {0.35, 1.0, 1.0}.
   */
  private static void initPositionsLow(ColorScheme config) {
    config.positions[0] = 0.35f;
    config.positions[1] = 1.0f;
  }

  private static void initPositionsHigh(ColorScheme config) {
    config.positions[1] = 0.3f;
    config.positions[2] = 0.4f;
  }

  /**
   * Mutates the one ColorScheme it owns; the setters store values as given, without checking the
   * annotated ranges.
   */
  public static final class Builder {
    private final ColorScheme config;

    public Builder() {
      this.config = new ColorScheme();
    }

    /**
     * Copies source, so editing a preset such as DEFAULT through this builder does not change the
     * shared preset.
     */
    public Builder(@NotNull ColorScheme source) {
      this.config = new ColorScheme(source);
    }

    @NotNull
    public Builder setPositionStart(@ValueRange(from = 0.0, to = 1.0) float value) {
      this.config.positions[0] = value;
      return this;
    }

    @NotNull
    public Builder setPositionMid(@ValueRange(from = 0.0, to = 1.0) float value) {
      this.config.positions[1] = value;
      return this;
    }

    @NotNull
    public Builder setPositionEnd(@ValueRange(from = 0.0, to = 1.0) float value) {
      this.config.positions[2] = value;
      return this;
    }

    @NotNull
    public Builder setLevelStart(@ValueRange(from = 0.0, to = 1.0) float value) {
      this.config.levels[0] = value;
      return this;
    }

    @NotNull
    public Builder setLevelMid(@ValueRange(from = 0.0, to = 1.0) float value) {
      this.config.levels[1] = value;
      return this;
    }

    @NotNull
    public Builder setLevelEnd(@ValueRange(from = 0.0, to = 1.0) float value) {
      this.config.levels[2] = value;
      return this;
    }

    @NotNull
    public Builder setWeightStart(@ValueRange(from = 0.0) float value) {
      this.config.weights[0] = value;
      return this;
    }

    @NotNull
    public Builder setWeightMid(@ValueRange(from = 0.0) float value) {
      this.config.weights[1] = value;
      return this;
    }

    @NotNull
    public Builder setWeightEnd(@ValueRange(from = 0.0) float value) {
      this.config.weights[2] = value;
      return this;
    }

    @NotNull
    public Builder setEnabled(boolean enabled) {
      this.config.enabled = enabled;
      return this;
    }

    @NotNull
    public ColorScheme build() {
      return this.config;
    }
  }
}
