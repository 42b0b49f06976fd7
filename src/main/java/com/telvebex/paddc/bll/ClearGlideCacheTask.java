/*
 * Clears Glide's disk cache on a background thread, then its memory cache on the main thread. The
 * context field must be set before execute.
 */
package com.telvebex.paddc.bll;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

public class ClearGlideCacheTask extends AsyncTask<Void, Void, Void> {

    public Context context;

    @Override
    public Void doInBackground(Void... voids) {
        Glide.get(context).clearDiskCache();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Glide.get(context).clearMemory();
    }
}
