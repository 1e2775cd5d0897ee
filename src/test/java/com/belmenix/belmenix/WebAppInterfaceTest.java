/*
 * Tests call WebAppInterface methods directly on the bridge of a launched activity. Reflection
 * lets them reach its private ad timestamp and its map of sound players. Interstitial limits are
 * checked through the WebView's last URL, sounds through the shadow player states, and mute
 * through the AudioManager's music stream.
 */
package com.belmenix.belmenix;

import static com.belmenix.belmenix.Launch.bridge;
import static com.belmenix.belmenix.Launch.launch;
import static com.belmenix.belmenix.Launch.lastUrl;
import static com.belmenix.belmenix.Launch.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    /**
     * The bridge loads this URL when it shows an interstitial, which pauses the game.
     */
    private static final String PAUSED = "javascript:window.app.paused = true;";
    /**
     * 180,000 ms.
     */
    private static final long THREE_MINUTES = 3 * 60 * 1000;

    @Test
    public void interstitialShowsAtMostOnceInThreeMinutesAndIsReplaced() throws Exception {
        MainActivity activity = launch().get();
        WebAppInterface bridge = bridge(activity);
        Field lastAdShow = WebAppInterface.class.getDeclaredField("lastAdShow");
        lastAdShow.setAccessible(true);

        // Right after launch no ad shows, so the WebView still has about:blank.
        showFullScreenAd(activity, bridge);
        assertEquals("about:blank", lastUrl(activity));

        // Moving the last show back by 181 s opens the window, so this call shows the ad.
        lastAdShow.setLong(bridge, System.currentTimeMillis() - THREE_MINUTES - 1000);
        showFullScreenAd(activity, bridge);
        assertEquals(PAUSED, lastUrl(activity));

        // A second call straight after a show falls inside the window and loads nothing.
        showFullScreenAd(activity, bridge);
        assertEquals("about:blank", lastUrl(activity));

        lastAdShow.setLong(bridge, System.currentTimeMillis() - THREE_MINUTES - 1000);
        // show() clears loaded, so this passes only if the bridge loaded a new interstitial after
        // the last show.
        showFullScreenAd(activity, bridge);
        assertEquals(PAUSED, lastUrl(activity));
    }

    private static void showFullScreenAd(MainActivity activity, WebAppInterface bridge) {
        // Loading about:blank first means the last URL can only come from this call.
        webView(activity).loadUrl("about:blank");
        bridge.showFullScreenAd();
        // Idling runs any work the bridge posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void soundsPlayPauseStopAndAnUnknownKeyIsOnlyLogged() throws Exception {
        // Each data source gets a 1000 ms duration and no preparation delay, so preparing succeeds
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        WebAppInterface bridge = bridge(launch().get());
        Field sounds = WebAppInterface.class.getDeclaredField("sounds");
        sounds.setAccessible(true);
        // The map keys each player by the sound name passed to loadSound.
        Map<String, MediaPlayer> players = (Map<String, MediaPlayer>) sounds.get(bridge);

        bridge.loadSound("beep");
        MediaPlayer player = players.get("beep");
        // As on a device, a call out of state reports an error to the player instead of throwing.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        bridge.playSound("beep", true);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // Playing with false does not turn off looping set by an earlier call.
        bridge.playSound("beep", false);
        assertTrue(player.isLooping());
        bridge.setSoundVolume("beep", 0.5f);
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(0.5f, shadowOf(player).getRightVolume(), 0);
        bridge.pauseSound("beep");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        bridge.playSound("beep", true);
        bridge.stopSound("beep");
        // After stop the player is PREPARED, not STOPPED, so the next play works without loading
        // again.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
        bridge.playSound("beep", false);
        assertTrue(player.isPlaying());

        bridge.loadSound("no-such-key");
        MediaPlayer unknown = players.get("no-such-key");
        // An unknown key still gets a player, but it stays IDLE with no data source.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(unknown).getState());
        shadowOf(unknown).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        bridge.playSound("no-such-key", true);
        bridge.pauseSound("no-such-key");
        bridge.stopSound("no-such-key");
        // Each call on the IDLE player is out of state, and idling delivers the resulting errors.
        // None of them starts playback.
        ShadowLooper.idleMainLooper();
        assertFalse(unknown.isPlaying());
    }

    @Test
    public void muteSilencesTheMusicStreamAndUnmuteRestoresIt() throws Exception {
        MainActivity activity = launch().get();
        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        bridge(activity).mute();
        // Mute and unmute act on the music stream only after posted work runs, so the test idles
        // before each check.
        ShadowLooper.idleMainLooper();
        assertTrue(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));
        bridge(activity).unmute();
        ShadowLooper.idleMainLooper();
        assertFalse(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void versionIsTheManifestsVersionName() throws Exception {
        // The version is the manifest's version name.
        assertEquals("1.0", bridge(launch().get()).version());
    }
}
