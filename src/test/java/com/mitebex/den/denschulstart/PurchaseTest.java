package com.mitebex.den.denschulstart;

import android.os.Environment;
import android.widget.ListView;

import com.mitebex.den.denschulstart.billing.BillingHelper;
import com.mitebex.den.denschulstart.billing.BillingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends FromHome {

    /**
     * The one product id the buy list must show, and the id the last test records as bought.
     */
    private final String product = "com.mitebex.den.denschulstart.kita.APP";

    @Test
    public void kaufenListsTheProductAndTheStandInGivesNoBuyIntent() {
        host.click(host.home(host.current()).getView(), R.id.item_kaufen);
        // The dialog and its list appear only after queued work runs, so the test waits for both
        // before reading the list.
        host.idleUntil(() -> AppHost.dialog() != null && AppHost.dialog().getListView() != null);
        ListView list = AppHost.dialog().getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(product, list.getAdapter().getItem(0));

        // Choosing row 0 requests a buy intent, and the expected outcome is this German notice
        // rather than a purchase screen.
        list.performItemClick(null, 0, 0);
        host.idle();
        assertEquals("Der Kauf ist zurzeit nicht möglich.", AppHost.dialogMessage());
    }

    /** What the purchase check at start tells its listener. */
    private String check() {
        // A one-element array lets the anonymous listener hand its answer back to this method.
        final String[] result = new String[1];
        new BillingHelper(host.current(), new BillingListener() {
            public void onTimeSuccess() {
                result[0] = "success";
            }

            public void onTimeFailure() {
                result[0] = "failure";
            }

            // Progress and payment callbacks are ignored; only the time success or failure
            // callback sets the result.
            public void onShowProgress() {
            }

            public void onShowPayment(List<String> list) {
            }
        });
        host.idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void startCheckFallsBackToTheLocalTrialAndFindsARecordedPurchase() throws Exception {
        assertEquals("inside the local trial", "success", check());

        // The marker time is set 40 days back, which is now minus 3,456,000,000 ms; the next
        // assertion expects that age to end the local trial.
        try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), ".no_delete"))) {
            out.write(String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40)));
        }
        assertEquals("nothing bought, local trial over", "failure", check());

        // The marker file is still 40 days old, so success now comes only from the recorded
        // purchase.
        host.billing.recordPurchase(host.app.getPackageName(), product);
        assertEquals("success", check());
    }
}
