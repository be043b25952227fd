package app.core;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The tags the system build was signed with (Build.TAGS, such as "release-keys").
 */
public final class BuildMarkers {

    public static final Set<String> markers = Collections.unmodifiableSet(new HashSet<>(
            TextUtils.isEmpty(Build.TAGS) ? Collections.<String>emptyList() : Arrays.asList(Build.TAGS.split(","))));

    private BuildMarkers() {
    }
}
