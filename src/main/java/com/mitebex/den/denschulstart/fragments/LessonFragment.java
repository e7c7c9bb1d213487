/*
 * Shows one lesson. onActivityCreated reads lesson_id, category_id, position and the back flag
 * from the arguments, then builds one tab per entry of tabs. Only tabs for which the lessons
 * helper reports content get a click listener, and a click moves the visible indicator and calls
 * showFragment for that index. The same method builds the MusicService intent and connection.
 * onResume binds the service, onPause pauses and releases playback while disable_unbind is true,
 * and onDestroy unbinds. PagerFragment clears disable_unbind before opening ImageActivity and sets
 * it again in its own onResume.
 */
package com.mitebex.den.denschulstart.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.classes.Constants;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.LessonsHelper;
import com.mitebex.den.denschulstart.fragments.lesson.AudioFragment;
import com.mitebex.den.denschulstart.fragments.lesson.BaseLessonFragment;
import com.mitebex.den.denschulstart.fragments.lesson.BildkartenFragment;
import com.mitebex.den.denschulstart.fragments.lesson.PosterFragment;
import com.mitebex.den.denschulstart.fragments.lesson.SpieleFragment;
import com.mitebex.den.denschulstart.fragments.lesson.VolrageFragment;
import com.mitebex.den.denschulstart.model.Assistent;
import com.mitebex.den.denschulstart.model.Catalog;
import com.mitebex.den.denschulstart.services.MusicService;

import java.util.List;

/**
 * Hosts one lesson: a row of five tabs, each swapping a child fragment into R.id.tab_fragment,
 * plus a MusicService binding whose playback is paused when this fragment pauses and which is
 * released when it is destroyed.
 */
public class LessonFragment extends BaseFragment {

    public String lesson_id;
    public String category_id;
    /**
     * showNavButton reads list.size(), so list must be assigned before that method is called.
     */
    public List<Catalog> list;
    /**
     * Index of this lesson inside list; showNavButton compares it against both ends of list.
     */
    public int category_position;

    public RelativeLayout navButtons;
    public ImageView itemForvard;
    public ImageView itemBack;
    LessonsHelper helper;
    private BaseLessonFragment fragment;
    private LinearLayout tabLayout;
    private View selectIndicator;
    private TextView selectText;
    /**
     * Index of the tab shown last; it starts at 0, so the first showFragment call in
     * onActivityCreated shows tab 0.
     */
    private int position = 0;
    private Intent intent;
    /**
     * Set to true only in onServiceConnected and back to false on disconnect or in onDestroy; it
     * guards binding, release and unbinding.
     */
    boolean bound = false;
    /**
     * Forwarded unchanged into every child's arguments by showFragment.
     */
    boolean back = false;

    /**
     * While true, onPause pauses and releases playback; PagerFragment sets it false so that
     * leaving for ImageActivity keeps the music going.
     */
    private boolean disable_unbind = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson, container, false);
        tabLayout = (LinearLayout) view.findViewById(R.id.layout_tab);

        itemBack = (ImageView) view.findViewById(R.id.item_back);
        itemForvard = (ImageView) view.findViewById(R.id.item_forward);
        navButtons = (RelativeLayout) view.findViewById(R.id.nav_buttons);
        return view;
    }

    /**
     * Back shows only when a previous item exists, forward only when a next one does; with three
     * items and category_position 2, only back is visible.
     */
    public void showNavButton() {
        itemBack.setVisibility(category_position > 0 ? View.VISIBLE : View.GONE);
        itemForvard.setVisibility(category_position < list.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helper = new LessonsHelper(new DbHelper(getMainActivity()).getDataBase());
        lesson_id = getArguments().getString("lesson_id");
        back = getArguments().getBoolean("back", false);
        category_id = getArguments().getString("category_id");
        category_position = getArguments().getInt("position");

        LessonsHelper helper = new LessonsHelper(new DbHelper(getMainActivity()).getDataBase());

        // Tab index i serves both Constants.getType(i) and getLessonFragment(i), so the order of
        // tabs must match the switch in getLessonFragment.
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of the loop index, because the click listener must capture a final
            // variable.
            final int position = i;
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab, tabLayout, false);
            final TextView textView = (TextView) view.findViewById(R.id.item_title);
            final View indicator = view.findViewById(R.id.item_indicator);
            textView.setText(tabs[i]);
            tabLayout.addView(view);
            textView.setTextColor(getResources().getColor(R.color.colorBlack));
            // Tabs without content stay gray and get no listener, so they cannot be selected.
            boolean tab = helper.isTabContent(lesson_id, Constants.getType(i));
            if (tab) {
                // Only tab 0 can be preselected. If it has no content, no indicator is shown,
                // although showFragment(0) below still loads its child.
                if (i == 0) {
                    selectIndicator = indicator;
                    selectText = textView;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectText and selectIndicator are always assigned together, so checking
                        // one covers the other before hiding the old indicator.
                        if (selectText != null) {
                            selectIndicator.setVisibility(View.GONE);
                        }
                        selectText = textView;
                        selectIndicator = indicator;
                        selectIndicator.setVisibility(View.VISIBLE);
                        showFragment(position);
                    }
                });
            } else {
                textView.setTextColor(getResources().getColor(R.color.colorGrayLight));

            }
        }

        if (selectIndicator != null && selectText != null) {
            selectIndicator.setVisibility(View.VISIBLE);
        }


        // Shows the child for position, which is 0 when this method first runs.
        showFragment(position);
        showRight(lesson_id, Constants.TYPE_LESSON);
        Assistent assistent = helper.getAssistent(lesson_id);
        getMainActivity().setViewSmall(assistent);
        // An explicit intent for MusicService, limited to this app's package.
        intent = new Intent(getActivity(), MusicService.class);
        intent.setPackage(getActivity().getPackageName());

        // Binding is asynchronous, so musicService stays null until onServiceConnected runs.
        // isRepeat and setRepeat use it directly and need a connected service.
        sConn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                musicService = ((MusicService.MyBinder) binder).getService();
                bound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound = false;
            }
        };

    }

    public void setDisableUnbind(boolean disable_unbind) {
        this.disable_unbind = disable_unbind;
    }

    private MusicService musicService;

    public MusicService getMusicService() {
        return musicService;
    }

    private ServiceConnection sConn;

    @Override
    public void onResume() {
        super.onResume();
        onBind();
    }

    public void onBind() {
        if (!bound) {
            // BIND_AUTO_CREATE starts the service if it is not running.
            getMainActivity().bindService(intent, sConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Does not unbind; it only calls onReliase on a connected service, and v is not read. The
     * binding itself lasts until onDestroy.
     */
    public void onClickUnBind(View v) {
        if (!bound) return;
        musicService.onReliase();
    }

    public boolean isRepeat() {
        return musicService.isRepeat();
    }

    public void setRepeat(boolean repeat) {
        musicService.setRepeat(repeat);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused first and then released, but only while bound and while no child has
        // cleared disable_unbind.
        if (bound && disable_unbind) {
            musicService.onPause();
            onClickUnBind(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only an established binding and resets bound, so a later onBind would bind
        // again.
        if (bound) {
            getMainActivity().unbindService(sConn);
            bound = false;
        }
    }

    /**
     * Five title resources; their positions are the tab indices used throughout.
     */
    private int[] tabs = {R.string.tab_spiele, R.string.tab_bildkarten, R.string.tab_poster, R.string.tab_volrage, R.string.tab_audios};

    /**
     * Each call builds a new child for the index and replaces whatever sits in R.id.tab_fragment.
     * It passes lesson_id and back as arguments and uses this fragment's child fragment manager.
     */
    public void showFragment(int position) {
        this.position = position;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment = getLessonFragment(position);
        Bundle bundle = new Bundle();
        bundle.putString("lesson_id", lesson_id);
        bundle.putBoolean("back", back);
        fragment.setArguments(bundle);
        transaction.replace(R.id.tab_fragment, fragment);
        transaction.commit();
    }


    /**
     * Maps indices 0 to 4 to the five children in the same order as tabs. Any other index returns
     * null; callers pass only indices of tabs.
     */
    private BaseLessonFragment getLessonFragment(int position) {
        switch (position) {
            case 0:
                return new SpieleFragment();
            case 1:
                return new BildkartenFragment();
            case 2:
                return new PosterFragment();
            case 3:
                return new VolrageFragment();
            case 4:
                return new AudioFragment();
        }
        return null;

    }

}
