/*
 * Parses a VAST document from a URL once and passes the result to every queued callback. load
 * queues the callback, answers at once if an ad is already parsed, and otherwise starts one parse
 * on an IO thread unless one is already running; results come back on the main thread. A success
 * keeps the ad, while a failure notifies everyone with null and clears the running task so that a
 * later load tries again.
 */
package fenreria.ads;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VastLoader {

    public int width;
    public int height;
    public String vastUrl;
    public Disposable disposable;
    public List<ParseCallback> listeners = new LinkedList<>();
    public VastAd parsedAd;
    public VastLoader(String vastUrl, int width, int height) {
        this.width = width;
        this.height = height;
        this.vastUrl = vastUrl;
    }

    public VastAd getParsedAd() {
        return parsedAd;
    }

    public void load(ParseCallback cb) {
        if(cb != null) listeners.add(cb);
        if(isParsed()) {
            dispatchListeners();
            return;
        }
        // A parse is already in flight, so this callback waits in the queue for that result.
        if(disposable != null && !disposable.isDisposed()) {
            return;
        }

        final long startTime = System.currentTimeMillis();
        disposable = Observable.create(new ObservableOnSubscribe<VastAd>() {

            @Override
            public void subscribe(ObservableEmitter<VastAd> s) {
                VastParser parser = new VastParser(new AdSize(width, height));
                int ret = parser.parse(vastUrl);
                AdLog.debug("VastParser", "parse result : " + ret);

                // 0 means the document was parsed successfully
                if( ret == 0 ) {
                    s.onNext(parser.getVastAd());
                }
                else {

                    // The nonzero parse code is carried in the AdException passed to the error
                    // handler.
                    s.onError(new AdException(ret, "parse error : " + ret));
                }
                s.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VastAd>() {
                    @Override
                    public void accept(VastAd ad) {

                        parsedAd = ad;
                        dispatchListeners();

                        disposable = null;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        AdLog.error("VastParser", error.getMessage(), error);
                        dispatchListeners();
                        // Clearing the task lets the next load call retry, since parsedAd is still
                        // null after a failure.
                        disposable = null;
                    }
                });
    }

    public final boolean isParsed() {
        return parsedAd != null;
    }

    /**
     * Each listener is called once and then removed, so no callback fires twice; the ad is null
     * whenever no parse has succeeded.
     */
    public final void dispatchListeners() {
        VastAd ad = isParsed() ? parsedAd : null;

        Iterator<ParseCallback> it = listeners.iterator();
        while(it.hasNext()) {
            it.next().onParsed(ad);
            it.remove();
        }
    }

    public interface ParseCallback {
        public void onParsed(VastAd parsedAd);
    }
}
