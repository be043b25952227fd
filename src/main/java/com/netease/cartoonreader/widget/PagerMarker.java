/*
 * Declares no methods, so implementing it only adds a type.
 */
package com.netease.cartoonreader.widget;

interface PagerMarker {
	
}
