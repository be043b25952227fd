package app.core;

import android.content.Context;

public interface Reporter {
    Reporter init(Context context, String name);

    void report(String tag, int code, String first, String second);
}
