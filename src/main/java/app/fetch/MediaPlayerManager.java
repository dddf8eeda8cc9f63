/*
 * Double-checked singleton that owns one MediaPlayer and frees it on request.
 */
package app.fetch;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayerManager {
    private static volatile MediaPlayerManager instance;
    private MediaPlayer player;
    private Context context;


    private MediaPlayerManager(Context context) {
        this.context = context;
    }


    public static MediaPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Stops playback first if needed, then releases the player and clears the field, so repeated
     * calls do nothing.
     */
    public void release(){
        if(player!=null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

}
