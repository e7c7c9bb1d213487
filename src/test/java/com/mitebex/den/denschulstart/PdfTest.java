/*
 * Drives PdfActivity on the lesson file info.pdf under App's patch. Printing hands a
 * PrintDocumentAdapter to PrintSystem, and the tests call its onWrite directly to check either the
 * bytes written or the failure reported. Sharing starts a chooser carrying the file's Uri. setUp
 * calls PdfActivity.showActivity from MainActivity and builds the activity from the intent it
 * started, so the extras are the ones showActivity set.
 */
package com.mitebex.den.denschulstart;

import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import com.github.barteksc.pdfviewer.PDFView;
import com.mitebex.den.denschulstart.activity.PdfActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a print click, the tests read the job name and the adapter from PrintSystem's static
 * fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintSystem.class)
public class PdfTest extends FromHome {

    private PdfActivity pdf;
    private File file;

    @Before
    public void setUp() throws Exception {
        MainActivity activity = host.current();
        file = new File(App.getInstance().patch, "lessons/upload/info.pdf");
        PdfActivity.showActivity(activity, file.getPath(), "info.pdf");
        pdf = Robolectric.buildActivity(PdfActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void printHandsTheFilesBytesOnUnchanged() throws Exception {
        assertTrue(pdf.findViewById(R.id.pdf_view) instanceof PDFView);
        pdf.findViewById(R.id.item_print).performClick();
        assertEquals("Print PDF", PrintSystem.jobName);

        File printed = File.createTempFile("printed", ".pdf");
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_WRITE_ONLY);
        // One-slot arrays let the anonymous callback hand its result out, because captured locals
        // must be effectively final.
        final PageRange[][] written = new PageRange[1][];
        // onWrite is called here for all pages. The callback must have run by the time it returns,
        // and the printed file must match the source byte for byte.
        PrintSystem.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        assertNotNull(written[0]);
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(printed.toPath()));
    }

    @Test
    public void printOfAMissingFileReportsTheFailure() throws Exception {
        // Deleting the source before printing makes onWrite report through onWriteFailed; without
        // that call the flag stays false.
        assertTrue(file.delete());
        pdf.findViewById(R.id.item_print).performClick();
        final boolean[] failed = new boolean[1];
        PrintSystem.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(File.createTempFile("printed", ".pdf"), ParcelFileDescriptor.MODE_WRITE_ONLY),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFailed(CharSequence error) {
                        failed[0] = true;
                    }
                });
        assertTrue(failed[0]);
    }

    @Test
    public void shareOffersTheFile() {
        pdf.findViewById(R.id.item_share).performClick();
        // The started intent is a chooser. The share intent inside its EXTRA_INTENT carries the
        // file's Uri as the first entry of EXTRA_STREAM.
        Intent share = shadowOf(pdf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(file), uris.get(0));
    }
}
