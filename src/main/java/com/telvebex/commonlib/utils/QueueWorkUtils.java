package com.telvebex.commonlib.utils;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedList;

/**
 * Hands queued items one at a time to the listener on the main thread, delayMillis apart. Once
 * the last item has had its delayMillis and the queue is empty, the listener's onStopped runs.
 */
public class QueueWorkUtils<T> {

    public interface QueueWorkUtilsListener<T> {
        void onStopped();

        void onItem(T item);
    }

    public Handler handler;
    public LinkedList<T> queue = new LinkedList<>();
    public int delayMillis;
    public QueueWorkUtilsListener<T> listener;
    public boolean running;

    public final Runnable nextItemTask = new Runnable() {
        @Override
        public void run() {
            T item = queue.poll();
            if (item == null) {
                running = false;
                if (listener != null) {
                    listener.onStopped();
                }
                return;
            }
            if (listener != null) {
                listener.onItem(item);
            }
            if (running) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, delayMillis);
            }
        }
    };

    public QueueWorkUtils(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setListener(QueueWorkUtilsListener<T> listener) {
        this.listener = listener;
    }

    public void enqueue(T item) {
        queue.add(item);
        if (!running) {
            running = true;
            handler.post(nextItemTask);
        }
    }

    /**
     * Drops the queued items; onStopped does not run.
     */
    public void stop() {
        handler.removeCallbacks(nextItemTask);
        queue.clear();
        running = false;
    }
}
