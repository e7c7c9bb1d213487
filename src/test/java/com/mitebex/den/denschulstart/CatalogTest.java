/*
 * Walks the catalog from Home. Entry item_2 opens section 0, where a folder row opens a lesson
 * list with a right pane and breadcrumbs. Entry item_3 opens section 1 with its single row. The
 * helpers click a Home entry and read a row's title through AppHost.
 */
package com.mitebex.den.denschulstart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.mitebex.den.denschulstart.fragments.NavigationFragment;
import com.mitebex.den.denschulstart.fragments.lesson.CatalogLessonsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends FromHome {


    /**
     * Clicks the entry on the current activity's Home fragment and returns the view of the
     * fragment that then fills the content area.
     */
    private View openEntry(int id) {
        host.click(host.home(host.current()).getView(), id);
        return host.content().getView();
    }

    private static String row(View list, int position) {
        return AppHost.text(AppHost.row(list, position), R.id.item_title);
    }

    @Test
    public void sectionZeroFolderLessonRightPaneAndBreadcrumbs() {
        View list = openEntry(R.id.item_2);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Farben", row(list, 0));
        assertEquals("Formen", row(list, 1));

        // Opening the folder at row 0 should list its lessons, marking only the lesson with audio
        // tracks. It should also make the right pane visible with the folder's HTML.
        host.clickRow(list, 0);
        View folder = host.content().getView();
        assertEquals("Mischen", row(folder, 1));
        assertEquals("a lesson with audio tracks", View.VISIBLE, AppHost.row(folder, 0).findViewById(R.id.item_audio).getVisibility());
        assertEquals(View.GONE, AppHost.row(folder, 1).findViewById(R.id.item_audio).getVisibility());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.content_right).getVisibility());
        View right = host.right().getView();
        WebView web = right.findViewById(R.id.item_web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Alles über Farben"));
        // Fires the page-finished callback by hand before item_desc is clicked to open the
        // description dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://app/");
        host.click(right, R.id.item_desc);
        assertTrue(AppHost.text(AppHost.dialog().getWindow().getDecorView(), R.id.item_text).contains("bauen aufeinander auf"));
        AppHost.dialog().dismiss();

        host.clickRow(folder, 1);
        // Row 1 of the folder is lesson 102, and its title becomes the last crumb.
        assertEquals("102", ((CatalogLessonsFragment) host.content()).lesson_id);
        assertEquals("Home > Katalog > Farben > Mischen", host.crumbs());

        // Crumb 1 goes back to the catalog list, drops the later crumbs, and shows the section's
        // rows again.
        host.clickCrumb(1);
        assertEquals("Home > Katalog", host.crumbs());
        assertEquals("Formen", row(host.content().getView(), 1));
    }

    @Test
    public void sectionOneListsItsOwnRows() {
        View list = openEntry(R.id.item_3);
        assertTrue(host.content() instanceof NavigationFragment);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Laute hören", row(list, 0));
    }
}
