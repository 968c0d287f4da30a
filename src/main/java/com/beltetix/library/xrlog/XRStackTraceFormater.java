/*
 * Turns stack frames into the text that XRLog puts in a log body. No frames gives null, one frame
 * gives a single tab-dash line, and more frames give a "stacktrace:" header followed by one
 * tab-dash line per frame.
 */
package com.beltetix.library.xrlog;

/**
 * StackTrace序列化器
 */
public class XRStackTraceFormater implements XRLogFormatter<StackTraceElement[]> {


    @Override
    public String format(StackTraceElement[] data) {
        StringBuilder sb = new StringBuilder(128);
        if(data == null || data.length == 0) {
            return null;
        } else if (data.length == 1) {
            return "\t-" + data[0].toString();
        } else {
            int len = data.length;

            for(int i = 0; i < len; ++i) {
                if(i == 0) {
                    sb.append("stacktrace: \n");
                }

                // Only the last frame gets no trailing newline, because XRLog appends its own
                // newline after the block.
                if(i != len - 1) {
                    sb.append("\t-");
                    sb.append(data[i].toString());
                    sb.append("\n");
                } else {
                    sb.append("\t-");
                    sb.append(data[i].toString());
                }
            }

            return sb.toString();
        }
    }
}
