/*
 * Field-less marker event; subscribers react to its type alone.
 */
package com.valtazo.util;

public class DownloadStateChangedEvent {
}
