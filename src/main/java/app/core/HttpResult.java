/*
 * Holds a flag, two optional strings, two ints, three long times and an optional map in public
 * final fields set once.
 */
package app.core;

import java.util.Map;

public final class HttpResult {
  public final boolean enabled;

  @Nullable public final String path;
  @Nullable public final String label;

  public final int retryCount;
  public final int flags;

  public final long timeoutMillis;
  public final long expiresAt;
  public final long lastModified;

  @Nullable public final Map<String, String> extras;

  /**
   * Parameter order differs from field order: flags comes after extras, so callers must follow
   * this signature.
   */
  public HttpResult(
    boolean enabled,
    @Nullable String path,
    @Nullable String label,
    int retryCount,
    long timeoutMillis,
    @Nullable Map<String, String> extras,
    int flags,
    long expiresAt,
    long lastModified) {

    this.enabled = enabled;

    this.path = path;
    this.label = label;

    this.retryCount = retryCount;
    this.flags = flags;

    this.timeoutMillis = timeoutMillis;
    this.expiresAt = expiresAt;
    this.lastModified = lastModified;

    // The map reference is kept as given, so later changes to the caller's map show through here.
    this.extras = extras;
  }
}
