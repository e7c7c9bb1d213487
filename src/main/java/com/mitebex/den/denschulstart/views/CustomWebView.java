/*
 * A WebView that enables JavaScript and routes every link the page tries to follow through openUrl
 * instead of loading it. Markers inside the URL open a lesson or catalog screen in the hosting
 * MainActivity and add a breadcrumb entry that reopens it. Other markers show an uploaded image or
 * PDF, and any other URL goes to an ACTION_VIEW intent. Content arrives as an HTML string through
 * loadData, and an optional LoadListener is told when a page finishes. The view relies on its
 * context being a MainActivity.
 */
package com.mitebex.den.denschulstart.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitebex.den.denschulstart.App;
import com.mitebex.den.denschulstart.MainActivity;
import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.activity.ImageActivity;
import com.mitebex.den.denschulstart.activity.PdfActivity;
import com.mitebex.den.denschulstart.database.CatalogHelper;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.fragments.NavigationFragment;
import com.mitebex.den.denschulstart.fragments.lesson.CatalogLessonsFragment;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        init();

    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so each instance gets the same setup however it is created.
     */
    private void init(){
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new CustomWebViewClient());
        setWebChromeClient(new WebChromeClient());
    }


    private LoadListener loadListener;

    public void setLoadListener(LoadListener loadListener){
        this.loadListener=loadListener;
    }


    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            Log.e("tr", "url " + url);
            Uri uri=Uri.parse(url);
            return openUrl(uri);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The listener is optional and is only told about finished pages.
            if(loadListener!=null)
                loadListener.onPageFinished();
        }
    }
    private boolean openUrl(Uri uri){
        try {
            String url=uri.toString();
            Log.e("tr","url: "+url);
            // If the context is not a MainActivity the cast throws, and the catch at the end
            // swallows it, so the URL is dropped.
            final MainActivity activity= (MainActivity) getContext();
          if(url.contains("open_lesson:")){
              String strings[] = url.split(":");
              final String lesson_id = strings[2].replaceAll("[^0-9]+", "");
              final int type_catalog=Integer.parseInt(strings[3].replaceAll("[^0-9]+",""));
              CatalogHelper catalogHelper=new CatalogHelper(new DbHelper(getMainActivity()).getDataBase());
              // The breadcrumb's index is taken before the entry is added, so a later click
              // restores that position and reopens the same lesson.
              final int position=activity.getNavigationsCount();
              activity.addNavigation(catalogHelper.getLessonName(lesson_id).name, new OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      activity.setNavigationPosition(position);
                      showLessonFragment(activity,lesson_id,type_catalog);
                  }
              });
              activity.hideViews();
              showLessonFragment(activity,lesson_id,type_catalog);
          }else if(url.contains("open:")) {
              if(activity!=null){
                // Everything after "open:" is treated as the file name and looked up under the
                // app's lessons/upload folder. Only names containing .png, .jpg, .gif or .pdf open
                // a screen; others are ignored.
                String fileName=    url.substring(url.indexOf("open:")+5,url.length());
               String patch=App.getInstance().patch+"/lessons/upload/"+fileName;
               if(fileName.contains(".png")||fileName.contains(".jpg")||fileName.contains(".gif")){
                   Intent intent=new Intent(activity, ImageActivity.class);
                   intent.putExtra("patch",patch);
                   intent.putExtra("name",fileName);
                   activity.startActivity(intent);
               }else if(fileName.contains(".pdf")){
                   PdfActivity.showActivity(activity,patch,fileName);
               }
              }
          }else  if(url.contains("about:blank")){
              // blank pages are ignored
          }else if(url.contains("opencatalog:")){
              // Here the id and type are the second and third parts. For example,
              // "opencatalog:7:2" gives catalog "7" and type 2. The catalog id is passed to
              // NavigationFragment as both its first and third argument.
              String strings[] = url.split(":");
              final String catalog_id = strings[1].replaceAll("[^0-9]+", "");
              final int type_catalog=Integer.parseInt(strings[2].replaceAll("[^0-9]+",""));
              Log.e("tr","catalog_id: "+catalog_id+" type: "+type_catalog);
              final int position=activity.getNavigationsCount();
              CatalogHelper helper=new CatalogHelper(new DbHelper(getMainActivity()).getDataBase());
              activity.addNavigation(helper.getCatalogName(catalog_id).name, new OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      activity.setNavigationPosition(position);
                      activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, NavigationFragment.newInstance(catalog_id,type_catalog,catalog_id)).addToBackStack(null).commit();
                  }
              });
              // The same transaction runs now and again from the breadcrumb, each time pushed on
              // the back stack, so Back returns to the page holding the link.
              activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, NavigationFragment.newInstance(catalog_id,type_catalog,catalog_id)).addToBackStack(null).commit();
          }else {
              // Any other URL, such as an ordinary web link, goes to whatever app handles
              // ACTION_VIEW; if none exists, the exception is swallowed by the catch.
              Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              getMainActivity().startActivity(intent);
          }

        }catch (Throwable e){
            e.printStackTrace();
        }

        return true;
    }

    public void loadData(String s){
        if(s==null)return;
        loadDataWithBaseURL("http://app/",s,"text/html","UTF-8",null);

    }

    private void showLessonFragment(MainActivity activity,String id,int type){

        // Replaces the main content with the lesson and keeps the previous screen on the back
        // stack.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, CatalogLessonsFragment.getInstance(id, type, true)).addToBackStack(null).commit();

    }

    private MainActivity getMainActivity(){
        return (MainActivity) getContext();
    }

    /**
     * Callback for callers that need to act once a page has finished loading.
     */
    public interface LoadListener{
        public void onPageFinished();
    }
}
