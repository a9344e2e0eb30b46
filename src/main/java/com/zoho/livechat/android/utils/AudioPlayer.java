/*
 * Holds one static MediaPlayer and the url it plays, shared by every caller. Starting a url
 * releases any previous player first, so only one message plays at a time. Pausing keeps the
 * player, but a later start creates a new one and seeks to the position the caller passes. A
 * self-reposting Runnable pushes positions to AudioSeekbarHandler and the url's listener while
 * playback runs. Completion resets the stored position to 0 and releases the player.
 */
package com.zoho.livechat.android.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zoho.livechat.android.ZohoLiveChat;

/**
 * The one player of the chat's voice messages. initMediaPlayer with a position plays the url from
 * there; with -1 it pauses it. Progress is reported through AudioSeekbarHandler every 100 ms.
 */
public class AudioPlayer {

    private static MediaPlayer mediaPlayer;
    private static String currentlyPlaying;
    /**
     * Bound to the main looper so progress callbacks reach listeners on the UI thread whichever
     * thread started playback.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop ends on its own: it reposts only while playing, so a pause, completion or
            // release stops the updates even without removeCallbacks.
            if (mediaPlayer != null && currentlyPlaying != null && mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                AudioSeekbarHandler.updateSeekProgress(currentlyPlaying, position);
                AudioSeekbarHandler.SeekBarListener listener = AudioSeekbarHandler.getListener(currentlyPlaying);
                if (listener != null) {
                    listener.onProgress(position, false);
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    public static boolean isPlaying(String url) {
        // True only for this url while it is actually playing; a paused url answers false.
        return url != null && url.equals(currentlyPlaying) && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public static String getCurrentlyPlaying() {
        return currentlyPlaying;
    }

    public static void initMediaPlayer(final String url, Uri uri, int position) {
        if (position == -1) {
            // A pause for a url that is not the current one leaves the player alone but still
            // stops progress updates.
            if (mediaPlayer != null && url.equals(currentlyPlaying)) {
                mediaPlayer.pause();
                AudioSeekbarHandler.updateSeekProgress(url, mediaPlayer.getCurrentPosition());
            }
            handler.removeCallbacks(progressUpdater);
            return;
        }
        // Any earlier player is released first, even for the same url. For example, pausing at
        // 4200 ms and then calling with position 4200 creates a fresh player that seeks to 4200.
        closeMediaPlayer();
        try {
            mediaPlayer = MediaPlayer.create(ZohoLiveChat.getApplicationManager().getApplication(), uri);
            // When create returns null, currentlyPlaying stays null from closeMediaPlayer, so
            // isPlaying is false for every url.
            if (mediaPlayer == null) {
                return;
            }
            currentlyPlaying = url;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(progressUpdater);
                    // The stored position goes back to 0, and the listener gets 0 with the
                    // finished flag true before the player is released.
                    AudioSeekbarHandler.updateSeekProgress(url, 0);
                    AudioSeekbarHandler.SeekBarListener listener = AudioSeekbarHandler.getListener(url);
                    if (listener != null) {
                        listener.onProgress(0, true);
                    }
                    closeMediaPlayer();
                }
            });
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
            // Starts the progress loop; its first tick runs on a later main-thread turn, after
            // start.
            handler.post(progressUpdater);
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    public static void closeMediaPlayer() {
        // Pending ticks are removed before release so none runs after the player is gone.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when there was no player, so isPlaying and getCurrentlyPlaying report that
        // nothing is playing.
        currentlyPlaying = null;
    }
}
