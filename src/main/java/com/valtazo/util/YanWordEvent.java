package com.valtazo.util;

/** Told when the comment pad's emoji and text faces have come in, so that an open pad shows them. */
public class YanWordEvent {
}
