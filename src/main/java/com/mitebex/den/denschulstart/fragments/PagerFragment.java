/*
 * Shows one page item: the title comes from the "name" argument, and the image is either an audio
 * icon, when the path contains ".mp3", or the local file loaded through Universal Image Loader
 * behind a progress bar. Only non-mp3 items get listeners. A tap opens ImageActivity unless the
 * audio flag is set, and a long press opens a dialog to print or share the file. Before starting
 * ImageActivity, the tap clears disable_unbind on the LessonFragment in R.id.content_frame so that
 * its onPause keeps the music going. onResume sets the flag back to true.
 */
package com.mitebex.den.denschulstart.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.print.PrintHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.activity.ImageActivity;

import java.io.File;

public class PagerFragment extends BaseFragment {

    private ImageView imageView;
    private TextView textView;
    /**
     * The loader's shared instance; it must be initialized before displayImage runs.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ProgressBar progressBar;
    private String name;
    private boolean audio;

    private String path;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_page,container,false);
        imageView = (ImageView) view.findViewById(R.id.item_image);
        progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
        textView = (TextView) view.findViewById(R.id.item_title);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageView.setVisibility(View.VISIBLE);
        name = getArguments().getString("name");
        path = getArguments().getString("path");
        audio = getArguments().getBoolean("audio",false);
        textView.setText(name);
        textView.setTypeface(faceArial);

        // A substring test, so any path containing ".mp3" gets the icon and no tap or long-press
        // handling, because both listeners are set in the else branch.
        if(path.contains(".mp3")){
            imageView.setImageResource(R.drawable.audio);
        }else{
        imageLoader.displayImage("file://" + path, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The bar is visible from the start of loading until any of the three ending
                // callbacks hides it.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tr", "click: " + this);
                if(!audio) {
                    // The flag must be cleared before startActivity, because leaving for the new
                    // activity pauses the LessonFragment.
                    getLessonFragment().setDisableUnbind(false);
                    Intent intent = new Intent(getMainActivity(), ImageActivity.class);
                    // Position, lesson_id and type are copied from this fragment's own arguments
                    // into the ImageActivity extras.
                    intent.putExtra("position", getArguments().getInt("position"));
                    intent.putExtra("lesson_id", getArguments().getString("lesson_id"));
                    intent.putExtra("type", getArguments().getString("type"));
                    startActivity(intent);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Dialog dialog = new Dialog(getMainActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_dialog);
                Button buttonPrint = (Button) dialog.findViewById(R.id.item_print);
                Button buttonShare = (Button) dialog.findViewById(R.id.item_share);
                buttonPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPhotoPrint(path);
                        dialog.dismiss();
                    }
                });
                buttonShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPhotoShare(path);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so no tap is delivered afterwards.
                return true;
            }
        });
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first and the return from ImageActivity, so later
        // pauses release music again.
        getLessonFragment().setDisableUnbind(true);
    }

    /**
     * Casts whatever sits in R.id.content_frame, so a LessonFragment must be there when this is
     * called.
     */
    public LessonFragment getLessonFragment() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        LessonFragment lessonFragment = (LessonFragment) manager.findFragmentById(R.id.content_frame);
        return lessonFragment;
    }

    private void doPhotoPrint(String file) {
        PrintHelper photoPrinter = new PrintHelper(getMainActivity());
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // Decodes the whole file with default options before handing the bitmap to the system
        // print flow, scaled to fit the page.
        Bitmap bitmap = BitmapFactory.decodeFile(file,
                new BitmapFactory.Options());
        photoPrinter.printBitmap(name + " - print", bitmap);
    }

    private void doPhotoShare(String file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File f = new File(file);
        Uri uri = Uri.fromFile(f);

        share.setType("vnd.android.cursor.dir/email");
        share.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(share, "Send email..."));

    }
}
