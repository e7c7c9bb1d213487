/*
 * Single activity of the app. It starts with SplashFragment in content_frame, and fragments then
 * call back into it to swap the content pane, grow and trim the breadcrumb bar, show or hide the
 * right pane and fill the assistant icons. Content swaps go through setFragment, which hides the
 * assistant bar and adds a back-stack entry; Home is the one screen put in without such an entry.
 * BillingHelper gets this activity as its listener: showKaufen asks it for the product list,
 * onShowPayment offers the products, buy launches the purchase, and onActivityResult hands the
 * outcome back to the helper.
 */
package com.mitebex.den.denschulstart;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitebex.den.denschulstart.billing.BillingHelper;
import com.mitebex.den.denschulstart.billing.BillingListener;
import com.mitebex.den.denschulstart.classes.Constants;
import com.mitebex.den.denschulstart.fragments.ActivationFragment;
import com.mitebex.den.denschulstart.fragments.CategoryFragment;
import com.mitebex.den.denschulstart.fragments.HomeFragment;
import com.mitebex.den.denschulstart.fragments.NavigationFragment;
import com.mitebex.den.denschulstart.fragments.SplashFragment;
import com.mitebex.den.denschulstart.fragments.lesson.CatalogLessonsFragment;
import com.mitebex.den.denschulstart.model.Assistent;
import com.mitebex.den.denschulstart.model.AssistentItem;

import java.util.List;

/**
 * Holds the content pane, the right-hand pane, the breadcrumb bar and the assistant bar, and
 * answers the purchase check.
 */
public class MainActivity extends AppCompatActivity implements BillingListener {

    /**
     * Request code of the purchase launch; onActivityResult passes every result on to
     * BillingHelper without checking it.
     */
    private static final int REQUEST_BUY = 1234;

    /**
     * Each child is one breadcrumb TextView, so the child count is the crumb count.
     */
    private LinearLayout layoutNavigation;
    /**
     * Its children are ImageViews that setViewSmall pairs with Assistent.items by index.
     */
    private LinearLayout layoutAssistent;
    private View contentRight;
    private BillingHelper billingHelper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        layoutNavigation = (LinearLayout) findViewById(R.id.layout_navigation);
        layoutAssistent = (LinearLayout) findViewById(R.id.layout_assistent);
        contentRight = findViewById(R.id.content_right);
        // This activity is passed both as the context and as the BillingListener the helper
        // reports to.
        billingHelper = new BillingHelper(this, this);
        // On recreation the fragment manager restores the content pane itself, so adding here
        // again would stack a second splash over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new SplashFragment()).commit();
        }
    }

    /**
     * Only the first crumb is shown bare; each later one gets a " > " prefix, so adding "A" and
     * then "B" reads "A > B". The listener runs when that crumb is tapped.
     */
    public void addNavigation(String title, final View.OnClickListener listener) {
        TextView textView = new TextView(this);
        textView.setText(getNavigationsCount() == 0 ? title : " > " + title);
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(8, 8, 8, 8);
        textView.setOnClickListener(listener);
        layoutNavigation.addView(textView);
    }

    public int getNavigationsCount() {
        return layoutNavigation.getChildCount();
    }

    /**
     * Keeps the breadcrumbs 0 to p and drops the rest.
     */
    public void setNavigationPosition(int p) {
        // Example: with 4 crumbs and p = 1, two are removed, leaving crumbs 0 and 1; p = -1 clears
        // the bar, and a p at or past the last crumb removes nothing.
        while (getNavigationsCount() > p + 1) {
            removeLastNavigation();
        }
    }

    public void removeLastNavigation() {
        // The guard makes removal from an empty bar do nothing instead of failing.
        if (getNavigationsCount() > 0) {
            layoutNavigation.removeViewAt(getNavigationsCount() - 1);
        }
    }

    /**
     * 0 and 1 open the catalog sections, 2 the categories and 4 Home.
     */
    public void showFragment(int position) {
        // Any other position, 3 included, does nothing.
        switch (position) {
            case 0:
                setFragment(NavigationFragment.newInstance("0", Constants.TYPE_CATALOG, "0"));
                break;
            case 1:
                setFragment(NavigationFragment.newInstance("0", Constants.TYPE_CATALOG_P, "0"));
                break;
            case 2:
                setFragment(CategoryFragment.newInstance());
                break;
            case 4:
                // Home is committed without a back-stack entry and with commitAllowingStateLoss,
                // so this commit does not throw when the state has already been saved.
                hideViews();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * lesson_id goes in as the first argument of getInstance and id as the second, the reverse of
     * this method's order.
     */
    public void showFragment(String id, String lesson_id, int position, int type) {
        setFragment(CatalogLessonsFragment.getInstance(lesson_id, id, position, type));
    }

    public void setFragment(Fragment fragment) {
        // Every swap hides the assistant bar, so a fragment that wants it must call setViewSmall
        // again once it is shown.
        hideViews();
        // The back-stack entry lets Back return to the previous fragment; the breadcrumbs are not
        // touched here, so callers keep them in step themselves.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    public void showRight() {
        contentRight.setVisibility(View.VISIBLE);
    }

    public void hideRight() {
        contentRight.setVisibility(View.GONE);
    }

    /**
     * Shows the three assistant icons: active where the item has a text, greyed and dead where it
     * has none.
     */
    public void setViewSmall(Assistent assistent) {
        // A null assistant means this screen has none, so the bar is hidden.
        if (assistent == null) {
            hideViews();
            return;
        }
        layoutAssistent.setVisibility(View.VISIBLE);
        // The loop stops at the shorter of the icon count and the item count; icons past the last
        // item keep whatever image and listener they had before.
        for (int i = 0; i < layoutAssistent.getChildCount() && i < assistent.items.size(); i++) {
            final AssistentItem item = assistent.items.get(i);
            ImageView imageView = (ImageView) layoutAssistent.getChildAt(i);
            if (TextUtils.isEmpty(item.text)) {
                // An item without text shows its disabled image. setClickable(false) is needed as
                // well, because removing the listener does not clear the clickable flag that
                // setting one turned on.
                imageView.setImageResource(item.image_disable);
                imageView.setOnClickListener(null);
                imageView.setClickable(false);
            } else {
                imageView.setImageResource(item.image);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog body is sub_title coloured over its whole length, then a
                        // blank line, then item.text rendered from HTML.
                        SpannableStringBuilder text = new SpannableStringBuilder(item.sub_title);
                        text.setSpan(new ForegroundColorSpan(getResources().getColor(item.sub_title_color)),
                                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.append("\n\n").append(Html.fromHtml(item.text));
                        showTextDialog(item.title, text);
                    }
                });
            }
        }
    }

    public void hideViews() {
        layoutAssistent.setVisibility(View.GONE);
    }

    public void showDescDialog(String html) {
        // A null title gives a dialog with no title bar.
        showTextDialog(null, Html.fromHtml(html));
    }

    private void showTextDialog(String title, CharSequence text) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_text_dialog, null);
        ((TextView) view.findViewById(R.id.item_text)).setText(text);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showActiviren() {
        setFragment(new ActivationFragment());
    }

    public void showKaufen() {
        // This only starts loading the products; the choice dialog appears later, in
        // onShowPayment.
        billingHelper.getProductList();
    }

    @Override
    public void onTimeSuccess() {
    }

    @Override
    public void onTimeFailure() {
        // A time failure starts the same purchase flow as showKaufen.
        billingHelper.getProductList();
    }

    @Override
    public void onShowProgress() {
        // The dialog is kept so that onShowPayment can dismiss it.
        progressDialog = ProgressDialog.show(this, null, "Bitte warten...");
    }

    @Override
    public void onShowPayment(final List<String> list) {
        // The check covers an onShowPayment that arrives without an earlier onShowProgress.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The labels are getProductId of each entry, while a tap buys the raw entry at the same
        // index, because which indexes items and list alike.
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = billingHelper.getProductId(list.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buy(list.get(which));
                    }
                })
                .show();
    }

    private void buy(String productId) {
        try {
            // Uses billing API version 3, product type "inapp" and an empty developer payload.
            Bundle buyIntentBundle = billingHelper.getInAppBillingService()
                    .getBuyIntent(3, getPackageName(), productId, "inapp", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // A missing BUY_INTENT, or any exception above, falls through to the error dialog
            // below.
            if (pendingIntent != null) {
                // The outcome comes back through onActivityResult with REQUEST_BUY.
                startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_BUY, new Intent(), 0, 0, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Der Kauf ist zurzeit nicht möglich.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the helper, not only those for REQUEST_BUY.
        billingHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the activity itself is torn down.
        billingHelper.onDestroy();
        super.onDestroy();
    }
}
