/*
 * Background task that pages through the user's owned in-app purchases through getPurchases. It
 * returns true as soon as a product id equals the app's package name plus the key passed in. The
 * caller passes the billing service to execute, and only the first argument is used. purchaseToken
 * is overwritten for each entry parsed, so after a match it holds that purchase's token.
 */
package com.mitebex.den.denschulstart.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;

public class PurchasesTask extends AsyncTask<IInAppBillingService, Void, Boolean> {

    String key;
    Context context;
    private BillingHelper billingHelper;
    String purchaseToken;

    public PurchasesTask(Context context, BillingHelper billingHelper, String key) {
        this.context = context;
        this.key = key;
        this.billingHelper = billingHelper;
    }

    @Override
    protected Boolean doInBackground(IInAppBillingService... services) {
        try {
            // A null token requests the first page; the loop continues while the response carries
            // a continuation token.
            String continuationToken = null;
                do {
                    // Passes API version 3, the app's own package and the "inapp" item type.
                    Bundle ownedItems = services[0].getPurchases(3, context.getPackageName(), "inapp", continuationToken);
                    int response = ownedItems.getInt("RESPONSE_CODE", -1);
                    // Any non-zero response throws, and the outer catch turns it into false.
                    if (response == 0) {
                        ArrayList<String> dataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                        for (String data : dataList) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                Log.e("tr", "jsonObject: " + jsonObject);
                                String orderId = jsonObject.optString("orderId");
                                String packageName = jsonObject.getString("packageName");
                                String productId = jsonObject.getString("productId");
                                long purchaseTime = jsonObject.getLong("purchaseTime");
                                int purchaseState = jsonObject.getInt("purchaseState");
                                String developerPayload = jsonObject.optString("developerPayload");
                                purchaseToken = jsonObject.getString("purchaseToken");

                                // For package "com.x" and key ".APP", only productId "com.x.APP"
                                // matches.
                                if (productId.equals(context.getPackageName() + key))
                                    return true;

                            } catch (Exception ignored) {}
                        }

                        continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                    } else {
                        throw new Exception("Invalid response code");
                    }

                } while (continuationToken != null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }
}
