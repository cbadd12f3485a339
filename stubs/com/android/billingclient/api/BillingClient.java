// Stand-in for Play Billing's BillingClient, written for the app's PurchaseHelper. It is never paid:
// nothing is owned, and a started purchase flow ends cancelled. Only a test may add an owned purchase
// (addOwnedPurchaseForTest). Results arrive on the main thread, as with the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient
{
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int ITEM_NOT_OWNED = 8;

    public interface PurchasesUpdatedListener
    {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface BillingClientStateListener
    {
        void onBillingSetupFinished(int responseCode);
    }

    public interface ConsumeResponseListener
    {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    /** Purchases owned by the (single) account; filled only by tests. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    /**
     * context is not used here; Play Billing's client uses it to bind to the Play Store service.
     */
    public BillingClient(Context context, PurchasesUpdatedListener listener)
    {
        this.listener = listener;
    }

    /** For tests only: the account now owns a purchase of sku with the given token. */
    public static void addOwnedPurchaseForTest(String sku, String token)
    {
        synchronized(owned)
        {
            owned.add(new Purchase(sku, token));
        }
    }

    /** For tests only: the account owns nothing again. */
    public static void clearOwnedPurchasesForTest()
    {
        synchronized(owned)
        {
            owned.clear();
        }
    }

    public boolean isReady()
    {
        return ready;
    }

    /**
     * This always reports OK one main-looper turn later, while the library's connection can also
     * end with an error code such as BILLING_UNAVAILABLE.
     */
    public void startConnection(final BillingClientStateListener stateListener)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                ready = true;
                stateListener.onBillingSetupFinished(OK);
            }
        });
    }

    public void endConnection()
    {
        ready = false;
    }

    /** The flow opens and the user leaves it unpaid: the listener hears USER_CANCELED. */
    public int launchBillingFlow(Activity activity, String sku)
    {
        if(!ready)
            return SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                listener.onPurchasesUpdated(USER_CANCELED, null);
            }
        });
        return OK;
    }

    public List<Purchase> queryPurchases()
    {
        synchronized(owned)
        {
            return new ArrayList<>(owned);
        }
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener)
    {
        int result = SERVICE_DISCONNECTED;
        if(ready)
            synchronized(owned)
            {
                result = ITEM_NOT_OWNED;
                for(Purchase purchase : owned)
                    if(purchase.b().equals(purchaseToken))
                    {
                        owned.remove(purchase);
                        result = OK;
                        break;
                    }
            }
        final int responseCode = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                consumeListener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }
}
