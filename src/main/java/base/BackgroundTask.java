/*
 * Runs a polling loop on its own thread. While active, fetchInBackground is called about once a
 * second. stop() parks the thread on lock until reset() wakes it, and setRunning(false) or
 * release() ends the loop. The start is posted to the main looper, so a subclass constructor has
 * finished before the first fetch.
 */
package base;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：创建后自行启动一个工作线程（在主线程当前的工作结束后，子类这时已设好参数），
 * 反复调用 fetchInBackground()（每次间隔一秒）直到 stop()；stop() 后调用 onFinish()。
 * reset() 重新开始，setRunning(false) / release() 结束线程。
 */
public abstract class BackgroundTask {

    private static final long INTERVAL_MS = 1000;

    private final Object lock = new Object();
    private final Thread thread;
    /**
     * running ends the thread for good, while active only pauses it; both are volatile because the
     * worker reads them outside the lock.
     */
    private volatile boolean running = true;
    private volatile boolean active = true;

    public BackgroundTask(String threadName, boolean showDialog) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, threadName);
        // If setRunning(false) or release() happens before this posted start runs, the thread is
        // never started.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    thread.start();
                }
            }
        });
    }

    /** 在工作线程中执行 */
    public abstract void fetchInBackground();

    /** stop() 之后调用 */
    public abstract void onFinish();

    private void loop() {
        while (running) {
            synchronized (lock) {
                // The loop re-checks both flags after each wake-up, so a notifyAll from reset() or
                // setRunning() always leads to the right branch.
                while (running && !active) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (!running) {
                return;
            }
            fetchInBackground();
            // When fetchInBackground itself called stop(), the one-second sleep is skipped and the
            // loop goes straight to waiting.
            if (active) {
                try {
                    Thread.sleep(INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** 停止取数据，线程等待 reset() */
    public void stop() {
        // The check makes onFinish fire once per stop even if stop is called repeatedly; it runs
        // on the calling thread, which is the worker when called from fetchInBackground.
        if (active) {
            active = false;
            onFinish();
        }
    }

    /** 重新开始取数据 */
    public void reset() {
        synchronized (lock) {
            active = true;
            lock.notifyAll();
        }
    }

    public void setRunning(boolean running) {
        synchronized (lock) {
            this.running = running;
            lock.notifyAll();
        }
    }

    /** 结束线程 */
    public void release() {
        setRunning(false);
        thread.interrupt();
    }
}
