/*
 * Plays one configured audio file on a loop for as long as the service runs. The static helpers
 * start and stop the service through the application context. onCreate builds the player once and
 * prepares it asynchronously, and the prepared listener sets the shared prepared flag and starts
 * playback. Later start commands resume playback only after that flag is set, and onDestroy
 * releases the player.
 */
package com.telvebex.paddc.bll;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.telvebex.paddc.MyApplication;
import com.telvebex.paddc.model.config.AppConfigStorage;

import java.io.File;

// 后台播放
public class BgMusicService extends Service {

    /**
     * Null until onCreate finds a usable file. It stays null when the path is missing or points to
     * a directory, so the other callbacks check it first.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Set only from the prepared listener. Until then onStartCommand must not call start, because
     * the player is still preparing.
     */
    private boolean prepared;

    public static void start() {
        startWith(MyApplication.getInstance(), BgMusicService.class);
    }

    public static void startWith(Application application, Class clazz) {
        application.startService(new Intent(application, clazz));
    }

    public static void stopWith(Application application, Class clazz) {
        application.stopService(new Intent(application, clazz));
    }

    public static void stop() {
        stopWith(MyApplication.getInstance(), BgMusicService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mediaPlayer == null) {
            String musicFilePath = AppConfigStorage.getInstance().loadConfig().BackgroudMusicFilePath;

            // 添加路径判断
            if (musicFilePath == null) {
                // With no path configured, the service keeps running without a player, and every
                // later start command does nothing.
                return;
            }
            File file = new File(musicFilePath);
            if (file.isDirectory() || !file.exists()) {
                return;
            }

            // Any failure while setting the source or preparing is swallowed. That leaves a player
            // that never reports prepared, so onStartCommand skips it.
            try {
                mediaPlayer = new MediaPlayer();
                // 设置资源
                mediaPlayer.setDataSource(musicFilePath);
                // 设置循环播放
                mediaPlayer.setLooping(true);
                // 异步准备
                mediaPlayer.prepareAsync();
                // 设置准备监听器
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        mp.start();
                    }
                });
            } catch (Exception ignored) {
            }
        }

    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }

        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then reads the configured path again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
