/*
 * Bridge the page calls as Native; its annotated methods run on a thread other than the UI thread,
 * so work touching the audio service, ads or views is posted to the main looper. Sounds are
 * MediaPlayers kept by key, created by loadSound and then played, paused, stopped or re-volumed by
 * key, with unknown keys ignored. One interstitial is requested at construction and again after
 * each close, and showFullScreenAd shows it at most once every three minutes.
 */
package com.belmenix.belmenix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Hashtable;

public class WebAppInterface {
    private MainActivity mainActivity;
    /**
     * Hashtable is synchronized, since bridge calls arrive off the UI thread.
     */
    private Hashtable<String, MediaPlayer> sounds = new Hashtable<>();
    private WebView webView;
    private InterstitialAd interstitialAd;
    /**
     * Starts at construction time, so no interstitial shows in the first three minutes.
     */
    private long lastAdShow = System.currentTimeMillis();

    WebAppInterface(MainActivity activity, WebView webView, final AdInfo adInfo) {
        this.mainActivity = activity;
        interstitialAd = new InterstitialAd(mainActivity);
        interstitialAd.setAdUnitId(adInfo.interstitialAdUnitId());
        this.webView = webView;
        loadNewAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests the next ad as soon as one closes, so a later show has one ready.
                loadNewAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    @JavascriptInterface
    public void mute() {
        mute(true);
    }

    @JavascriptInterface
    public void unmute() {
        mute(false);
    }

    private void mute(final boolean muted) {
        Runnable runnable = new Runnable() {
            public void run() {
                AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    // Mutes the device's whole music stream, not individual players.
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
                }
            }
        };

        new Handler(mainActivity.getMainLooper()).post(runnable);
    }

    private void loadNewAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @JavascriptInterface
    public void loadSound(String key) {
        // Key jump maps to assets/sounds/jump.ogg.
        MediaPlayer player = getMediaPlayer("assets/sounds/" + key + ".ogg");
        // Loading a key again replaces its player in the map and releases the old one.
        MediaPlayer old = sounds.put(key, player);
        if (old != null) {
            old.release();
        }
    }

    @NonNull
    private MediaPlayer getMediaPlayer(String fullName) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = mainActivity.getAssets().openFd(fullName);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    @JavascriptInterface
    public void playSound(String key, boolean loop) {
        MediaPlayer player = sounds.get(key);
        // A sound already playing is left running, not restarted; the loop flag is reapplied on
        // each start.
        if (player != null && !player.isPlaying()) {
            player.setLooping(loop);
            player.start();
        }
    }

    @JavascriptInterface
    public void pauseSound(String key) {
        MediaPlayer player = sounds.get(key);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @JavascriptInterface
    public void stopSound(String key) {
        MediaPlayer player = sounds.get(key);
        if (player != null && player.isPlaying()) {
            player.stop();
            // A stopped player must be prepared again before it can start.
            try {
                // Preparing right away lets the next playSound start from the beginning.
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void setSoundVolume(String key, float volume) {
        MediaPlayer player = sounds.get(key);
        if (player != null) {
            // Same gain for left and right, as a 0.0 to 1.0 scalar.
            player.setVolume(volume, volume);
        }
    }

    @JavascriptInterface
    public void showFullScreenAd() {
        // 3 * 60 * 1000 = 180000 ms; a call 100 s after the last show returns here.
        if (System.currentTimeMillis() - lastAdShow < 3 * 60 * 1000) {
            return;
        }
        Runnable runnable = new Runnable() {
            public void run() {
                // If no ad is loaded nothing happens and lastAdShow stays put, so the next call
                // can retry.
                if (interstitialAd.isLoaded()) {
                    // Pauses the game first; MainActivity's focus handler clears the flag when the
                    // window regains focus.
                    webView.loadUrl("javascript:window.app.paused = true;");
                    lastAdShow = System.currentTimeMillis();
                    interstitialAd.show();
                }
            }
        };
        new Handler(mainActivity.getMainLooper()).post(runnable);
    }

    @JavascriptInterface
    public String version() {
        try {
            return mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty string when the package info can't be found.
        return "";
    }

    @JavascriptInterface
    public void help() {
        Runnable runnable = new Runnable() {
            public void run() {
                mainActivity.showHelp();
            }
        };
        new Handler(mainActivity.getMainLooper()).post(runnable);
    }
}
