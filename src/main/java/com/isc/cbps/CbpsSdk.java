package com.isc.cbps;

import android.content.Context;

import java.io.File;

import unnamed.Database;
import unnamed.KeyMaterial;
import unnamed.PaymentService;
import unnamed.SecureStorage;
import unnamed.Settings;
import unnamed.TimerFactory;

/** The payments SDK's entry point: one payment service over the app's storage. */
public final class CbpsSdk {
    private static PaymentService paymentService;

    private CbpsSdk() {
    }

    public static synchronized PaymentService getPaymentService() {
        if (paymentService == null) {
            Context context;
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            paymentService = new SecureStorage(new KeyMaterial(), new Database(new File(context.getFilesDir(), "cbps")),
                    new Settings(), new TimerFactory()) {
            };
        }
        return paymentService;
    }
}
