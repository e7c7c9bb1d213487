/*
 * Checks the audio tab of the first catalog lesson against the MusicService held by host. The
 * player buttons, the seek bar and the track pager should change the service's state and the
 * button icons. Pausing or closing the lesson should decide whether the player keeps playing or is
 * released. Each test starts from setUp, which opens catalog section 0, its row 0, then tab index
 * 4, and keeps that tab's view as player. The host's activity controller drives the lifecycle
 * steps.
 */
package com.mitebex.den.denschulstart;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.mitebex.den.denschulstart.fragments.lesson.AudioFragment;
import com.mitebex.den.denschulstart.services.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends FromHome {

    private MusicService music;
    private View player;

    @Before
    public void setUp() throws Exception {
        // Read once before the lesson opens; every assertion below compares against this same
        // instance.
        music = host.musicService;
        openCatalog(0, 0);
        openTab(4);
        player = audio().getView();
    }

    private AudioFragment audio() {
        return (AudioFragment) tab();
    }

    /**
     * Returns the drawable resource id that the ImageButton's current drawable was created from,
     * so an icon swap can be asserted by id.
     */
    private int icon(int id) {
        return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerControlsDriveTheService() {
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_plauer).getVisibility());
        assertEquals(0, music.getPosition());

        // Play and pause share item_pause. The first click should start playback and show the
        // pause icon; the second should stop it and show play again.
        host.click(player, R.id.item_pause);
        assertTrue(music.isPlaying());
        assertEquals(R.drawable.ic_pause_grey600_36dp, icon(R.id.item_pause));
        host.click(player, R.id.item_pause);
        assertFalse(music.isPlaying());
        assertEquals(R.drawable.ic_play_grey600_36dp, icon(R.id.item_pause));

        // Next should jump 3000 ms forward from 0, and prev should jump back to 0.
        host.click(player, R.id.item_next);
        assertEquals(3000, music.getMediaPlayer().getCurrentPosition());
        host.click(player, R.id.item_prev);
        assertEquals(0, music.getMediaPlayer().getCurrentPosition());

        host.click(player, R.id.item_repeat);
        assertTrue(music.isRepeat());
        assertEquals(R.drawable.ic_repeat_grey600_36dp, icon(R.id.item_repeat));
        host.click(player, R.id.item_repeat);
        assertEquals(R.drawable.ic_repeat_off_grey600_36dp, icon(R.id.item_repeat));

        SeekBar bar = player.findViewById(R.id.progressBar);
        // Calls the seek bar's listener directly, as if the user dragged to 60000 ms. host.idle
        // lets the posted work run before the position is read.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        host.idle();
        assertEquals(60000, music.getMediaPlayer().getCurrentPosition());
        host.click(player, R.id.item_pause);
        // Playing for one second on the main looper moves 60000 ms to 61000, which the time label
        // shows as 01:01 of a 02:05 track, that is 125000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:01 / 02:05", AppHost.text(player, R.id.item_time));
    }

    @Test
    public void lyricsShowWhereTheTrackHasThemAndThePagerSetsTheTrack() {
        // Track 0 has lyrics, so the text button opens a dialog showing them.
        host.click(player, R.id.item_text);
        assertEquals("Liedtext öffnen", AppHost.dialogTitle());
        assertEquals("Rot ist die Rose", AppHost.text(AppHost.dialog().getWindow().getDecorView(), R.id.item_text).trim());
        AppHost.dialog().dismiss();

        // Paging to item 1 should also move the service's position to 1, and that track has no
        // lyrics, so the text button becomes GONE.
        audio().viewPager.setCurrentItem(1);
        host.idle();
        assertEquals(1, music.getPosition());
        assertEquals(View.GONE, player.findViewById(R.id.item_text).getVisibility());
    }

    @Test
    public void leavingTheLessonStopsTheMusicUnlessAPictureCoversIt() {
        host.click(player, R.id.item_pause);
        // Before setDisableUnbind(false) is called, pausing the activity should release the
        // player, leaving getMediaPlayer null.
        host.controller.pause();
        assertNull("paused and released", music.getMediaPlayer());

        host.controller.resume();
        host.idle();
        host.click(audio().getView(), R.id.item_pause);
        assertTrue(music.isPlaying());
        // After setDisableUnbind(false) on the lesson fragment, the same pause should leave the
        // music playing.
        audio().lessonFragment.setDisableUnbind(false);
        host.controller.pause();
        assertTrue(music.isPlaying());
    }

    @Test
    public void closingTheLessonUnbindsAndTheDestroyedServiceReleasesItsPlayer() {
        host.click(player, R.id.item_pause);
        MediaPlayer playing = music.getMediaPlayer();
        audio().lessonFragment.setDisableUnbind(false);
        // Pausing, stopping and destroying the activity should leave no bound connection while the
        // MediaPlayer keeps playing. Only the service's own onDestroy, called directly, moves the
        // player to the END state.
        host.controller.pause().stop().destroy();
        assertTrue(playing.isPlaying());
        assertTrue(shadowOf(host.app).getBoundServiceConnections().isEmpty());

        music.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }
}
