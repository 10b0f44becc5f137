/*
 * Each start command builds its own MediaPlayer from the resource id in the intent, so overlapping
 * starts play together. Each player ends its own start with the startId it was given.
 */
package com.soldelin.appvpn;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the raw sound resource given in the "music" extra, and releases its player at the end.
 */
public class BackgroundSoundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        MediaPlayer player = MediaPlayer.create(this, intent.getIntExtra("music", 0));
        // MediaPlayer.create returns null when the resource can't be prepared; this start then
        // ends at once, and nothing plays.
        if (player == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // stopSelf(startId) stops the service only if no later start has come in. While a
                // later sound still plays, an earlier completion leaves the service running.
                stopSelf(startId);
            }
        });
        player.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
