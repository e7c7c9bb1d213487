package com.mitebex.den.denschulstart.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.exception.FileNotFoundException;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.mitebex.den.denschulstart.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PdfFragment extends BaseFragment {

    private PDFView pdfView;
    private Button buttonPrint;
    private Button buttonShare;
    private String patch;
    private String name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        pdfView = (PDFView) view.findViewById(R.id.pdf_view);
        buttonPrint = (Button) view.findViewById(R.id.item_print);
        buttonShare = (Button) view.findViewById(R.id.item_share);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the middle zoom level to 1.75.
        pdfView.setMidZoom(1.75f);
        patch = getArguments().getString("patch");
        name = getArguments().getString("name");
        File file = new File(patch);
        // A missing file leaves the view empty, but both buttons are still wired below.
        if (file.exists()) {
            pdfView
                    .fromFile(file)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .enableAnnotationRendering(true)
                    .scrollHandle(new DefaultScrollHandle(getContext()))
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {

                        }
                    })
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            Log.e("tr", "pageCount: " + pageCount);
                            Log.e("tr", "page: " + page);

                        }
                    })
                    .load();
        }

        buttonPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                String jobName = "Print PDF";
                // Null attributes let the print system choose defaults; the job's name shows in
                // the print queue.
                printManager.print(jobName, pda, null);
            }
        });

        buttonShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doPdfShare();
            }
        });
    }

    private void doPdfShare() {
        // The multiple-send action, carrying a list with just this one Uri.
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/pdf");
        final ArrayList<Uri> uris = new ArrayList<Uri>();
        File file = new File(patch);
        uris.add(Uri.fromFile(file));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * Created with the fragment, but it reads patch and name only when the print system calls it.
     */
    PrintDocumentAdapter pda = new PrintDocumentAdapter() {

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream  input = null;
            OutputStream output = null;
            try {

                input = new FileInputStream(new File(patch));
                output = new FileOutputStream(destination.getFileDescriptor());

                byte[] buf = new byte[1024];
                int bytesRead;

                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

                // ALL_PAGES is reported because the whole file was written, whatever range was
                // asked for.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

            } catch (FileNotFoundException ee){
                // Both failure paths report the exception message to the print system, and the
                // general catch also covers read and write IOExceptions.
                callback.onWriteFailed(ee.getMessage());
            } catch (Exception e) {
                callback.onWriteFailed(e.getMessage());
            } finally {
                try {
                    // either stream may not have been opened
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    // A close failure is only logged, since the write callback has already been
                    // called.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
            // Honours cancellation before building any layout information.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // The document name is the "name" argument, and the content type marks it as a
            // document rather than a photo.
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(name)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();

            // true tells the print system the layout changed, so it asks for a fresh onWrite.
            callback.onLayoutFinished(pdi, true);
        }
    };
}
