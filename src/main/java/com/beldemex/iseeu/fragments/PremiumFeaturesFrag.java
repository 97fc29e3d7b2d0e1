/*
 * Shows the subscription screen and runs the Play Billing flow for one subscription product.
 * initView copies the app-wide MyApplication.is_purchased flag, greys out the button if it is set,
 * builds a BillingClient with this fragment as the purchase listener, and connects. Once
 * connected, checkPurchase looks for an existing subscription. Tapping subscribe queries the
 * product details and launches the purchase flow, and the result arrives in onPurchasesUpdated.
 * handlePurchase is the shared step that marks the purchase locally, updates the button and
 * acknowledges purchases not yet acknowledged.
 */
package com.beldemex.iseeu.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.beldemex.iseeu.MyApplication;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

public class PremiumFeaturesFrag extends Fragment implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    @BindView(R.id.btn_subscribe)
    Button btn_subscribe;
    /**
     * Set only by the connection listener. Every billing call checks it, so a tap before setup
     * finishes does nothing.
     */
    private boolean mServiceConnected;
    /**
     * Local copy of the purchase flag. handlePurchase changes the button and the global flag only
     * while this is false, so that update happens at most once per fragment instance.
     */
    private boolean is_purchased;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.premium_features_frag, container, false);
        ButterKnife.bind(PremiumFeaturesFrag.this, view);
        // Must follow binding, because initView writes to btn_subscribe.
        initView();
        return view;
    }

    private void initView() {
        is_purchased = MyApplication.is_purchased;
        if (is_purchased)
        {
            btn_subscribe.setText("Already subscribed");
            ((GradientDrawable) btn_subscribe.getBackground().mutate()).setColor(getResources().getColor(R.color.grey));
        }
        // Pending purchases are enabled so they can be reported to this listener; handlePurchase
        // acts only on those in the PURCHASED state.
        billingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any result other than OK leaves mServiceConnected false and skips the purchase
                // check. Nothing here retries the connection.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mServiceConnected = true;
                    checkPurchase();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, subscribe taps are ignored; this fragment never reconnects.
                mServiceConnected = false;
            }
        });
    }

    @OnClick(R.id.btn_subscribe)
    public void onSubscribeClick() {

        // When the client is not connected, the tap is ignored with no message.
        if (mServiceConnected) {
            List<String> skuList = new ArrayList<>();
            skuList.add("com.beldemex.iseeu.subscription");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // The query asks for subscription details for the single product id.
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {

                                if (getActivity() != null) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails.get(0))
                                            .build();

                                    BillingResult responseCode = billingClient.launchBillingFlow(getActivity(), flowParams);
                                    // Only ITEM_ALREADY_OWNED is handled here. Other outcomes of
                                    // the flow reach onPurchasesUpdated.
                                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                        SecurePreferences.toastMsg(getActivity(), "Already Purchased Made");
                                    }
                                }
                            }
                        }
                    });

        }
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        getFragmentManager().popBackStack();
    }

    private void checkPurchase() {
        if (mServiceConnected) {
            // A synchronous query of this client's subscription purchases; it runs in the setup
            // callback right after the connection succeeds.
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchaseList = result.getPurchasesList();
            if (purchaseList != null) {
                for (int i = 0; i < purchaseList.size(); i++) {
                    // The first purchase containing the product id is handled, and the loop stops,
                    // so later matches are ignored.
                    if (purchaseList.get(i).getSkus().contains("com.beldemex.iseeu.subscription")) {
                        handlePurchase(purchaseList.get(i));
                        // This also sets the local flag when that purchase is not in the PURCHASED
                        // state, in which case handlePurchase changed nothing.
                        if (!is_purchased) {
                            is_purchased = true;
                        }
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        // An OK result with a list handles every purchase. An OK result with a null list matches
        // none of the branches below and ends in the debug-message toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getActivity(), "Purchase Cancelled", Toast.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(getActivity(), "Already Purchased", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    void handlePurchase(Purchase purchase) {

        // Purchases in any other state, such as pending, are neither recorded nor acknowledged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            if (purchase.getSkus().contains("com.beldemex.iseeu.subscription")) {
                // The guard makes the button and the app-wide flag change only the first time a
                // matching purchase is seen.
                if (!is_purchased) {
                    is_purchased = true;
                    // The app-wide flag is what initView reads the next time this screen opens.
                    MyApplication.is_purchased = true;
                    btn_subscribe.setText("Already subscribed");
                    ((GradientDrawable) btn_subscribe.getBackground().mutate()).setColor(getResources().getColor(R.color.grey));
                }
            }
            // Acknowledges only once per purchase. Play refunds subscriptions that are left
            // unacknowledged for a few days.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Toast.makeText(getActivity(), "Purchase Acknowledged", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        }
    }
}
