/*
 * Provides one process-wide event bus. post pushes any object into a PublishSubject, and
 * doSubscribe filters events by class and delivers them on the Android main thread.
 * addSubscription groups the Disposables under a caller's key, and unSubscribe releases a whole
 * group at once. A subscriber sees only events posted after it subscribed.
 */
package utils.objects;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. Subscribers get the events on the main thread; subscriptions are kept
 * under a key so they can be dropped together.
 */
public class RxBus {

    private static final RxBus instance = new RxBus();
    /**
     * toSerialized makes concurrent post calls from several threads deliver events one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final HashMap<String, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
        // ofType also passes events whose class is a subclass of type.
        return bus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(next, error);
    }

    public synchronized void addSubscription(String key, Disposable disposable) {
        CompositeDisposable group = subscriptions.get(key);
        if (group == null) {
            group = new CompositeDisposable();
            subscriptions.put(key, group);
        }
        group.add(disposable);
    }

    public synchronized void unSubscribe(String key) {
        // The group is removed before it is disposed, so a later addSubscription with the same key
        // starts a new group. Unsubscribing an unknown key does nothing.
        CompositeDisposable group = subscriptions.remove(key);
        if (group != null) {
            group.dispose();
        }
    }
}
