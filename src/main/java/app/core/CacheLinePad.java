/*
 * Adds fifteen volatile long fields, 120 bytes of padding, to each instance.
 */
package app.core;

@SuppressWarnings("unused")
class CacheLinePad {
    volatile long p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15;
}
