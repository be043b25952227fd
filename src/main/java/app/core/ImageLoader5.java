/*
 * Loads a download response into a decoded value of type S. Callers set a response source and a
 * decoder, and may add a target file, a progress listener and a scheduler. startLoad then maps
 * each DownloadBody through the decoder on that scheduler, the IO scheduler by default, and
 * delivers the result or a RequestError to the callback on the main thread. The subscription is
 * kept so cancel and isCancelled can act on it.
 */
package app.core;

import java.io.File;
import java.io.InputStream;

public class ImageLoader5<S> implements StreamLoaderBuilder<S> {

    private Scheduler scheduler;
    @Nullable2
    private File file;

    private Observable2<DownloadBody> responseSource;

    private Disposable disposable;

    protected ProgressListener3 progressListener;

    private Decoder<InputStream, S> converter;


    @Override
    @NonNull2
    public StreamLoaderBuilder withResourceDecoder(@Nullable2 ResultCallback2 call)
    {
        return startLoad( call);
    }

    @Override
    @NonNull2
    public StreamLoaderBuilder withStreamDecoder(@NonNull2 Decoder stream)
    {
        return setConverter(stream);
    }


    @NonNull2
    public ImageLoader5<S> setResponseSource(Observable2<DownloadBody> observable){
        this.responseSource = observable;
        return this;
    }

    /**
     * A null file is ignored and returns 0 without clearing an earlier one. Otherwise the file
     * also goes to any decoder already set, and setConverter passes the current file to a decoder
     * set later, so either call order leaves the decoder with the same file. The result is the
     * file's current length in bytes.
     */
    public long setFile(@Nullable2 File file) {

        if (file==null) return 0;
        this.file = file;
        if (converter != null) converter.setSource(file);
        return this.file.length();
    }


    @NonNull2
    public ImageLoader5<S> setProgressListener(ProgressListener3 listener){
        progressListener = listener;
        return this;
    }

    @NonNull2
    public ImageLoader5<S> setConverter(@NonNull2 Decoder<InputStream, S> decoder){
        decoder.setSource(file);
        converter = decoder;
        return this;
    }

    public ImageLoader5<S> setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }


    @NonNull2
    public ImageLoader5<S> startLoad(@Nullable2 ResultCallback2<S, RequestError> callback)
    {
        if (responseSource ==null){
            throw ErrorFactory.of(ByteStringDecoder.decode(new byte[]{}));
        }
        if (converter ==null){
            throw ErrorFactory.of(ByteStringDecoder.decode(new byte[]{}));

        }
        Observable2<S> observable = responseSource.map(new Function() {
            @Override
            public Object apply(@NonNull2 Object o) {


                return convertBody((DownloadBody) o);
            }
            public S convertBody(@NonNull2 DownloadBody body) {



                try {

                    long contentLength = body.getContentLength();

                    // With a listener, the body stream is wrapped so that reads are reported
                    // against the content length, tagged with the decoder's source.
                    InputStream inputStream = progressListener == null ? body.getStream()
                            : new ProgressInputStream(body.getStream(), contentLength,
                            new ProgressDispatcher(converter.getSource(),progressListener));


                    converter.setLength(contentLength);

                    return converter.convert(inputStream);

                }
                catch (Error error){

                    throw ErrorFactory.of(error);
                }
                finally {
                    // The body is closed after conversion whether it returns or throws.
                    body.close();
                }



            }
        });



        Scheduler s = scheduler;
        if (s ==null){
            s = Schedulers.io();
        }

        disposable = observable.subscribeOn(s)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Consumer<S>() {
                    @Override
                    public void accept(S response){
                        if (callback !=null){
                            callback.onSuccess(response);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleError((Throwable) o);
                    }
                    public void handleError(Throwable error) {
                        RequestError errorBody = RequestError.from(error);

                        // A 416 (Range Not Satisfiable) status deletes the decoder's file before
                        // the failure reaches the callback.
                        if (errorBody.statusCode ==416){
                            converter.getFile().delete();
                        }
                        if (callback !=null){
                            callback.onFailure(errorBody);
                        }
                    }
                });

        return this;
    }

    @Override
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isCancelled(){
        // Also true before startLoad has run, when no subscription exists.
        return disposable == null || disposable.isDisposed();
    }
}
