/*
 * Class with no fields or methods; only its type carries meaning.
 */
package com.netease.avg.sdk.flag;

public class EmptyMarker {
}
