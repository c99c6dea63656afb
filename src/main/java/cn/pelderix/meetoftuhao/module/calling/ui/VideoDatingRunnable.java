/*
 * Runnable that, when run, calls a no-argument method on the VideoDatingFragment given to its
 * constructor, casting the stored target at that moment.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

final class VideoDatingRunnable implements Runnable {
    private final Object target;

    private final void dispatchRun() {
        ((VideoDatingFragment)this.target)._lambda$_cn_pelderix_meetoftuhao_module_calling_ui_VideoDatingFragment_9770();
    }

    public VideoDatingRunnable(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.dispatchRun();
    }
}
