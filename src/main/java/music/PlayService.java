/*
 * Plays one Music at a time through a single MediaPlayer that is created on the first play and
 * then reused. play resets the player and starts preparing it in the background, and onPrepared
 * starts playback unless the user paused in the meantime. playPause switches between playing and
 * paused, while onCompletion and onError drop back to idle. The state field and the prepared flag
 * are shared by all of these calls and callbacks.
 */
package music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import music.model.Music;

/**
 * The music player: one MediaPlayer that plays one Music at a time, held by MusicManager for the
 * whole process. Preparing counts as playing, so a second tap on the same music pauses it.
 */
public class PlayService implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    private MediaPlayer player;
    private Music playingMusic;
    private int state = STATE_IDLE;
    /**
     * True only once the current data source has finished preparing; pause and start are sent to
     * the MediaPlayer only when it is set, and play and onError clear it.
     */
    private boolean prepared;

    public void play(Music music) {
        playingMusic = music;
        prepared = false;
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
            }
            // reset returns the reused player to its idle state so setDataSource is allowed again,
            // dropping the earlier music and any prepare still running.
            player.reset();
            player.setDataSource(music.getPath());
            // Set before prepareAsync so that onPrepared finds PREPARING and starts playback.
            state = STATE_PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("PlayService", "play failed: " + music, e);
            state = STATE_IDLE;
        }
    }

    /**
     * Does nothing when idle. Trace: after play, a tap while preparing only sets PAUSE, onPrepared
     * then leaves the music paused, and the next tap starts the player.
     */
    public void playPause() {
        if (isPlaying()) {
            if (prepared) {
                player.pause();
            }
            state = STATE_PAUSE;
        } else if (isPausing()) {
            if (prepared) {
                player.start();
                state = STATE_PLAYING;
            } else {
                state = STATE_PREPARING;
            }
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING || state == STATE_PREPARING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public Music getPlayingMusic() {
        return playingMusic;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A pause pressed while preparing keeps the music paused.
        if (state == STATE_PREPARING) {
            mp.start();
            state = STATE_PLAYING;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = STATE_IDLE;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("PlayService", "error " + what + "/" + extra + " on " + playingMusic);
        state = STATE_IDLE;
        prepared = false;
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
