/*
 * Turns text changes in a TextView into search-hint requests. Input is debounced for 400 ms on the
 * main scheduler and passed through queryFilter. switchMap drops any earlier in-flight search when
 * a newer query arrives, so typing "ab" then "abc" within 400 ms sends only "abc".
 */
package app.core;

import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableSource;

public class TextViewSearchBinder<S> extends BaseBinder<S> {

    @NeverNull
    public TextViewSearchBinder<S> bindSearch(TextView textView, @NeverNull ItemFilter<CharSequence> queryFilter) {
        this.addChain(new TextChangeObservable(textView)
                .observeOn(MainScheduler.getInstance())
                .debounce(400L, TimeUnit.MILLISECONDS, MainScheduler.getInstance())
                .filter(queryFilter::test)
                .subscribeOn(ThreadPool.io())
                .switchMap(query -> search(query))
        );
        return this;
    }

    private static ObservableSource<ApiResponse3<JsonElement>> search(CharSequence query) {
        return ApiClient.getInstance().getApiService().searchHint(query.toString());
    }

}
