/*
 * Follows Home entry item_1 through the category grid into a lesson, then steps between that
 * category's lessons with the back and forward controls. At each step it checks the lesson id, the
 * breadcrumbs and which control is visible.
 */
package com.mitebex.den.denschulstart;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.mitebex.den.denschulstart.fragments.lesson.CategoryLessonsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends FromHome {


    @Test
    public void gridLessonListAndStepsThroughTheCategory() {
        host.click(host.home(host.current()).getView(), R.id.item_1);
        RecyclerView grid = host.content().getView().findViewById(R.id.recycler_view);
        // The category list should be a two-column grid with two items, and the right pane stays
        // GONE until a category is opened.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, host.current().findViewById(R.id.content_right).getVisibility());

        host.clickRow(host.content().getView(), 0);
        assertEquals("Home > Kategorien > Farben und Formen", host.crumbs());
        WebView web = host.right().getView().findViewById(R.id.item_web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Farben und Formen entdecken"));

        // Row 0 of the opened category is its first lesson, 101. On the first lesson itemBack is
        // hidden and itemForvard is shown.
        host.clickRow(host.content().getView(), 0);
        CategoryLessonsFragment lesson = (CategoryLessonsFragment) host.content();
        assertEquals("101", lesson.lesson_id);
        assertEquals(View.GONE, lesson.itemBack.getVisibility());
        assertEquals(View.VISIBLE, lesson.itemForvard.getVisibility());

        // Forward from 101 reaches 102, the last lesson, so the two controls swap visibility.
        // Going back restores 101, and the last crumb changes with each lesson's title.
        lesson.itemForvard.performClick();
        host.idle();
        lesson = (CategoryLessonsFragment) host.content();
        assertEquals("102", lesson.lesson_id);
        assertEquals("Home > Kategorien > Farben und Formen > Mischen", host.crumbs());
        assertEquals(View.VISIBLE, lesson.itemBack.getVisibility());
        assertEquals(View.GONE, lesson.itemForvard.getVisibility());

        lesson.itemBack.performClick();
        host.idle();
        assertEquals("101", ((CategoryLessonsFragment) host.content()).lesson_id);
        assertEquals("Home > Kategorien > Farben und Formen > Farben", host.crumbs());
    }
}
