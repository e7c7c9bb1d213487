/*
 * Plays one audio file at a time for bound clients. setData releases any earlier player, builds a
 * new one and prepares it on the calling thread. onStart begins playback and arms a one-second
 * polling loop. Preparation, progress, completion, stop and load failure are each announced with a
 * status code. Clients must call setData before the playback controls do anything, since each of
 * them except isPlaying silently ignores a missing player.
 */
package com.mitebex.den.denschulstart.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Bound service holding one MediaPlayer at a time; state changes go out as broadcasts with action
 * "com.mitebex.music.receiver".
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{

    /**
     * Values put in the "status" extra of every broadcast built by getIntent.
     */
    public static final int STATUS_COMPLETION=1;
    public static final int STATUS_PREPARED=2;
    public static final int STATUS_START=3;
    public static final int STATUS_STOP=4;
    public static final int STATUS_PAUSE=5;
    public static final int STATUS_REPEAT=6;
    public static final int STATUS_DURATION=7;
    public static final int STATUS_GONE=8;
    public static final int STATUS_RELEASE=0;

    private MediaPlayer mediaPlayer;
    /**
     * Position and length in milliseconds as last read from the player; both go back to 0 when the
     * player is released.
     */
    private int current = 0;
    private int duration = 0;
    /**
     * Caller-supplied value stored by setData and returned by getPosition; the service itself
     * never reads it.
     */
    private int position;



    public MyBinder myBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    public int getCurrent() {
        return current;
    }

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private Handler handler=new Handler();
    /**
     * Gate for the polling loop: onStart sets it, while onPause and onStop clear it. A tick that
     * sees false does nothing and does not repost.
     */
    private boolean running = true;
    /**
     * When true, onCompletion calls onStart again, so the finished track plays from the beginning.
     */
    private boolean repeat = false;

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Unlike the other controls this has no null check, so it needs a player from setData that has
     * not been released.
     */
    public boolean isPlaying(){
        return mediaPlayer.isPlaying();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
     am=(AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * An existing player is stopped and released first, so two files never play at once. The new
     * player gets both listeners before setDataSource and prepare. Only an IOException is caught,
     * and it is reported as STATUS_GONE.
     */
    public void setData(String path,int position){
        this.position=position;
        Log.e("tr","patch "+path);
        try {
            if(mediaPlayer!=null) {
                mediaPlayer.stop();
              onReliase();
            }
            mediaPlayer=new MediaPlayer();
            Log.e("tr","plauer "+mediaPlayer);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            sendBroadcast(getIntent(STATUS_GONE));
            Log.e("tr",e.getMessage());
        }

    }


    /**
     * Every broadcast uses this one action, so a single receiver tells the events apart by the
     * status extra.
     */
    private Intent getIntent(int status){
        Intent intent=new Intent("com.mitebex.music.receiver");
        intent.putExtra("status",status);
        return intent;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e("tr","startcommand");
        // START_STICKY asks the system to recreate the service after it is killed; the command
        // intent itself is not read.
        return START_STICKY;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("tr","rebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }
AudioManager am;

    public void onPause() {
       if(mediaPlayer!=null){
           mediaPlayer.pause();
           setRunning(false);
       }
    }

    public void seekToo(int pos){
        if(mediaPlayer!=null)
            mediaPlayer.seekTo(pos);
    }

    /**
     * Jumps 3000 ms past the current position; onPrev does the same backwards.
     */
    public void onNext(){
        if(mediaPlayer!=null)
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()+3000);
    }

    public void onPrev(){
        if(mediaPlayer!=null)
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()-3000);
    }

    /**
     * Also re-arms the one-second loop, which is what restarts the STATUS_DURATION broadcasts
     * after a pause.
     */
    public void onStart() {
           if(mediaPlayer!=null){
               mediaPlayer.start();
               setRunning(true);
               initCalback();
           }


    }

    public void onStop() {
        // The loop is cancelled first, so no progress broadcast follows STATUS_STOP. A stopped
        // MediaPlayer needs preparing again before it can start, so playing again after this means
        // calling setData.
        handler.removeCallbacks(onEverySecond);
      if(mediaPlayer!=null){
          mediaPlayer.stop();
          setRunning(false);
          sendBroadcast(getIntent(STATUS_STOP));
      }
    }

    /**
     * Frees the player and zeroes the cached times; the null check makes a second call do nothing.
     */
    public void onReliase(){
        if(mediaPlayer!=null) {
            try {
                mediaPlayer.release();
                mediaPlayer=null;
                duration=0;
                current=0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Intent intent=getIntent(STATUS_COMPLETION);
        sendBroadcast(intent);
        if (isRepeat()) {
            onStart();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Reads the duration from the field rather than the parameter and sends it as the "max"
        // extra.
        duration=this.mediaPlayer.getDuration();
        Intent intent=getIntent(STATUS_PREPARED);
        intent.putExtra("max", duration);
        sendBroadcast(intent);
    }

    private void initCalback() {
        // Removing before posting keeps at most one pending tick, so repeated onStart calls never
        // stack loops.
        handler.removeCallbacks(onEverySecond);
        handler.postDelayed(onEverySecond, 1000);
    }

    /**
     * Each tick reposts itself only while running and playing, so the loop ends by itself after a
     * pause, stop, completion or release. For example, 30 s of playback yields about 30
     * STATUS_DURATION broadcasts carrying duration and current in ms.
     */
    private Runnable onEverySecond = new Runnable() {
        public void run() {
            if (isRunning()) {
                if (mediaPlayer == null)
                    return;
                if (mediaPlayer.isPlaying()) {
                    initCalback();
                    duration=mediaPlayer.getDuration();
                    current = mediaPlayer.getCurrentPosition();
                    Intent intent=getIntent(STATUS_DURATION);
                    intent.putExtra("duration",duration);
                    intent.putExtra("current", current);
                    sendBroadcast(intent);
                }
            }
        }
    };



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop is cancelled before the release, so no tick runs once the service is destroyed.
        handler.removeCallbacks(onEverySecond);
        onReliase();
    }

    /**
     * Returned from onBind so clients can reach the service object and call its methods directly.
     */
    public class MyBinder extends Binder {

        public MusicService getService(){
            return MusicService.this;
        }

    }
}
