package music;

import android.content.Context;

/**
 * Holds the one PlayService of the app. AppContext calls init at start; BaseActivity hands out
 * getPlayService().
 */
public class MusicManager {
    private static PlayService playService;

    public static void init(Context context) {
        playService = new PlayService();
    }

    public static PlayService getPlayService() {
        return playService;
    }
}
