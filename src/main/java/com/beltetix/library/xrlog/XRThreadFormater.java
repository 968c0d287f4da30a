/*
 * Formats a thread as "Thread:" followed by its name, such as Thread:main.
 */
package com.beltetix.library.xrlog;

/**
 * 线程序列化器
 */
public class XRThreadFormater implements XRLogFormatter<Thread> {

    @Override
    public String format(Thread data) {
        return "Thread:" + data.getName();
    }
}
