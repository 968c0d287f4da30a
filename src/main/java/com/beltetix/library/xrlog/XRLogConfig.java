/*
 * Base for a log configuration: a subclass overrides only the settings it needs, and every other
 * getter returns its default. The two formatter instances are package-wide statics shared by every
 * configuration.
 */
package com.beltetix.library.xrlog;

/**
 * 日志配置 子类按需覆盖默认值
 */
public abstract class XRLogConfig {
    /**
     * Logcat 单条日志的分段长度
     */
    public static final int MAX_LEN = 512;
    static XRThreadFormater xrThreadFormater = new XRThreadFormater();
    static XRStackTraceFormater xrStackTraceFormater = new XRStackTraceFormater();

    public String getGlobalTag() {
        return "XRLog";
    }

    public boolean enable() {
        return true;
    }

    public boolean includeThread() {
        return false;
    }

    public int stackTraceDepth() {
        return 5;
    }

    /**
     * 为null时使用XRLogManager的Printer
     */
    public XRLogPrinter[] printers() {
        return null;
    }

    public JsonParser injectJsonParser() {
        return null;
    }

    public interface JsonParser {
        String toJson(Object src);
    }
}
