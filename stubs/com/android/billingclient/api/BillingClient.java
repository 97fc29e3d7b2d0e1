// Stand-in for Play billing's BillingClient: connects, finds the queried products, answers unpaid (the purchase flow
// ends USER_CANCELED); only a test's call to recordPurchase makes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Play billing's build throws without a listener or without enabled pending purchases;
         * this one never does.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Purchases live in this static list, shared by every client in the process until
     * clearPurchases, not in a Play account.
     */
    private static final List<Purchase> purchases = new ArrayList<>();
    private static BillingClient connected;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // For tests only: records a purchase of the product and tells the connected client's listener.
    public static Purchase recordPurchase(String sku, String skuType) {
        Purchase purchase = new Purchase(sku, skuType, UUID.randomUUID().toString());
        purchases.add(purchase);
        if (connected != null) {
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            connected.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
        }
        return purchase;
    }

    // For tests only: forgets every recorded purchase and the connected client.
    public static void clearPurchases() {
        purchases.clear();
        connected = null;
    }

    /**
     * Always reports OK and never calls onBillingServiceDisconnected, unlike the real client,
     * which binds to the Play Store service.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        connected = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Every requested id comes back as a product, with no price or title; Play billing returns
     * only products set up for the app.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(params.skuDetails.getSku())) {
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.type.equals(skuType)) {
                list.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledge();
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code, "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }
}
