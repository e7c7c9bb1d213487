/*
 * Checks a catalog lesson's screen. Tab colours show which tabs have content, and the Spiele tab
 * opens first with HTML pointing at files under App's patch. The right pane lists details or shows
 * HTML, and the assistant icons open dialogs or stay disabled. Back and forward step through the
 * lesson list. openCatalog takes section 0 row indices in order, so openCatalog(0, 1) opens folder
 * 0 and then its lesson at row 1.
 */
package com.mitebex.den.denschulstart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitebex.den.denschulstart.fragments.lesson.CatalogLessonsFragment;
import com.mitebex.den.denschulstart.fragments.lesson.SpieleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonTest extends FromHome {


    /**
     * Reads the text colour of item_title inside the tab at this index in layout_tab.
     */
    private int tabColor(CatalogLessonsFragment lesson, int tab) {
        ViewGroup tabs = lesson.getView().findViewById(R.id.layout_tab);
        return ((TextView) tabs.getChildAt(tab).findViewById(R.id.item_title)).getCurrentTextColor();
    }

    @Test
    public void tabsGreyWithoutContentAndSpieleOpensFirstWithLocalPaths() {
        // This lesson has content for tabs 0 and 1, so their titles are black, while tabs 2 and 4
        // are grey.
        CatalogLessonsFragment lesson = openCatalog(0, 1);
        int grey = host.app.getResources().getColor(R.color.colorGrayLight);
        int black = host.app.getResources().getColor(R.color.colorBlack);
        assertEquals(black, tabColor(lesson, 0));
        assertEquals(black, tabColor(lesson, 1));
        assertEquals(grey, tabColor(lesson, 2));
        assertEquals(grey, tabColor(lesson, 4));

        // Waits with idleUntil until the tab's web view exists and has recorded a load with base
        // URL, instead of relying on a single idle call.
        host.idleUntil(() -> {
            WebView web = host.current().findViewById(R.id.web_view);
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
        });
        assertTrue(tab() instanceof SpieleFragment);
        String html = shadowOf((WebView) host.current().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Aus Rot und Blau"));
        // The stylesheet reference is expected as a file URL under App.getInstance().patch.
        assertTrue(html.contains("file://" + App.getInstance().patch + "/lessons/lessons.css"));
    }

    @Test
    public void rightPaneListsTheDetailsAndTabNames() {
        openCatalog(0, 0);
        View right = host.right().getView();
        // Lesson 0's right pane should hold 7 rows. Row 0 pairs a title with its text, row 3 is a
        // task title, and row 4 carries the text checked here.
        assertEquals(7, ((RecyclerView) right.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        View first = AppHost.row(right, 0);
        assertEquals("Wortschatz:", AppHost.text(first, R.id.item_title));
        assertEquals("rot, blau", AppHost.text(first, R.id.item_text));
        assertEquals("Aufgabe:", AppHost.text(AppHost.row(right, 3), R.id.item_title));
        assertEquals("Blau, Rot", AppHost.text(AppHost.row(right, 4), R.id.item_text));
    }

    @Test
    public void rightPaneShowsTheLessonsRightHtml() {
        // openCatalog(1) opens row 1 of section 0 directly. Its right pane shows HTML in which the
        // image is referenced as a file URL under patch.
        openCatalog(1);
        WebView web = host.right().getView().findViewById(R.id.item_web);
        host.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file://" + App.getInstance().patch + "/lessons/upload/blau.png"));
    }

    @Test
    public void assistantIconsOpenTheirDialogsAndAMissingTextIsDisabled() {
        openCatalog(0, 1);
        ViewGroup bar = host.current().findViewById(R.id.layout_assistent);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Child 1 of the assistant bar is the tips icon. With no text it carries tips_disable, and
        // performClick returns false, so no click listener ran.
        ImageView tips = (ImageView) bar.getChildAt(1);
        assertEquals(R.drawable.tips_disable, shadowOf(tips.getDrawable()).getCreatedFromResId());
        assertFalse(tips.performClick());

        // Child 0 opens a dialog whose text begins with a heading line, a blank line and the first
        // entry.
        ImageView aZ = (ImageView) bar.getChildAt(0);
        assertEquals(R.drawable.a_z, shadowOf(aZ.getDrawable()).getCreatedFromResId());
        aZ.performClick();
        host.idle();
        assertEquals("Erwerbsbereiche", AppHost.dialogTitle());
        assertTrue(AppHost.text(AppHost.dialog().getWindow().getDecorView(), R.id.item_text).startsWith("Kommentar\n\nMischwörter"));
    }

    @Test
    public void backAndForwardStepThroughTheCatalogList() {
        CatalogLessonsFragment lesson = openCatalog(0, 0);
        assertEquals(View.GONE, lesson.itemBack.getVisibility());
        // Forward from lesson 101 opens 102 and adds its crumb; back from there returns to 101.
        lesson.itemForvard.performClick();
        host.idle();
        assertEquals("102", ((CatalogLessonsFragment) host.content()).lesson_id);
        assertEquals("Home > Katalog > Farben > Mischen", host.crumbs());
        ((CatalogLessonsFragment) host.content()).itemBack.performClick();
        host.idle();
        assertEquals("101", ((CatalogLessonsFragment) host.content()).lesson_id);
    }
}
