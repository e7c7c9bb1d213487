/*
 * Binds to the Play Store in-app billing service when constructed. Once connected, it runs a
 * PurchasesTask that looks for an owned product whose id is the package name plus ".APP", and
 * tells the listener whether the check succeeded or failed. If no such product is found, a 30-day
 * window decides instead; it is measured from a timestamp file on external storage that is written
 * on the first check. getProductList runs a BillingTask and forwards its list to the listener, and
 * onDestroy unbinds. inAppBillingService is null until the connection callback fires and again
 * after a disconnect, so any task started in those periods receives null.
 */
package com.mitebex.den.denschulstart.billing;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BillingHelper {

    private IInAppBillingService inAppBillingService;
    private BillingListener listener;
    private Context context;

    public BillingHelper(Context context, BillingListener listener) {
        this.context = context;
        this.listener = listener;

        // Setting the package targets the bind intent at the Play Store app only; Android requires
        // bindService intents to be explicit.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The purchase check starts from onServiceConnected, so it runs only after binding has
     * produced a service stub.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            inAppBillingService = IInAppBillingService.Stub.asInterface(service);
            checkBilling();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            inAppBillingService = null;
        }
    };

    @SuppressLint("StaticFieldLeak")
    private void checkBilling() {
        // The anonymous subclass handles the result in onPostExecute on the main thread;
        // doInBackground returns true only when a matching owned product exists.
        new PurchasesTask(context, this, ".APP") {

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    listener.onTimeSuccess();
                } else {
                    // With no matching purchase, the stored first-run timestamp decides between
                    // success and failure.
                    if (isTimeSuccess()) {
                        listener.onTimeSuccess();
                    } else {
                        listener.onTimeFailure();
                    }
                }
            }
        }.execute(inAppBillingService);
    }

    /**
     * Returns true while fewer than 30 whole days have passed since the millisecond value stored
     * in ".no_delete" at the external storage root. For example, exactly 30 days elapsed gives
     * days 30 and false, while 29.9 days truncates to 29 and gives true. If the clock is more than
     * a day behind the stored value, days is negative and the result is false.
     */
    private boolean isTimeSuccess() {
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard, ".no_delete");

            // The file is written only when it does not exist, so later calls keep the original
            // time and the window counts from the first check.
            if (!dir.exists()) {
                FileOutputStream fos = new FileOutputStream(dir);
                long date = Calendar.getInstance().getTime().getTime();
                Log.e("tr", "date: " + date);
                try {
                    fos.write(String.valueOf(date).getBytes());
                } finally {
                    fos.close();
                }
            }

            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(dir));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("tr", "date: " + text.toString());

            // Empty or non-numeric content makes parseLong throw NumberFormatException, which
            // neither IOException handler below catches.
            long install_date = Long.parseLong(text.toString());
            long current_date = Calendar.getInstance().getTime().getTime();
            long timeInMillis = current_date - install_date;
            int days = (int) TimeUnit.MILLISECONDS.toDays(timeInMillis);

            Log.e("tr", "install_date: " + install_date);
            Log.e("tr", "current_date: " + current_date);
            Log.e("tr", "timeInMillis: " + timeInMillis);
            Log.e("tr", "days: " + days);

            if (days >= 0 && days < 30) {
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows progress before the background query and passes billing.list to onShowPayment after
     * it; the "inapp" type requests one-time products.
     */
    @SuppressLint("StaticFieldLeak")
    public void getProductList() {
        new BillingTask(context, this, "inapp") {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.onShowProgress();
            }

            @Override
            protected void onPostExecute(Billing billing) {
                super.onPostExecute(billing);
                listener.onShowPayment(billing.list);
            }
        }.execute(inAppBillingService);
    }

    public IInAppBillingService getInAppBillingService() {
        return inAppBillingService;
    }

    /**
     * Only request code 1234 is handled. A RESPONSE_CODE of 0 is the billing API's success code
     * and triggers a new purchase check; a missing code reads as -1 and is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            if (responseCode == 0) {
                checkBilling();
            }
        }
    }

    /**
     * orderId and developerPayload use opt* and become empty strings when absent. The other fields
     * use get*, which throws JSONException when a field is missing, and every exception here is
     * swallowed.
     */
    public void readPurchase(String receipt) {
        try {
            JSONObject jsonObject = new JSONObject(receipt);
            Log.e("tr", "jsonObject: " + jsonObject);
            String orderId = jsonObject.optString("orderId");
            String packageName = jsonObject.getString("packageName");
            String productId = jsonObject.getString("productId");
            long purchaseTime = jsonObject.getLong("purchaseTime");
            int purchaseState = jsonObject.getInt("purchaseState");
            String developerPayload = jsonObject.optString("developerPayload");
            String purchaseToken = jsonObject.getString("purchaseToken");
        } catch (Exception ignored) {}

    }

    /**
     * Unbinds the connection made in the constructor; unbinding the same connection twice makes
     * Android throw IllegalArgumentException.
     */
    public void onDestroy() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Splits on literal dots. Exactly five segments produce "fourth - fifth", so "a.b.c.x.y" gives
     * "x - y". Any other segment count returns the input unchanged.
     */
    public String getProductId(String product) {
        Log.e("tr", "product: " + product);
        String[] slice = product.split("\\.");
        String result;
        if (slice.length == 5) {
            result = slice[3] + " - " + slice[4];
        } else {
            result = product;
        }
        return result;
    }
}
