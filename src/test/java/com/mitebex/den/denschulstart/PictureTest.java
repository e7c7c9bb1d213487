/*
 * Checks the picture tab of lesson 0, a BildkartenFragment with a pager and a strip of rows, from
 * picture taps through printing and sharing. setUp opens catalog section 0, its lesson 0 and tab
 * 1. The print tests read what PrintSystem recorded. The share tests read the share intent inside
 * the started chooser's EXTRA_INTENT. The notice shown before share all and print all comes back
 * each time until its check box is ticked.
 */
package com.mitebex.den.denschulstart;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitebex.den.denschulstart.activity.ImageActivity;
import com.mitebex.den.denschulstart.adapter.PrintPhotosAdapter;
import com.mitebex.den.denschulstart.fragments.ImageFragment;
import com.mitebex.den.denschulstart.fragments.NavigationFragment;
import com.mitebex.den.denschulstart.fragments.PagerFragment;
import com.mitebex.den.denschulstart.fragments.lesson.BildkartenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintSystem.class)
public class PictureTest extends FromHome {

    private BildkartenFragment pictures;

    @Before
    public void setUp() throws Exception {
        openCatalog(0, 0);
        openTab(1);
        pictures = (BildkartenFragment) tab();
    }

    /**
     * Picks, from the tab's child fragments, the PagerFragment whose position argument matches. If
     * no page carries that position, the test fails with an AssertionError.
     */
    private PagerFragment page(int position) {
        for (Fragment fragment : pictures.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PagerFragment && fragment.getArguments().getInt("position") == position) {
                return (PagerFragment) fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void pagerAndStripStayInStepAndATapOpensTheFullScreenPictures() {
        assertEquals(2, pictures.viewPager.getAdapter().getCount());
        // Clicking strip row 1 should move the pager to item 1, keeping strip and pager in step.
        host.clickRow(pictures.getView(), 1);
        assertEquals(1, pictures.viewPager.getCurrentItem());

        // A tap on page 1's image starts ImageActivity. Building it from that intent should show
        // the same two pictures, opened at index 1.
        page(1).getView().findViewById(R.id.item_image).performClick();
        Intent intent = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ViewPager pager = image.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Takes the fragment for page 1 from the pager's adapter to check its path argument.
        // Tapping its full-screen image should finish the activity.
        ImageFragment shown = (ImageFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                .instantiateItem(pager, 1);
        assertEquals(App.getInstance().patch + "/lessons/upload/rot.png", shown.getArguments().getString("patch"));
        shown.getView().findViewById(R.id.item_image).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void leavingTheLessonTakesItsPagesAlong() {
        // Back leaves the lesson. Running the activity through pause, stop, restart, start and
        // resume afterwards should end with the catalog list in the content area.
        host.current().onBackPressed();
        host.idle();
        host.controller.pause().stop().restart().start().resume();
        host.idle();
        assertTrue(host.content() instanceof NavigationFragment);
    }

    @Test
    public void longPressOffersPrintAndShare() {
        // A long press opens a dialog with print and share. Print on page 0 uses the picture's
        // title followed by " - print" as the job name.
        page(0).getView().findViewById(R.id.item_image).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_print).performClick();
        assertEquals("Blau - print", PrintSystem.jobName);

        page(0).getView().findViewById(R.id.item_image).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.item_share).performClick();
        // Share sends page 0's file Uri with ACTION_SEND through a chooser and closes the dialog.
        Intent chooser = shadowOf(host.current()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new java.io.File(App.getInstance().patch + "/lessons/upload/blau.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAllShowsTheNoticeUntilItsBoxIsTicked() {
        assertEquals(View.VISIBLE, pictures.getView().findViewById(R.id.layout_menu).getVisibility());
        // Share all first shows the notice. Ticking item_check and pressing button_right shares
        // both pictures as content Uris in one ACTION_SEND_MULTIPLE.
        host.click(pictures.getView(), R.id.item_share);
        View notice = AppHost.dialog().getWindow().getDecorView();
        notice.findViewById(R.id.item_check).performClick();
        notice.findViewById(R.id.button_right).performClick();
        Intent share = shadowOf(host.current()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content://com.mitebex.den.denschulstart.kita/files/lessons/upload/blau.png", uris.get(0).toString());

        // Once the box is ticked, the next share all goes straight to the chooser, and the
        // dismissed notice stays hidden.
        AppHost.dialog().dismiss();
        host.click(pictures.getView(), R.id.item_share);
        assertFalse(AppHost.dialog().isShowing());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host.current()).getNextStartedActivity().getAction());
    }

    @Test
    public void printAllShowsTheNoticeThenPrints() {
        host.click(pictures.getView(), R.id.item_print);
        View notice = AppHost.dialog().getWindow().getDecorView();
        assertEquals("Drucken", AppHost.text(notice, R.id.button_right));
        // Confirming hands PrintSystem a PrintPhotosAdapter. A layout on A4 at 300 dpi with no
        // margins and no previous attributes should report one page per picture, so 2.
        notice.findViewById(R.id.button_right).performClick();
        assertTrue(PrintSystem.adapter instanceof PrintPhotosAdapter);
        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        PrintSystem.adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
                        info[0] = documentInfo;
                    }
                }, null);
        assertEquals("a page for each picture", 2, info[0].getPageCount());
        assertFalse(AppHost.dialog().isShowing());

        // Clearing the recorded adapter shows whether the second print click reaches printing.
        PrintSystem.adapter = null;
        host.click(pictures.getView(), R.id.item_print);
        assertTrue("the box was left unticked, so the notice comes again", AppHost.dialog().isShowing());
        assertTrue(PrintSystem.adapter == null);
    }
}
