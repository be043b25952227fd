/*
 * Has no members, and its private constructor prevents instances.
 */
package app.core;

public final class PushUtils {

    private PushUtils() {
        super();
    }


}
