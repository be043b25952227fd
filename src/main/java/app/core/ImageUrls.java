/*
 * Checks image URLs against a host allow-list and builds processed-image URLs by appending
 * transformation segments to an origin URL. The host tests and every appended prefix come from
 * StringDecoder. Each chained Builder call checks its arguments and then appends one segment, in
 * call order, and build() returns the text. An empty or null origin turns every call into a no-op,
 * and build() then returns the origin unchanged.
 */
package app.core;

import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

public class ImageUrls {

    private static final String hostSuffixA = StringDecoder.decode(new byte[]{});
    private static final String hostSuffixB = StringDecoder.decode(new byte[]{});
    private static final String hostExactA = StringDecoder.decode(new byte[]{});
    private static final String hostExactB = StringDecoder.decode(new byte[]{});

    public static boolean isAllowedHost(@NeverNull String url) {
        boolean allowed = false;
        try {
            // A URL with no host makes getHost() return null, so toLowerCase throws; the catch
            // turns that, and any parse failure, into false.
            String host = Uri.parse(url).getHost().toLowerCase();
            // Two checks are suffix matches on the host and two are exact matches; any one of the
            // four is enough.
            if (host.endsWith(StringDecoder.decode(new byte[]{})) ||
                    host.endsWith(StringDecoder.decode(new byte[]{})) ||
                    host.equals(StringDecoder.decode(new byte[]{})) ||
                    host.equals(StringDecoder.decode(new byte[]{}))) {
                allowed = true;
            }
        } catch (Exception ignored) {
        }
        return allowed;
    }

    @NeverNull
    public static Builder builder(String originUrl) {
        return new Builder(originUrl);
    }

    public final static class Builder {

        private String origin;
        private boolean flag;
        private StringBuilder uri;

        /**
         * Rewrites the origin once by replacing one decoded substring with another, then appends a
         * decoded segment only when the origin does not already contain it; flag records whether
         * the origin was non-empty and gates every later call.
         */
        private Builder(String str) {
            this.uri = new StringBuilder();
            this.origin = str;
            if (!TextUtils.isEmpty(str)) {
                flag = true;
            } else {
                flag = false;
            }
            if (flag) {
                this.uri.append(str.replace(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
                if (!str.contains(StringDecoder.decode(new byte[]{}))) {
                    uri.append(StringDecoder.decode(new byte[]{}));
                }
            }
        }

        public Builder width(int w) {
            if (!flag) return this;
            if (w <= 0) return this;
            uri.append(StringDecoder.decode(new byte[]{})).append(w);
            return this;
        }

        public Builder resize(int rx, int ry) {
            if (!flag) return this;
            // Skips only when both values are non-positive, so resize(0, 300) still appends a
            // segment with 0 for the width.
            if (rx <= 0 && ry <= 0) return this;
            uri.append(StringDecoder.decode(new byte[]{}))
                    .append(rx).append("").append(ry);
            return this;
        }

        public Builder fitWidth(int sw) {
            if (!flag) return this;
            if (sw <= 0) return this;
            uri.append(StringDecoder.decode(new byte[]{}))
                    .append(sw).append("").append(0);
            return this;
        }

        public Builder fitHeight(int sh) {
            if (!flag) return this;
            if (sh <= 0) return this;
            uri.append(StringDecoder.decode(new byte[]{}))
                    .append(0).append("").append(sh);
            return this;
        }

        public Builder cropWithFaces(int x, int y, Point point, Point point1) {
            if (!flag) return this;
            if (x <= 0 || y <= 0) return this;
            uri.append(StringDecoder.decode(new byte[]{})).append(x)
                    .append("").append(y);
            // The first point is appended only when both coordinates lie in 0 to 10 inclusive; the
            // second is appended whenever it is non-null, with no range test.
            if (point != null && point.x >= 0 && point.x <= 10 && point.y >= 0 && point.y <= 10) {
                uri.append(StringDecoder.decode(new byte[]{})).append(point.x)
                        .append("_").append(point.y);
            }
            if (point1 != null) {
                uri.append(StringDecoder.decode(new byte[]{})).append(point1.x)
                        .append("_").append(point1.y);
            }
            return this;
        }

        public Builder fixedSize(int tw, int th) {
            if (!flag) return this;
            if (tw <= 0 || th <= 0) return this;
            uri.append(StringDecoder.decode(new byte[]{}))
                    .append(tw).append("").append(th);
            return this;
        }

        public Builder sharpen(int d) {
            if (!flag) return this;
            // Appends d as given, with no range test.
            uri.append(StringDecoder.decode(new byte[]{})).append(d);
            return this;
        }

        public Builder padding(int d) {
            if (!flag) return this;
            uri.append(StringDecoder.decode(new byte[]{})).append(d);
            return this;
        }

        public Builder crop(int x, int y, int w, int h) {
            if (!flag) return this;
            // Offsets may be zero, but width and height must be positive; crop(0, 0, 100, 50)
            // appends 0_0_100_50 after its prefix.
            if (x < 0 || y < 0 || w <= 0 || h <= 0) return this;
            uri.append(StringDecoder.decode(new byte[]{}))
                    .append(x).append("_").append(y)
                    .append("_").append(w).append("_")
                    .append(h);
            return this;
        }

        public Builder blur(int b, int s) {
            if (!flag) return this;
            // The blur radius must be 1 to 50 and the second value non-negative; otherwise nothing
            // is appended.
            if (b < 1 || b > 50 || s < 0) return this;
            uri.append(StringDecoder.decode(new byte[]{}))
                    .append(b).append("").append(s);
            return this;
        }

        public Builder watermark(int imgScalor, int alpha, String text) {
            if (!flag) return this;
            if (imgScalor <= 0 || alpha <= 0) return this;
            String base64Text = null;
            if (!TextUtils.isEmpty(text)) {
                try {
                    // The text is Base64-encoded from UTF-8 without line breaks; if encoding
                    // throws, base64Text stays null and the segment is written without the text
                    // part.
                    base64Text = new String(Base64.encode(text.getBytes("UTF-8"), Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            uri.append(StringDecoder.decode(new byte[]{}))
                    .append(imgScalor).append("_").append(alpha);
            if (!TextUtils.isEmpty(base64Text)) {
                uri.append("_").append(base64Text);
            }
            return this;
        }

        public Builder rotate(int degree) {
            if (!flag) return this;
            // Accepts 0 to 360 degrees inclusive.
            if (degree < 0 || degree > 360) return this;
            uri.append(StringDecoder.decode(new byte[]{})).append(degree);
            return this;
        }

        public Builder quality(int quality) {
            if (!flag) return this;
            // Accepts 0 to 100 inclusive.
            if (quality < 0 || quality > 100) return this;
            uri.append(StringDecoder.decode(new byte[]{})).append(quality);
            return this;
        }

        public Builder format(String type) {
            if (!flag) return this;
            if (TextUtils.isEmpty(type)) return this;
            // Only jpg, jpeg, png and bmp pass, compared case-sensitively; any other value leaves
            // the URL unchanged.
            if (!type.equals("jpg") && !type.equals("jpeg") && !type.equals("png") &&
                    !type.equals("bmp") && !type.equals("")) return this;
            uri.append(StringDecoder.decode(new byte[]{})).append(type);
            return this;
        }

        public String build() {
            if (!flag) return origin;
            String result = uri.toString();
            // If the first occurrence of the decoded marker sits at the very end of the built
            // string, nothing was appended after it, so the origin is returned instead.
            if (result.indexOf(StringDecoder.decode(new byte[]{})) == result.length() - StringDecoder.decode(new byte[]{}).length()) {
                return origin;
            }
            return result;
        }
    }
}
