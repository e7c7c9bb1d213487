/*
 * Displays one local file whose path arrives in the "patch" argument. PNG and JPG paths are loaded
 * through Universal Image Loader into a zoomable TouchImageView, and a progress bar shows while
 * loading. GIF paths go to a GifImageView. Tapping the still image finishes the hosting activity.
 * The title view is always hidden.
 */
package com.mitebex.den.denschulstart.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.views.TouchImageView;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class ImageFragment extends BaseFragment {

    private GifImageView gifImageView;
    private TextView textView;
    private TouchImageView imageView;
    private ProgressBar progressBar;
    /**
     * The loader comes from the singleton in the constructor, so it must be initialised before
     * displayImage runs.
     */
    private ImageLoader imageLoader;
    private String name;
    /**
     * Full file path from the arguments. It is separate from BaseFragment's private lessons prefix
     * of the same name.
     */
    private String patch;

    public ImageFragment() {
        imageLoader = ImageLoader.getInstance();

    }

    public static ImageFragment getInstance(String patch, String name) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("patch", patch);
        args.putString("name", name);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);

        imageView = (TouchImageView) view.findViewById(R.id.item_image);
        gifImageView = (GifImageView) view.findViewById(R.id.item_gif);
        progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
        textView = (TextView) view.findViewById(R.id.item_title);

        textView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        name = getArguments().getString("name");
        patch = getArguments().getString("patch");

        // The type is picked with contains, not by the extension alone, and case-sensitively for
        // png. For example, "a.PNG" and "a.jpeg" match neither branch and nothing is shown, while
        // "a.png.gif" takes the still-image branch.
        if (patch.contains(".png") || patch.contains(".jpg") || patch.contains(".JPG")) {
            imageView.setVisibility(View.VISIBLE);

            imageLoader.displayImage("file://" + patch, imageView.getImage(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Every terminal callback (failed, complete, cancelled) hides the progress
                    // bar, so it never stays visible after loading ends.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes the whole host activity rather than popping the fragment.
                    getActivity().finish();
                }
            });
        } else if (patch.contains(".gif")) {
            gifImageView.setVisibility(View.VISIBLE);

            // The GIF is set directly from a file URI, without the progress bar or the
            // tap-to-close handler.
            gifImageView.setImageURI(Uri.fromFile(new File(patch)));

        }
    }

}
