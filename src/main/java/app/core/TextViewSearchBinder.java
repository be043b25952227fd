package app.core;

import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class TextViewSearchBinder<S> extends BaseBinder<S> {

    @NeverNull
    public TextViewSearchBinder<S> bindSearch(TextView textView, @NeverNull ItemFilter<CharSequence> queryFilter) {
        this.addChain(new TextChangeObservable(textView)
                .observeOn(MainScheduler.getInstance())
                .debounce(400L, TimeUnit.MILLISECONDS, MainScheduler.getInstance())
                .filter(queryFilter)
                .subscribeOn(ThreadPool.io())
                .switchMap(query -> search(query))
        );
        return this;
    }

    private static ObservableSource2 search(CharSequence query) {
        return ApiClient.getInstance().getApiService().search(query.toString());
    }

}
