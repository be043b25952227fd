/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

/** A request to or from Yixin: a() is its type (1 share). */
public abstract class a_2 {
    /** transaction */
    public String a;

    public abstract int a();
}
