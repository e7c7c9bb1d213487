/*
 * Checks how Home reflects the stored trial and payment state. During the trial it shows the days
 * left; after the trial the entries are grey and disabled; when paid but not active it shows the
 * serial text. Each test sets the state first and then returns to Home through crumb 0.
 */
package com.mitebex.den.denschulstart;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitebex.den.denschulstart.classes.TimeHelper;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.TextHelper;
import com.mitebex.den.denschulstart.fragments.HomeFragment;
import com.mitebex.den.denschulstart.fragments.NavigationFragment;
import com.mitebex.den.denschulstart.fragments.TextFragment;
import com.mitebex.den.denschulstart.model.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends FromHome {


    /**
     * Goes to Home through breadcrumb 0 and returns the Home fragment's view.
     */
    private View showHome() {
        host.clickCrumb(0);
        return host.home(host.current()).getView();
    }

    /**
     * Writes the payed and active fields into the Time read through TextHelper, then closes the
     * database that this helper opened.
     */
    private void setTime(int payed, int active) {
        TextHelper textHelper = new TextHelper(new DbHelper(host.app).getDataBase());
        Time time = textHelper.getTime();
        time.payed = payed;
        time.active = active;
        textHelper.insertTime(time);
        textHelper.db.close();
    }

    private int titleColor(View home, int id) {
        // Child 1 of an entry's LinearLayout is read as its title TextView; child 0 is the part
        // whose enabled state is checked below.
        return ((TextView) ((LinearLayout) home.findViewById(id)).getChildAt(1)).getCurrentTextColor();
    }

    @Test
    public void trialShowsDaysLeftAndTheEntriesOpen() {
        View home = showHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_demo).getVisibility());
        // Right after the first start, 29 days should be left; the count is passed to install_text
        // as a string.
        assertEquals(host.app.getString(R.string.install_text, "29"), AppHost.text(home, R.id.text_off));

        host.click(home, R.id.item_2);
        assertTrue(host.content() instanceof NavigationFragment);
        assertEquals("Home > Katalog", host.crumbs());
    }

    @Test
    public void afterTheTrialTheEntriesAreGreyAndDeadButTheTextOpens() throws Exception {
        // Moving the encoded install time 31 days back puts the app past the trial.
        TimeHelper.writeInstallTime(host.app, TimeHelper.encode(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)));
        View home = showHome();
        assertEquals(host.app.getString(R.string.off_time_text), AppHost.text(home, R.id.text_off));
        assertEquals(host.app.getResources().getColor(R.color.colorGrayLight), titleColor(home, R.id.item_2));
        assertFalse(((LinearLayout) home.findViewById(R.id.item_1)).getChildAt(0).isEnabled());

        // After the trial item_2 does nothing, so the content stays on Home, while item_4 still
        // opens the text.
        host.click(home, R.id.item_2);
        assertTrue(host.content() instanceof HomeFragment);
        host.click(home, R.id.item_4);
        assertTrue(host.content() instanceof TextFragment);
    }

    @Test
    public void paidButNotActiveShowsTheSerialText() {
        // payed 1 with active 0 selects the serial message rather than the trial or expiry text.
        setTime(1, 0);
        assertEquals(host.app.getString(R.string.off_time_serial), AppHost.text(showHome(), R.id.text_off));
    }
}
