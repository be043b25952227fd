/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

/** Sign-in with Yixin. */
public final class g {
    public static class b_2 extends im.yixin.sdk.api.b_2 {
        public int a;

        @Override
        public int a() {
            return 2;
        }
    }
}
