/* Stand-in for the QQ wallet open SDK's API factory, which cannot be had here. */
package app.core;

/** The QQ wallet API the app holds (the one SocialPlatforms made). */
public final class PackageChecker {
    private PackageChecker() {
    }

    public static QqPayApi getInstance() {
        return SocialPlatforms.getQqPayApi();
    }
}
