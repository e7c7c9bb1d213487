/*
 * Runs the product query to the billing service off the main thread and packs the answer into a
 * Billing. doInBackground uses the first service passed to execute and asks it about a single id
 * built from the package name. It reads productId from each JSON string in DETAILS_LIST.
 */
package com.mitebex.den.denschulstart.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the billing service for the details of the app's product and returns the product ids it
 * answers; the list stays empty where the service is missing or fails.
 */
public class BillingTask extends AsyncTask<IInAppBillingService, Void, Billing> {

    private Context context;
    private BillingHelper billingHelper;
    private String type;

    public BillingTask(Context context, BillingHelper billingHelper, String type) {
        this.context = context;
        this.billingHelper = billingHelper;
        this.type = type;
    }

    @Override
    protected Billing doInBackground(IInAppBillingService... services) {
        Billing billing = new Billing();
        billing.list = new ArrayList<>();
        try {
            ArrayList<String> skuList = new ArrayList<>();
            // Example: package "a.b" gives the id "a.b.APP".
            skuList.add(context.getPackageName() + ".APP");
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            // Uses billing API version 3; type is the product type passed to the constructor.
            Bundle skuDetails = services[0].getSkuDetails(3, context.getPackageName(), type, querySkus);
            // Any RESPONSE_CODE other than 0, or a missing one (read as -1), leaves the list
            // empty.
            if (skuDetails.getInt("RESPONSE_CODE", -1) == 0) {
                for (String details : skuDetails.getStringArrayList("DETAILS_LIST")) {
                    billing.list.add(new JSONObject(details).getString("productId"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return billing;
    }
}
