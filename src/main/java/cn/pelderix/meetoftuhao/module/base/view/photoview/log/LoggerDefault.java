package cn.pelderix.meetoftuhao.module.base.view.photoview.log;

/** LogManager's default Logger. */
public class LoggerDefault implements Logger {
}
