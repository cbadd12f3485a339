/*
 * Wraps one BillingClient so that every request waits for a connection. whenReady runs a request
 * at once when the client is ready; otherwise it starts a connection and runs the request only if
 * setup answers OK. The constructor queues a refresh and a query of owned purchases.
 * queryPurchases replaces the shared purchases list, onPurchasesUpdated appends purchase-flow
 * results to it, and the listener always receives that same list object.
 */
package com.ralberio.editor.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Talks to the billing client for the activity: connects, queries owned purchases, launches the
 * purchase flow and consumes purchases, and reports to its Listener on the main thread.
 */
public class PurchaseHelper implements BillingClient.PurchasesUpdatedListener {
    private static final String TAG = "PurchaseHelper";

    /**
     * onRefresh fires once the constructor's first request runs, and onConsumed fires with each
     * consume's response code, OK or not.
     */
    public interface Listener {
        void onRefresh();
        void onConsumed(String token, int result);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final Listener listener;
    private final BillingClient billingClient;
    /**
     * Cleared and refilled by queryPurchases and appended to by onPurchasesUpdated, so a listener
     * that keeps this reference sees later changes.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /** Tokens whose consumption was started, so each is consumed once. */
    private final Set<String> tokensToBeConsumed = new HashSet<>();

    public PurchaseHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = new BillingClient(activity, this);
        // Once connected: refresh the dialog and report what is owned.
        whenReady(new Runnable() {
            @Override
            public void run() {
                listener.onRefresh();
                queryPurchases();
            }
        });
    }

    /** Runs the request now if connected, else after the connection is set up. */
    private void whenReady(final Runnable request) {
        // Each call made while not ready starts its own connection attempt; if setup fails, the
        // request never runs and the listener is not told.
        if (billingClient.isReady()) {
            request.run();
            return;
        }
        billingClient.startConnection(new BillingClient.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "Setup finished. Response code: " + responseCode);
                if (responseCode == BillingClient.OK) {
                    request.run();
                }
            }
        });
    }

    public void launchPurchaseFlow(final String sku) {
        whenReady(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching purchase flow for " + sku);
                billingClient.launchBillingFlow(activity, sku);
            }
        });
    }

    public void queryPurchases() {
        whenReady(new Runnable() {
            @Override
            public void run() {
                // Clearing first makes the list match the query exactly, dropping entries appended
                // by onPurchasesUpdated.
                purchases.clear();
                purchases.addAll(billingClient.queryPurchases());
                listener.onPurchasesUpdated(purchases);
            }
        });
    }

    public void consume(final String token) {
        // Set.add returns false for a token already present, so a repeat call stops here; tokens
        // are never removed in this class.
        if (!tokensToBeConsumed.add(token)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        whenReady(new Runnable() {
            @Override
            public void run() {
                billingClient.consumeAsync(token, new BillingClient.ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        listener.onConsumed(purchaseToken, responseCode);
                    }
                });
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "Destroying the helper.");
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> updated) {
        // Only an OK response with a non-null list changes state; every other outcome is just
        // logged and the listener hears nothing.
        if (responseCode == BillingClient.OK && updated != null) {
            purchases.addAll(updated);
            listener.onPurchasesUpdated(purchases);
        } else if (responseCode == BillingClient.USER_CANCELED) {
            Log.i(TAG, "The purchase flow was cancelled by the user");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got an unknown resultCode: " + responseCode);
        }
    }
}
