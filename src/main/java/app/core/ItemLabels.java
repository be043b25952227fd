/*
 * A source of display strings for an item, together with an int priority. The Context overloads
 * may return null.
 */
package app.core;

import android.content.Context;

public interface ItemLabels {

	@NonNull
	String getName();

	@NonNull
	String getSubtitle();

	@NonNull
	String getHint();

	@NonNull
	String getDescription();

	@NonNull
	String getSummary();

    @Nullable
	String getSummary(Context context);

    @Nullable
    String getName(Context context);

	int getPriority();
}
