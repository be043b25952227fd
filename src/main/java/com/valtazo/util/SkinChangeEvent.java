package com.valtazo.util;

/**
 * 用于通知换肤
 */
public class SkinChangeEvent {
}
