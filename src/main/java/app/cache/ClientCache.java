/*
 * Lazily creates one ExperimentClient per database id and reuses it on later requests, each client
 * built from the same Context and analytics provider. getClient is synchronized so concurrent
 * callers asking for one id receive the same instance, while createClient builds a new, uncached
 * client on every call.
 */
package app.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsClient;

import experiments.ExperimentClient;

import inject.DependencyProvider;

public class ClientCache {

    public final Context context;
    public final DependencyProvider<AnalyticsClient> factory;
    public final Map<String, ExperimentClient> clients = new HashMap<>();

    public ClientCache(Context context, DependencyProvider<AnalyticsClient> factory) {
        this.context = context;
        this.factory = factory;
    }

    public ExperimentClient createClient(String databaseId) {
        return new ExperimentClient(context, factory, databaseId);
    }

    public synchronized ExperimentClient getClient(String databaseId) {

        if (!clients.containsKey(databaseId)) {
            clients.put(databaseId, createClient(databaseId));
        }

        return clients.get(databaseId);
    }


}
