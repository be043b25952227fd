/*
 * Field-less marker event; only its type carries meaning.
 */
package com.valtazo.util;

public class PickPicEvent {
}
