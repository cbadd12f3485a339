/*
 * Tracks which in-app products the user owns, based on PurchaseHelper callbacks, and reports them
 * to PlayerActivity as a bit mask. The bit for each ProductId sits at its ordinal: once5 is 1,
 * once10 is 2, repeat5 is 4 and repeat10 is 8. onPurchasesUpdated sets bits and booleans for each
 * purchase in the list, and for once_5 and once_10 it also passes purchase.b() to the helper's
 * consume. onConsumed clears the two one-time bits after a successful consumption and reports the
 * mask again. The listener is an inner class, so it reads and writes this controller's fields
 * directly.
 */
package com.ralberio.editor;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.ralberio.editor.billing.PurchaseHelper;

import java.util.List;

public class PurchaseController  {
    private static final String TAG = "PurchaseController";
    private PlayerActivity activity;
    private final PurchaseListener listener = new PurchaseListener();
    private boolean premium;
    private boolean hasRepeat5;
    private boolean hasRepeat10;
    /**
     * Bit mask indexed by ProductId ordinal; this is the value handed to addPurchase.
     */
    private int purchasedFlags = 0;

    /**
     * Each ordinal is a bit position, so reordering these constants changes the mask values
     * PlayerActivity receives.
     */
    public enum ProductId {
      once5,
      once10,
      repeat5,
      repeat10,
    }

    public PurchaseController(PlayerActivity activity) {
      this.activity = activity;
      initState();
    }

    public PurchaseListener getListener() { return listener; }

    public boolean isPremium() {
        return premium;
    }

    public boolean isRepeat5() {
        return hasRepeat5;
    }

    public boolean isRepeat10() {
        return hasRepeat10;
    }

    // Nothing is owned until the billing client reports purchases.
    private void initState() {
        premium = false;
        hasRepeat5 = false;
        hasRepeat10 = false;
        purchasedFlags = 0;
    }

    // Only the two consumables are consumed, so a finished consumption drops their bits.
    private void resetFlags() {
        // Clears bits 0 and 1 and keeps the repeat bits; for example, 15 (all four set) becomes
        // 12. It clears both one-time bits even if only one product was consumed.
        purchasedFlags &= ~((1 << ProductId.once5.ordinal()) | (1 << ProductId.once10.ordinal()));
    }

    class PurchaseListener  implements PurchaseHelper.Listener {
      private PurchaseListener() {}

      @Override
      public void onRefresh() {
        activity.refreshPurchaseDialog();
      }

      /** Called when a consumption has finished. */
      @Override
      public void onConsumed(String token, int result) {
          Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

          // a result of 0 means the consumption succeeded
          if (result == 0) {
            Log.d(TAG, "Consumption successful. Provisioning.");
            resetFlags();
          }
          else {
            activity.showAlert(R.string.alert_error_consuming, result);
          }

          // The mask is reported after a failure too, in which case the one-time bits are still
          // set.
          activity.addPurchase(purchasedFlags);
          Log.d(TAG, "End consumption flow.");
      }

      /**
       * Called with the list of purchases owned by the user.
       */
      @Override
      public void onPurchasesUpdated(List<Purchase> purchases) {
            // Only the repeat booleans are reset on each update; premium and purchasedFlags keep
            // whatever earlier calls set, so a repeat bit stays set even after its boolean is
            // cleared.
            hasRepeat5 = false;
            hasRepeat10 = false;

            for (Purchase purchase : purchases) {
                // Strings that match no case are ignored; "premium" sets only the boolean and has
                // no bit in the mask.
                switch (purchase.a()) {
                case "premium":
                    Log.d(TAG, "You are Premium! Congratulations!!!");
                    premium = true;
                    break;
                case "once_5":
                    Log.d(TAG, "We have pizza. Consuming it.");
                    activity.getPurchaseHelper().consume(purchase.b());
                    purchasedFlags |= (1 << ProductId.once5.ordinal());
                    break;
                case "once_10":
                    Log.d(TAG, "We have coding. Consuming it.");
                    purchasedFlags |= (1 << ProductId.once10.ordinal());
                    activity.getPurchaseHelper().consume(purchase.b());
                    break;
                case "repeat_5":
                        hasRepeat5 = true;
                        purchasedFlags |= (1 << ProductId.repeat5.ordinal());
                    break;
                case "repeat_10":
                        hasRepeat10 = true;
                        purchasedFlags |= (1 << ProductId.repeat10.ordinal());
                    break;
                }
            }
            // The mask is reported once per update, after every purchase in the list has been
            // handled.
            activity.addPurchase(purchasedFlags);
        }
    }
}
