/*
 * Collects values into a text buffer through chained append calls. build returns the text once and
 * then drops the buffer, so later appends are ignored and build or toString return an empty
 * string.
 */
package com.huawei.hms.support.log.message;

public class MessageBuilder {
    private StringBuilder buffer = new StringBuilder(64);

    public static MessageBuilder create() {
        return new MessageBuilder();
    }

    public <T> MessageBuilder append(T x) {
        if (buffer != null) {
            buffer.append(x);
        }
        return this;
    }

    public MessageBuilder appendNewLine() {
        return append('\n');
    }

    public String build() {
        String message = "";
        if (buffer != null) {
            message = buffer.toString();
        }
        buffer = null;
        return message;
    }

    @Override
    public String toString() {
        if (buffer != null) {
            return buffer.toString();
        }
        return "";
    }

}
