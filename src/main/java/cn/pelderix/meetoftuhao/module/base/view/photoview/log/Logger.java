package cn.pelderix.meetoftuhao.module.base.view.photoview.log;

/** The photo viewer's log sink, held by LogManager. */
public interface Logger {
}
