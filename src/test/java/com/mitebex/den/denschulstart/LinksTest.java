/*
 * Checks how links in a lesson's HTML are handled. Each link is first found in the loaded HTML and
 * then passed to the web view client's shouldOverrideUrlLoading. The result is read either as a
 * new lesson or list in the content area or as a started activity. setUp opens lesson 0 of folder
 * 0 and waits until its HTML has loaded.
 */
package com.mitebex.den.denschulstart;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mitebex.den.denschulstart.activity.ImageActivity;
import com.mitebex.den.denschulstart.activity.PdfActivity;
import com.mitebex.den.denschulstart.fragments.NavigationFragment;
import com.mitebex.den.denschulstart.fragments.lesson.CatalogLessonsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends FromHome {

    private WebView web;

    @Before
    public void setUp() throws Exception {
        openCatalog(0, 0);
        web = host.current().findViewById(R.id.web_view);
        host.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
    }

    /** Follows a link of the lesson's HTML as the web view hands it on. */
    private Intent follow(String link) {
        // Checking that the href is present first ties each test to a link the lesson really
        // contains.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href=\"" + link + "\""));
        // The client must claim the URL by returning true, so the web view does not load it
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        host.idle();
        // Returns the next started activity's intent, which is null when the link only changed
        // fragments.
        return shadowOf(host.current()).getNextStartedActivity();
    }

    @Test
    public void openLessonOpensThatLessonWithABreadcrumb() {
        // open_lesson with id 103 opens that lesson and adds a crumb. The control's back button
        // returns to 101, the lesson the link was followed from.
        follow("open_lesson:lesson:103:0");
        assertEquals("103", ((CatalogLessonsFragment) host.content()).lesson_id);
        assertEquals("Home > Katalog > Farben > Farben > Formen", host.crumbs());

        View control = host.content().getView().findViewById(R.id.item_control);
        assertEquals(View.VISIBLE, control.getVisibility());
        host.click(control, R.id.item_back);
        assertEquals("back returns to the lesson", "101", ((CatalogLessonsFragment) host.content()).lesson_id);
    }

    @Test
    public void openCatalogOpensThatList() {
        // opencatalog with 10 opens a catalog list rather than a lesson.
        follow("opencatalog:10:0");
        assertTrue(host.content() instanceof NavigationFragment);
        assertEquals("Home > Katalog > Farben > Farben > Farben", host.crumbs());
    }

    @Test
    public void openPictureAndPdfStartTheirViewers() {
        // An open link to a png starts ImageActivity with the full path under patch/lessons/upload
        // in the extra named patch. A pdf starts PdfActivity with only the file name in the extra
        // named name.
        Intent picture = follow("open:rot.png");
        assertEquals(ImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(App.getInstance().patch + "/lessons/upload/rot.png", picture.getStringExtra("patch"));

        Intent pdf = follow("open:info.pdf");
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("info.pdf", pdf.getStringExtra("name"));
    }

    @Test
    public void otherUrlsGoOutAsView() {
        // Any other URL leaves as an ACTION_VIEW intent carrying the URL unchanged.
        Intent intent = follow("https://www.example.org/");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.org/", intent.getDataString());
    }
}
