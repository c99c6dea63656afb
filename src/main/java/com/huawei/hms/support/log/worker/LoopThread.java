/*
 * Runs a worker thread that calls the subclass's performStep over and over until it returns false,
 * as long as the canRun hook allowed the loop to start. A step that throws is not fatal: the
 * thread pauses and then tries the next step. When the loop ends, or when canRun refuses to start
 * it, the listener given at construction is told the thread finished, and then the onFinish hook
 * runs.
 */
package com.huawei.hms.support.log.worker;

public abstract class LoopThread extends Thread {
    private LoopListener listener; private volatile boolean notified = false;
    private volatile boolean running = true;

    public LoopThread(String name)  {
        this(name, null);
    }

    public LoopThread(String name, LoopListener listener)  {
        super(name);
        this.listener = listener;
    }

    private boolean canStart()  {
        return canRun();
    }

    private void finishRun()  {
        notifyListener();
        onFinish();
    }

    private boolean runStep()  {
        return performStep();
    }

    protected abstract boolean performStep();

    protected boolean canRun()  {
        return true;
    }

    protected void onFinish()  {
    }

    public String describe()  {
        StringBuilder builder = new StringBuilder(64);
        builder.append(getName());
        builder.append('{');
        builder.append(getId());
        builder.append('}');
        return builder.toString();
    }

    protected void notifyListener()  {
        if ((!notified) && (listener != null)) {
            listener.onThreadFinished(this);
        }
    }

    @Override
    public void run()  {
        if (canStart()) {
            // An exception from a step does not end the loop; the thread sleeps 1000 ms and
            // retries, and an interrupt during that sleep is ignored.
            while (running) {
                try {
                    if (!runStep()) {
                        break;
                    }
                } catch (Exception e) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e1) {
                        //do nothing
                    }
                }
            }
        }
        finishRun();
    }

    @Override
    public String toString()  {
        return describe();
    }
}
