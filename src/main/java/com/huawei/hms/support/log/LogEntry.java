/*
 * Holds one log record and formats it as text. A LogEntryBuilder sets the module, level, tag and
 * stack offset. Its build() then calls capture(), which records the time, thread, process id and
 * calling file and line, and creates the content buffer. Callers add text with append, newLine or
 * appendThrowable and pass the entry to a LogHandler through deliverTo. Output is split into a
 * header (time, pid, optional tag, module, level) and details (thread, content, optional source
 * location), and toString joins the two.
 */
package com.huawei.hms.support.log;

import android.annotation.SuppressLint;
import android.util.Log;

import com.huawei.hms.support.log.message.MessageBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

@SuppressLint({"SimpleDateFormat"})
public class LogEntry {
    String fileName;
    int lineNumber;

    // Each entry has its own formatter, which turns the millisecond timestamp into local date-time
    // text.
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    String moduleName = "HMS";

    String tag = null;

    LogLevel level = null;

    long timestamp = 0;

    int pid;

    long threadId = 0;

    String threadName = null;

    // Added to 7 in capture() to pick which stack frame is reported as the caller.
    int stackOffset = 0;

    // Stays null until capture() runs; null marks the entry invalid and stops delivery.
    StringBuilder content = null;

    protected LogEntry() {
    }

    // A null module name keeps the default "HMS".
    protected LogEntry(String moduleName, LogLevel level) {
        if (moduleName != null) {
            this.moduleName = moduleName;
        }
        this.level = level;
    }

    private MessageBuilder appendHeader(MessageBuilder messageBuilder) {
        messageBuilder.append(this.dateFormat.format(Long.valueOf(this.timestamp)));
        messageBuilder.append('[').append(Integer.valueOf(this.pid)).append(']');
        if (this.tag != null) {
            messageBuilder.append('[').append(this.tag).append(']');
        }
        messageBuilder.append('[').append(this.moduleName).append(']');
        messageBuilder.append('[').append(this.level).append(']');
        return messageBuilder;
    }

    public static String stackTraceToString(Throwable th) {
        if (th != null) {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            return stringWriter.toString();
        }
        return "";
    }

    public static boolean isNullOrEmpty(LogEntry logEntry) {
        return logEntry == null || logEntry.isInvalid();
    }

    // Needs capture() to have run first, because content is read here.
    private MessageBuilder appendDetails(MessageBuilder builder) {
        builder.append("[");
        builder.append(this.threadName).append('{').append(Long.valueOf(this.threadId)).append('}');
        builder.append("]");
        builder.append(' ').append(this.content.toString());
        // Only levels whose value() is below OUT's get the (file:line) suffix.
        if (this.level.value() < LogLevel.OUT.value()) {
            builder.append(' ').append('(');
            builder.append(this.fileName).append(':').append(Integer.valueOf(this.lineNumber));
            builder.append(')');
        }
        return builder;
    }

    private <T> LogEntry appendRaw(T info) {
        this.content.append(info);
        return this;
    }

    protected LogEntry capture() {
        this.timestamp = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        this.threadId = currentThread.getId();
        this.threadName = currentThread.getName();
        this.pid = android.os.Process.myPid();
        try {
            // The frame index is stackOffset + 7, so an offset of 2 reads frame 9. If the stack is
            // too short, the exception is caught and fileName stays null and lineNumber 0.
            StackTraceElement stackTraceElement = currentThread.getStackTrace()[this.stackOffset + 7];
            this.fileName = stackTraceElement.getFileName();
            this.lineNumber = stackTraceElement.getLineNumber();
        } catch (Exception e) {
            Log.e("HMS", "create log error");
        }
        // Created after the stack lookup, so the entry still becomes valid when that lookup fails.
        this.content = new StringBuilder(32);
        return this;
    }

    public <T> LogEntry append(T info) {
        appendRaw(info);
        return this;
    }

    // Entries that were never captured are dropped here and never reach the handler.
    public void deliverTo(LogHandler messageHandler) {
        if (this.content != null) {
            messageHandler.handle(this);
        }
    }

    // A null throwable adds only the newline, since stackTraceToString returns an empty string for
    // it.
    public LogEntry appendThrowable(Throwable th) {
        appendRaw('\n').appendRaw(stackTraceToString(th));
        return this;
    }

    public boolean isInvalid() {
        return this.content == null;
    }

    public LogEntry newLine() {
        return append('\n');
    }

    public String headerString() {
        MessageBuilder create = MessageBuilder.create();
        appendHeader(create);
        return create.build();
    }

    public String detailString() {
        MessageBuilder create = MessageBuilder.create();
        appendDetails(create);
        return create.build();
    }

    @Override
    public String toString() {
        MessageBuilder create = MessageBuilder.create();
        appendHeader(create);
        appendDetails(create);
        return create.build();
    }

    public static class LogEntryBuilder {
        LogEntry entry;

        public LogEntryBuilder(String moduleName, LogLevel level) {
            this.entry = new LogEntry(moduleName, level);
        }

        public LogEntryBuilder setStackOffset(int stackOffset) {
            this.entry.stackOffset = stackOffset;
            return this;
        }

        public LogEntryBuilder setTag(String tag) {
            this.entry.tag = tag;
            return this;
        }

        /**
         * capture() runs here, so the time, thread and source position come from the build call.
         * The offset and tag must be set before build.
         */
        public LogEntry build() {
            return this.entry.capture();
        }
    }
}
