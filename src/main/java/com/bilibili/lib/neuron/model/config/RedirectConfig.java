/*
 * Holds a session id and a list of domain-to-ip proxy entries, resolves a domain to its ip, checks
 * that the whole config is complete, and carries it across processes as a Parcelable. The Parcel
 * constructor and writeToParcel share one field order: session id, then the proxy list. The nested
 * Proxy type repeats this with domain, then ip. Reads and writes must stay in step, or fields come
 * back swapped.
 */
package com.bilibili.lib.neuron.model.config;

import app.core.NonNull;
import app.core.Nullable;
import app.core.StringDecoder;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public final class RedirectConfig implements Parcelable {
  @Nullable public List<Proxy> proxy;
  @Nullable public String sessionId;

  /**
   * Walks the proxies in list order and returns the ip of the first entry whose domain matches,
   * ignoring case, so a duplicated domain resolves to its earliest entry. Returns null when the
   * list is null or nothing matches.
   */
  @Nullable
  public String redirect(@NonNull final String domain) {
    if (proxy != null) {
      for (final Proxy p : proxy) {
        if (domain.equalsIgnoreCase(p.domain)) {
          return p.ip;
        }
      }
    }
    return null;
  }

  /**
   * A config is valid only with a non-empty session id, at least one proxy, and every proxy having
   * both a domain and an ip. A single incomplete entry rejects the whole config.
   */
  public boolean isValid() {
    if (TextUtils.isEmpty(sessionId)) {
      return false;
    }
    if (proxy == null || proxy.size() <= 0) {
      return false;
    }
    for (final Proxy p : proxy) {
      if (!p.isValid()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    if (proxy != null) {
      for (Proxy p : proxy) {
        builder.append(StringDecoder.decode(new byte[]{}))
            .append(p.domain)
            .append(StringDecoder.decode(new byte[]{}))
            .append(p.ip)
            .append("; ");
      }
    }
    return builder.toString();
  }

  public RedirectConfig() {
  }

  /**
   * Reads in the order writeToParcel writes: the session id first, then the typed proxy list.
   */
  public RedirectConfig(Parcel in) {
    sessionId = in.readString();
    proxy = in.createTypedArrayList(RedirectConfig.Proxy.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(sessionId);
    dest.writeTypedList(proxy);
  }

  public static final Creator<RedirectConfig> CREATOR = new Creator<RedirectConfig>() {
    @Override
    public RedirectConfig createFromParcel(Parcel in) {
      return new RedirectConfig(in);
    }

    @Override
    public RedirectConfig[] newArray(int size) {
      return new RedirectConfig[size];
    }
  };

  @Keep
  public static final class Proxy implements Parcelable {
    @Nullable public String domain;
    @Nullable public String ip;

    public Proxy() {
    }

    protected Proxy(Parcel in) {
      domain = in.readString();
      ip = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(domain);
      dest.writeString(ip);
    }

    /**
     * Both strings must be non-null and non-empty.
     */
    public boolean isValid() {
      return !TextUtils.isEmpty(domain)
          && !TextUtils.isEmpty(ip);
    }

    public static final Creator<Proxy> CREATOR = new Creator<Proxy>() {
      @Override
      public Proxy createFromParcel(Parcel in) {
        return new Proxy(in);
      }

      @Override
      public Proxy[] newArray(int size) {
        return new Proxy[size];
      }
    };
  }
}
