package com.valtazo.util;

/**
 * Posted for each back key a KeyLayout receives.
 */
public class BackKeyEvent {
}
