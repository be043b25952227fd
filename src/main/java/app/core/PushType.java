/*
 * Integer codes for push message types, with zero meaning none.
 */
package app.core;

public class PushType {
    public static final int NONE = 0;
    public static final int TYPE_1 = 70000001;
    public static final int TYPE_2 = 70000002;
    public static final int TYPE_3 = 70000003;
    public static final int TYPE_4 = 70000004;
}
