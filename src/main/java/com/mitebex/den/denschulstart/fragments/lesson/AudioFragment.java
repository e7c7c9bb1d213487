/*
 * Drives the audio player views for a pager of lesson tracks. The buttons call lessonFragment's
 * music service for next, previous and play or pause, while the repeat flag is kept on
 * lessonFragment. Each broadcast first syncs every view from the service through initPlayer(),
 * then applies status-specific handling. onResume either loads the track path into a service with
 * no player or follows a running player's track position. The create flag links onResume to the
 * overridden initPlayer(String, String).
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.services.MusicService;

/**
 * Player controls for a lesson's audio tracks. Playback state lives in the music service held by
 * lessonFragment. The views follow it through broadcasts, registered in onResume and unregistered
 * in onPause.
 */
public class AudioFragment extends BaseLessonPagerFragment {

    /**
     * Holds the player controls; STATUS_GONE hides it and every initPlayer() call shows it again.
     */
    private LinearLayout layoutPlauer;
    private ImageButton itemNext;
    private ImageButton itemPause;
    private ImageButton itemPrev;
    private ImageButton itemRepeat;
    private SeekBar progressBar;
    private TextView mMediaTime;
    private TextView textAudio;

    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Set true in onResume when the service has no player and false when it has one;
     * initPlayer(String, String) reads and then sets it.
     */
    private boolean create = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        layoutPlauer = (LinearLayout) view.findViewById(R.id.layout_plauer);
        itemNext = (ImageButton) view.findViewById(R.id.item_next);
        itemPause = (ImageButton) view.findViewById(R.id.item_pause);
        itemPrev = (ImageButton) view.findViewById(R.id.item_prev);
        itemRepeat = (ImageButton) view.findViewById(R.id.item_repeat);
        progressBar = (SeekBar) view.findViewById(R.id.progressBar);
        mMediaTime = (TextView) view.findViewById(R.id.item_time);
        textAudio = (TextView) view.findViewById(R.id.item_text);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        itemNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lessonFragment.getMusicService().onNext();
            }
        });
        itemPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lessonFragment.getMusicService().onPrev();
            }
        });
        itemRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag on lessonFragment and updates the icon; nothing is sent to
                // the music service here.
                lessonFragment.setRepeat(!lessonFragment.isRepeat());
                initRepeat();
            }
        });
        itemPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player, onResume's no-player branch runs first: it loads patch at item 0
                // and syncs the views, so the toggle below acts on loaded data.
                if (lessonFragment.getMusicService().getMediaPlayer() != null) {
                    initPause();
                } else {
                    onResume();
                    initPause();
                }
            }
        });

        // Only broadcasts with this action reach the receiver while it is registered.
        intentFilter = new IntentFilter("com.mitebex.music.receiver");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing status defaults to 0. The whole broadcast is ignored while the service
                // has no player.
                int status = intent.getIntExtra("status", 0);
                if (lessonFragment.getMusicService().getMediaPlayer() != null) {
                    initPlayer();
                    switch (status) {
                        // The play icon is shown, and stop resets the bar and the time label; the
                        // service itself is not called.
                        case MusicService.STATUS_COMPLETION:
                            itemPause.setImageResource(R.drawable.ic_play_grey600_36dp);
                            stop();
                            break;
                        case MusicService.STATUS_PREPARED:
                            int max = intent.getIntExtra("max", 0);
                            progressBar.setMax(max);
                            break;
                        // Duration broadcasts carry both values; for example, duration 185000 and
                        // current 62000 set the bar to 62000 of 185000 and show "01:02 / 03:05".
                        case MusicService.STATUS_DURATION:
                            if (progressBar != null) {
                                int duration = intent.getIntExtra("duration", 0);
                                progressBar.setMax(duration);

                                int current = intent.getIntExtra("current", 0);
                                progressBar.setProgress(current);
                                updateTime(duration, current);
                            }
                            break;
                        case MusicService.STATUS_GONE:
                            layoutPlauer.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        };

    }

    /**
     * The icon is changed before the service call, based on isPlaying as it was before the toggle.
     */
    private void initPause() {
        if (lessonFragment.getMusicService().isPlaying()) {
            pause();
            lessonFragment.getMusicService().onPause();
        } else {
            start();
            lessonFragment.getMusicService().onStart();
        }
    }

    private void initRepeat() {
        if (lessonFragment.isRepeat()) {
            itemRepeat.setImageResource(R.drawable.ic_repeat_grey600_36dp);
        } else {
            itemRepeat.setImageResource(R.drawable.ic_repeat_off_grey600_36dp);
        }
    }


    /**
     * Pulls all state from the service: visibility, play icon, bar range and position, time label,
     * repeat icon and lyrics label. The seek listener is replaced on each call.
     */
    private void initPlayer() {
        layoutPlauer.setVisibility(View.VISIBLE);

        if (lessonFragment.getMusicService().isPlaying()) {
            start();
        } else {
            pause();
        }

        progressBar.setMax(lessonFragment.getMusicService().getDuration());
        progressBar.setProgress(lessonFragment.getMusicService().getCurrent());

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. setProgress calls from broadcasts report fromUser as
                // false, so they do not loop back into the service.
                if (fromUser) {
                    lessonFragment.getMusicService().seekToo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        updateTime(lessonFragment.getMusicService().getDuration(), lessonFragment.getMusicService().getCurrent());
        initRepeat();

        // audiotext comes from the base class; when it is non-empty, the label opens a dialog that
        // renders it as HTML.
        if (!TextUtils.isEmpty(audiotext)) {
            textAudio.setVisibility(View.VISIBLE);
            textAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogView = inflater.inflate(R.layout.layout_text_dialog, null);

                    TextView text = (TextView) dialogView.findViewById(R.id.item_text);
                    text.setText(Html.fromHtml(audiotext));
                    dialogBuilder.setTitle("Liedtext öffnen");
                    dialogBuilder.setView(dialogView);
                    dialogBuilder.setPositiveButton("ok", null);
                    dialogBuilder.show();
                }
            });
        } else {
            textAudio.setVisibility(View.GONE);
        }
    }


    /**
     * Both values are in milliseconds.
     */
    private void updateTime(int duration, int current) {
        Log.e("tr", "duration: " + duration);
        Log.e("tr", "current: " + current);
        String total_duration = String.format("%02d:%02d:%02d / %02d:%02d:%02d",
                //hours
                ((current / 3600000) % 24),
                //minutes
                ((current / 60000) % 60),
                //seconds
                (current / 1000) % 60,
                ((duration / 3600000) % 24),
                ((duration / 60000) % 60),
                ((duration / 1000) % 60)
        );

        // The hours part of duration picks the format. For duration 3725000 and current 62000, the
        // hours part is 1 and the label is "00:01:02 / 01:02:05". With 0 hours the shorter mm:ss
        // form is used.
        if (((duration / 3600000) % 24) == 0) {
            total_duration = String.format("%02d:%02d / %02d:%02d",
                    //minutes
                    ((current / 60000) % 60),
                    //seconds
                    (current / 1000) % 60,
                    ((duration / 60000) % 60),
                    ((duration / 1000) % 60)
            );
        }
        mMediaTime.setText(total_duration);

        int progress = 0;
        try {
            progress = (current) * 100 / duration;
            Log.d("Value: ", String.valueOf(progress));
            progressBar.getProgress();
        } catch (Exception e) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().registerReceiver(receiver, intentFilter);
        // With no player, patch is loaded at index 0 and create becomes true, so later track
        // changes push data. With a player, create is false and the views and pager follow the
        // service's track.
        if (lessonFragment.getMusicService().getMediaPlayer() == null) {
            create = true;
            if (patch != null) {
                lessonFragment.getMusicService().setData(patch, 0);
                initPlayer();
            }
        } else {
            create = false;
            initPlayer();
            viewPager.setCurrentItem(lessonFragment.getMusicService().getPosition());
        }

    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, matching the registration in onResume, so no
        // broadcast updates views while the fragment is paused.
        getMainActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * A null patch is ignored. Data is sent to the service only when create was already true.
     * This means the first call after onResume found a running player does not restart it. create
     * is then set, so every later call loads the pager's current item.
     */
    @Override
    public void initPlayer(String patch, String audiotext) {
        if (patch == null) {
            return;
        }
        super.initPlayer(patch, audiotext);
        initPlayer();
        if (create) {
            // The pager's current item is sent as the track position, so the service and the pager
            // point at the same track.
            lessonFragment.getMusicService().setData(patch, viewPager.getCurrentItem());
        }
        create = true;
    }

    public void start() {
        itemPause.setImageResource(R.drawable.ic_pause_grey600_36dp);
    }

    /**
     * Resets only the views; playback state in the service is left unchanged.
     */
    public void stop() {
        progressBar.setProgress(0);
        mMediaTime.setText("00:00 / 00:00");
    }

    public void pause() {
        itemPause.setImageResource(R.drawable.ic_play_grey600_36dp);
    }

    @Override
    public String getFolder() {
        return "audiotracks";
    }

    @Override
    public String getTypes() {
        return "audiotracks";
    }

}
