/*
 * Wraps one measurement object behind the a_2 interface and builds it once through getInstance, a
 * lazily created, lock-guarded singleton. When app.u() is true, getInstance also subscribes to
 * id.b_2 events, and each event passes its boolean to measurement.v on the stored instance. Event
 * logging (c) and conditional-property writes (e) first pass nd.a_2 checks, and only input that
 * passes reaches measurement. Listener registration (b) keeps at most one listener object per
 * origin in a concurrent map, and only the "fiam" and "clx" origins get one.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.t_2;

import id.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import event.dispatch.d_2;

import analytics.a_2;

import rb.e_2;

/**
 * Implementation of {@link a_2}.
 */
public class AnalyticsConnectorImpl implements a_2 {

  /** The singleton instance. */
  public static volatile a_2 instance;

  /** The app measurement instance. */
  public final lc.a_2 measurement;

  /** The cache of all the Analytics event listeners. */
  public final Map<String, Object> listeners;

  public AnalyticsConnectorImpl(lc.a_2 measurementApi) {
    e_2.l(measurementApi);
    this.measurement = measurementApi;

    // A ConcurrentHashMap allows reads and writes from several threads at once, and it rejects
    // null keys and null values.
    this.listeners = new ConcurrentHashMap<>();
  }

  /**
   * Creates the {@link AnalyticsConnectorImpl} singleton.
   *
   * @param app the app instance.
   * @param context application {@link Context} instance.
   * @param realtimePublisher the event publisher to subscribe to.
   * @return the connector instance.
   */
  public static a_2 getInstance(
      f_2 app,
      Context context,
      d_2 realtimePublisher) {

    // All four arguments go through e_2.l before any shared state is touched, and the application
    // context is checked as well as the context itself.
    e_2.l(app);
    e_2.l(context);
    e_2.l(realtimePublisher);
    e_2.l(context.getApplicationContext());

    // Double-checked locking: once the instance exists, callers skip the lock. Because the field
    // is volatile, a thread that reads it as non-null also sees the fully built object.
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        // This second check inside the lock means two threads that both passed the first check
        // still create only one instance.
        if (instance == null) {
          Bundle bundle = new Bundle(/* capacity */ 1);
          // When app.u() is false, no subscription is made and the bundle stays empty.
          if (app.u()) {
            realtimePublisher.a(
                id.b_2.class,
                Runnable::run,
                repeatableSubscriber -> {
                  boolean enabled = ((id.b_2) repeatableSubscriber.a()).a;
                  // This uses the same class monitor as creation, so an event that arrives while
                  // another thread is inside the creation block waits until instance has been
                  // assigned.
                  synchronized (AnalyticsConnectorImpl.class) {
                    ((AnalyticsConnectorImpl) e_2.l(instance))
                        .measurement.v(enabled);
                  }
                });
            bundle.putBoolean("dataCollectionDefaultEnabled", app.t());
          }
          instance =
              new AnalyticsConnectorImpl(
                  t_2.g(
                          context,
                          null,
                          null,
                          null,
                          bundle)
                      .E());
        }
      }
    }
    return instance;
  }

  @Override
  public Map<String, Object> a(boolean includeInternalProperties) {
    // The first two arguments are passed as null, and the map from measurement.m is returned
    // unchanged.
    return measurement.m(
        null, null, includeInternalProperties);
  }

  @Override
  public void c(String origin, String name, Bundle bundle) {
    // A null bundle is replaced with an empty one, so every later check and the final call get a
    // non-null bundle.
    if (bundle == null) {
      bundle = new Bundle();
    }
    // The three nd.a_2 checks run in order, and the first one that returns false drops the event
    // with no signal to the caller. Only when all three pass does nd.a_2.d run on the bundle, and
    // then the same bundle goes to measurement.n.
    if (!nd.a_2.j(origin)) {
      return;
    }
    if (!nd.a_2.e(name, bundle)) {
      return;
    }
    if (!nd.a_2.g(
        origin, name, bundle)) {
      return;
    }
    nd.a_2.d(origin, name, bundle);

    measurement.n(origin, name, bundle);
  }

  @Override
  public a_2.a_3 b(
      String origin, a_2.b_2 listener) {
    e_2.l(listener);

    // Null comes back when the origin fails nd.a_2.j, and also when the origin already has a
    // listener, in which case the first listener is kept.
    if (!nd.a_2.j(origin)) {
      return null;
    }
    if (hasListener(origin)) {
      return null;
    }
    lc.a_2 dispatchInterface = this.measurement;
    Object analyticsListener = null;
    // Any origin other than "fiam" or "clx" stores nothing and returns null.
    if ("fiam".equals(origin)) {
      analyticsListener = new nd.d_2(dispatchInterface, listener);
    } else if ("clx".equals(origin)) {
      analyticsListener = new nd.f_2(dispatchInterface, listener);
    }

    if (analyticsListener != null) {
      listeners.put(origin, analyticsListener);
      // The returned handle is an empty anonymous a_2.a_3. Nothing in this class ever removes an
      // entry from listeners.
      return new a_2.a_3() {
      };
    }
    return null;
  }

  @Override
  public int d(String origin) {
    return measurement.l(origin);
  }

  @Override
  public List<a_2.c_2> f(
      String origin, String prefix) {
    // Each bundle from measurement.g is converted in order through nd.a_2.c. If there are no
    // bundles, the result is an empty list.
    List<a_2.c_2> conditionalUserProperties = new ArrayList<>();
    for (Bundle conditionalUserPropertyBundle :
        measurement.g(origin, prefix)) {
      conditionalUserProperties.add(
          nd.a_2.c(conditionalUserPropertyBundle));
    }
    return conditionalUserProperties;
  }

  @Override
  public void e(
      a_2.c_2 conditionalUserPropertyObject) {
    if (!nd.a_2.h(conditionalUserPropertyObject)) {
      return;
    }
    measurement.r(
            nd.a_2.a(conditionalUserPropertyObject));
  }

  @Override
  public void clearConditionalUserProperty(
      String origin, String name, Bundle bundle) {
    // A null name skips the check and is still forwarded. Unlike c, this method does not replace a
    // null bundle.
    if (name != null && !nd.a_2.e(name, bundle)) {
      return;
    }
    measurement.b(origin, name, bundle);
  }

  public final boolean hasListener(String listener) {
    // A null argument throws a NullPointerException from isEmpty. An empty string returns false
    // without reading the map.
    return !listener.isEmpty()
        && listeners.containsKey(listener) && listeners.get(listener) != null;
  }
}
