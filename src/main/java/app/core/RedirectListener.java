/*
 * Callback contract whose methods all default to doing nothing; isRedirectAllowed returns false
 * unless an implementation overrides it.
 */
package app.core;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.List;

public interface RedirectListener {

  default void onRedirectConfig(@NonNull RedirectConfig redirectConfig) {
  }
  default void onConfigChanged(boolean enable, @NonNull List<MessageRecord> records) {
  }

  default boolean isRedirectAllowed(boolean enable, int mid) {
  return false;
}

}
