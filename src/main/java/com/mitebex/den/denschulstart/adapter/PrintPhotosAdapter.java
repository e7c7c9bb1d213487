/*
 * Gives the print framework a PDF with one page per Tab picture. onLayout stores the chosen
 * attributes and reports the page count as the list size. onWrite builds a PrintedPdfDocument from
 * those attributes, so it needs onLayout to have run first. It draws each decoded file centred and
 * scaled, then streams the document to the destination descriptor.
 */
package com.mitebex.den.denschulstart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.mitebex.den.denschulstart.model.Tab;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Prints one page per picture, each scaled to fit its page.
 */
public class PrintPhotosAdapter extends PrintDocumentAdapter {

    private List<Tab> list;
    private Context context;
    private PrintAttributes attributes;

    public PrintPhotosAdapter(List<Tab> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // Stored for onWrite, which sizes its pages from these attributes.
        attributes = newAttributes;
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("photos.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                .setPageCount(list.size())
                .build();
        // true reports the layout as changed on every call, so the framework asks for a fresh
        // write each time.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        try {
            for (int i = 0; i < list.size(); i++) {
                // Checked before each page, so a cancel stops partway through without writing
                // anything.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                PdfDocument.Page page = document.startPage(i);
                // A file that cannot be decoded gives null; its page is still finished, blank, so
                // the page count matches what onLayout reported.
                Bitmap bitmap = BitmapFactory.decodeFile(list.get(i).patch);
                if (bitmap != null) {
                    Canvas canvas = page.getCanvas();
                    Matrix matrix = new Matrix();
                    // Example: a 2000x1000 bitmap on a 600x800 canvas is scaled by 0.3 to 600x300
                    // and moved down (800 - 300) / 2 = 250 to centre it.
                    matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), Matrix.ScaleToFit.CENTER);
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                document.finishPage(page);
            }
            document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            // Always reports all pages, whatever range was requested.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
        } finally {
            // Closed on every path, including cancel and IOException.
            document.close();
        }
    }
}
