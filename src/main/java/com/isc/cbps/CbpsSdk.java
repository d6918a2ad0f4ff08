/*
 * Lazily builds one payment service, a SecureStorage over a "cbps" folder in the app's files
 * directory, and caches one TspClient per token requester id on top of it. Both accessors are
 * synchronized on the class, so concurrent first calls still create a single instance. The
 * application Context comes from reflection, so callers pass no Context.
 */
package com.isc.cbps;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.Database;
import unnamed.KeyMaterial;
import unnamed.PaymentService;
import unnamed.SecureStorageApi;
import unnamed.SecureStorage;
import unnamed.Settings;
import unnamed.TimerFactory;
import unnamed.TspClient;

/** The payments SDK's entry point: one payment service over the app's storage. */
public final class CbpsSdk {
    private static PaymentService paymentService;
    /**
     * Keyed by token requester id. Entries are never removed, so each id keeps its client for the
     * life of the process.
     */
    private static final Map<String, TspClient> tspClients = new HashMap<>();

    private CbpsSdk() {
    }

    public static synchronized PaymentService getPaymentService() {
        if (paymentService == null) {
            Context context;
            try {
                // Calls ActivityThread.currentApplication by reflection. Any reflective failure
                // becomes an IllegalStateException and leaves paymentService null, so the next
                // call tries again.
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // The trailing braces create an anonymous subclass of SecureStorage.
            paymentService = new SecureStorage(new KeyMaterial(), new Database(new File(context.getFilesDir(), "cbps")),
                    new Settings(), new TimerFactory()) {
            };
        }
        return paymentService;
    }

    public static synchronized TspClient getTspClient(String tokenRequesterId) {
        TspClient client = tspClients.get(tokenRequesterId);
        if (client == null) {
            // The cast requires the payment service to be a SecureStorageApi. If it is not, a
            // ClassCastException is thrown before anything is cached.
            client = new TspClient(tokenRequesterId, (SecureStorageApi) getPaymentService());
            tspClients.put(tokenRequesterId, client);
        }
        return client;
    }
}
