/*
 * Builds the fixed banner text written at the top of a log. It uses a MessageBuilder to join six
 * lines, framed above and below by rows of equals signs, that carry the log and service versions
 * and the protocol and toolkit names.
 */
package com.huawei.hms.support.log;

import com.huawei.hms.support.log.message.MessageBuilder;

public final class LogBanner {
    public static String buildHeader() {
        MessageBuilder builder = MessageBuilder.create();
        builder.append("============================================================================\n");
        builder.append("====                 Log version ").append("3.5.00-00[20160701]").append("                    ====\n");
        // The service version is joined from three literals separated by hyphens.
        builder.append("====            Service version ").append("product").append('-').append("release").append('-').append("2.4.0.300").append("               ====\n");
        builder.append("====       MIP(Mobile Interface Protocol) with MTK(Mini Tool Kit)       ====\n");
        builder.append("====        Copyright (c) 2011-2016 Acme Software Group Holdings        ====\n");
        // The closing row has no trailing newline, so the caller decides what follows the banner.
        builder.append("============================================================================");
        return builder.build();
    }
}
