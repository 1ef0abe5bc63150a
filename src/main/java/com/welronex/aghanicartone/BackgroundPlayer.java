/*
 * A music playback service that keeps one MediaPlayer and the playback state in static fields, so
 * MainActivity and the adapters can drive it through static calls. playAudio shows the loader,
 * posts the foreground notification, resets the player, loads the track's source and prepares it
 * asynchronously. It starts the track once preparation finishes, and on completion it either
 * replays the track or moves to the next one. onStartCommand must run before the first playAudio,
 * because it stores the Ctx and mserv that the notification code needs. onUnbind releases the
 * player and puts a fresh one in its place.
 */
package com.welronex.aghanicartone;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.welronex.aghanicartone.Utils.Audio;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BackgroundPlayer extends Service {

    /**
     * Shared by every static method. onCreate creates it and onUnbind swaps in a new instance, so
     * callers should read this field each time rather than keep their own reference.
     */
    public static MediaPlayer player = null;
    public static Audio CurrentAudio = null;
    /**
     * The playlist used by Shuffle and by the completion handler. It must be assigned before
     * either runs, and Shuffle reorders this list in place.
     */
    public static List<Audio> audios;
    public static boolean IsStarting = false;
    public static Context Ctx;
    public static String PACKAGE_NAME;
    /**
     * The id of the foreground notification.
     */
    public static int notifyID = 10089;
    public static Service mserv;
    public static NotificationManager mNotificationManager;
    public static boolean Repeat_Audio  = false;
    public static boolean Shuffle_Audios = false;
    /**
     * Index into audios of the track that shuffle-mode completion moves on from. Shuffle also
     * starts the entry at this index.
     */
    public static int CurrentAudioId = 0;

    /**
     * Every bind returns this same binder. Through getService, a client in the same process
     * reaches this service instance.
     */
    IBinder playerBind = new PlayerBinder();
    public class PlayerBinder extends Binder
    {
        BackgroundPlayer getService()
        {
            return BackgroundPlayer.this;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Creating the player here lets the static calls work as soon as the service exists,
        // before any bind or start.
        player = new MediaPlayer();
        IsStarting = true;
    }

    public static void pauseAudio() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }
    public static boolean isAudioPlaying(){
        return player.isPlaying();
    }
    public static void startAudio(){
        player.start();
    }
    /**
     * Each call replaces the listeners, so the completion handler always refers to the track
     * passed here.
     */
    public static void playAudio(final Audio audio){
        try {
            MainActivity.loadingAudio.setVisibility(View.VISIBLE);
            MainActivity.PlayerAudioToolbar.setVisibility(View.GONE);
            CurrentAudio = audio;
            // This runs before the player is touched, so mserv must already be set.
            setNotification(audio);
            MainActivity.showAudioTask(audio);
            // reset puts the player back in the idle state, which setDataSource requires even when
            // a track is playing or has failed.
            player.reset();
            player.setDataSource(audio.getSrc());
            // prepareAsync returns at once. The loader stays visible until onPrepared hides it and
            // starts playback.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    MainActivity.loadingAudio.setVisibility(View.GONE);
                    MainActivity.PlayerAudioToolbar.setVisibility(View.VISIBLE);
                    MainActivity.toggleAudioTaskStatus(true);
                    player.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Repeat is checked first, so with both flags on the same track plays again.
                    // With neither flag on, playback simply ends.
                    MainActivity.toggleAudioTaskStatus(false);
                    if (Repeat_Audio){
                        playAudio(audio);
                    }
                    else if (Shuffle_Audios){
                        // Example with 5 tracks: at index 4 the id becomes 5, which is >= 5, so it
                        // goes back to 0 and CurrentAudio becomes the first entry without
                        // playAudio being called, and playback stops at the end of the list.
                        CurrentAudioId++;
                        if (CurrentAudioId >= audios.size()){
                            CurrentAudioId = 0;
                            CurrentAudio = audios.get(0);
                        }
                        else{
                            playAudio(audios.get(CurrentAudioId));
                        }
                    }
                }
            });
        }catch(IOException e) {
            // setDataSource failed. Only the loader is hidden, and the player toolbar stays hidden
            // as well.
            Log.e("Failed",e.getMessage());
            MainActivity.loadingAudio.setVisibility(View.GONE);
        }
    }

    /**
     * A nanoTime seed gives a different order on each call. Playback then restarts with whatever
     * track now sits at CurrentAudioId; for example, index 2 now holds a track drawn at random.
     * Turning shuffle off only clears the flag and leaves the list in its shuffled order.
     */
    public static void Shuffle(boolean yes){
        if (yes) {
            Shuffle_Audios = true;
            long seed = System.nanoTime();
            Collections.shuffle(audios, new Random(seed));
            player.reset();
            playAudio(audios.get(CurrentAudioId));
        }else{
            Shuffle_Audios = false;
        }
    }
    /**
     * startForeground reuses notifyID on every call, so each new track replaces the existing
     * notification instead of adding another. The service also stays in the foreground.
     */
    public static void setNotification(Audio audio){
        Intent intent = new Intent(Ctx, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(Ctx, 0, intent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Ctx);
        mBuilder.setContentTitle(audio.getTitle());
        mBuilder.setContentText(audio.getArtist());
        mBuilder.setContentIntent(pIntent);
        mBuilder.setOngoing(true);
        mBuilder.setSmallIcon(R.drawable.music_note);
        mserv.startForeground(notifyID, mBuilder.build());

    }
    public static void removeNotification(){
        // A foreground notification can't be cancelled through the manager, only by leaving the foreground.
        mserv.stopForeground(true);
    }

    @Override
    public int onStartCommand(final Intent bintent, int flags, int startId) {
        // Wake mode keeps the CPU running during playback with the screen off. The app must hold
        // the WAKE_LOCK permission for this.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Ctx = this;
        PACKAGE_NAME = getPackageName();
        mNotificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mserv = this;
        // START_STICKY makes the system recreate the service after killing it. onCreate then
        // builds a new player, while playback does not resume.
        return START_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return playerBind;
    }
    @Override
    public boolean onUnbind(Intent intent){
        // A released player can't be used again, so the next client gets a new one.
        player.stop();
        player.release();
        player = new MediaPlayer();
        // Returning false means onRebind is not called, so later clients come back through onBind.
        return false;
    }
}
