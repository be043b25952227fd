/*
 * Immutable event holding the index of one tab.
 */
package com.valtazo.util;

public class TabChangeEvent {
  public final int tabIndex;

  public TabChangeEvent(int tabIndex) {
    this.tabIndex = tabIndex;
  }
}
