/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

/** Share to Yixin. */
public final class h {
    public static class a_2 extends im.yixin.sdk.api.a_2 {
        public YXMessage e;
        /** scene: 0 chat, 1 timeline */
        public int f;

        @Override
        public int a() {
            return 1;
        }
    }

    public static class b_2 extends im.yixin.sdk.api.b_2 {
        /** error code: 0 ok, -2 cancelled */
        public int a;

        @Override
        public int a() {
            return 1;
        }
    }
}
