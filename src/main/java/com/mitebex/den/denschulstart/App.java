package com.mitebex.den.denschulstart;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {

    private static App instance;

    /**
     * The content server's base URL (R.string.host); HttpClient builds its URLs on it.
     */
    public String host;

    /**
     * The app's external files folder: the update zip is unpacked here and lessons are read from
     * it.
     */
    public String patch;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        host = getString(R.string.host);
        patch = getExternalFilesDir(null).getAbsolutePath();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
