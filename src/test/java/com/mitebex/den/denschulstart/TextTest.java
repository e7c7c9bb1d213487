/*
 * Opens the Hinweise text screen from home and checks that its main web view and the right-hand
 * web view both receive their text.
 */
package com.mitebex.den.denschulstart;

import android.webkit.WebView;

import com.mitebex.den.denschulstart.fragments.TextFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextTest extends FromHome {


    @Test
    public void textScreenShowsItsTextAndTextNineOnTheRight() {
        host.click(host.home(host.current()).getView(), R.id.item_4);
        assertTrue(host.content() instanceof TextFragment);
        assertEquals("Home > Hinweise", host.crumbs());
        WebView web = host.content().getView().findViewById(R.id.web_view);
        WebView right = host.right().getView().findViewById(R.id.item_web);
        // Both web views get their data only after queued work runs, so the test waits until each
        // has loaded something before checking the contents.
        host.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(right).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("So arbeiten Sie"));
        assertTrue(shadowOf(right).getLastLoadDataWithBaseURL().data.contains("Viel Freude"));
    }
}
