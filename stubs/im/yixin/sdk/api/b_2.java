/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

/** A response from Yixin: a() is its type (1 share, 2 sign-in). */
public abstract class b_2 {
    public abstract int a();
}
