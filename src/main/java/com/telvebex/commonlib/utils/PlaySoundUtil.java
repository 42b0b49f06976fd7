/*
 * Plays short sounds from raw resources through one SoundPool of up to four streams. Each key maps
 * to one loaded sample id. An id sits in pendingSoundIds from load() until its load callback.
 * playSound and the load listener synchronize on the same instance, so the two maps are read and
 * changed under one lock.
 */
package com.telvebex.commonlib.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Short sound effects from the app's raw resources. A sound is loaded on its key's first play
 * and starts as soon as it has loaded; later plays of the key reuse it.
 */
public class PlaySoundUtil {

    public Context context;
    public SoundPool soundPool;
    public HashMap<String, Integer> soundIds = new HashMap<>();
    public HashSet<Integer> pendingSoundIds = new HashSet<>();

    public PlaySoundUtil(Context context) {
        // Uses the application context when there is one, so the pool loads resources without
        // holding the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (PlaySoundUtil.this) {
                    // remove() returns true only for an id still pending, so each sample starts at
                    // most once from here. A status other than 0 means the load failed, and the
                    // sample is not played.
                    if (pendingSoundIds.remove(sampleId) && status == 0) {
                        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            }
        });
    }

    public synchronized void playSound(String key, int rawResId) {
        Integer soundId = soundIds.get(key);
        if (soundId == null) {
            // rawResId counts only on a key's first play. Later calls with the same key and a
            // different resource still play the first sample.
            soundId = soundPool.load(context, rawResId, 1);
            soundIds.put(key, soundId);
            pendingSoundIds.add(soundId);
            return;
        }
        if (pendingSoundIds.contains(soundId)) {
            // Plays requested while the sample is loading are dropped, not queued.
            return;
        }
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}
