/*
 * Static logging front end whose level shortcuts all go through the log overloads. Those overloads
 * fill in the global tag and config from XRLogManager, so XRLogManager.init must have run before
 * any call. The full overload returns early when the config is disabled. Otherwise it builds one
 * body from an optional thread line, an optional cropped stack trace of the real caller and the
 * joined arguments. It writes that body to logcat, then hands the same text to the config's
 * printers or, if the config has none, to the manager's shared list.
 */
package com.beltetix.library.xrlog;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * 基于标准Android Log工具类的扩展
 * 1. 可自定义格式 - JSON VS String
 * 2. 可通过配置开关控制日志输出
 * 3. 可通过Printer额外输出（如文件）
 */
public class XRLog {

    /**
     * 获取该包名后，打印中会跳过该包内的类，显示真实调用者日志信息
     */
    private static final String XR_LOG_PACKAGE;

    static {
        String className = XRLog.class.getName();
        // Keeps the trailing dot, e.g. "com.beltetix.library.xrlog.", so startsWith matches this
        // package and not a sibling whose name merely starts the same way.
        XR_LOG_PACKAGE = className.substring(0, className.lastIndexOf('.') + 1);
    }

    public static void v(Object... objects) {
        log(Log.VERBOSE, objects);
    }

    public static void vtag(String tag, Object... objects) {
        log(Log.VERBOSE, tag, objects);
    }

    public static void d(Object... objects) {
        log(Log.DEBUG, objects);
    }

    public static void dtag(String tag, Object... objects) {
        log(Log.DEBUG, tag, objects);
    }

    public static void i(Object... objects) {
        log(Log.INFO, objects);
    }

    public static void itag(String tag, Object... objects) {
        log(Log.INFO, tag, objects);
    }

    public static void e(Object... objects) {
        log(Log.ERROR, objects);
    }

    public static void etag(String tag, Object... objects) {
        log(Log.ERROR, tag, objects);
    }

    public static void a(Object... objects) {
        log(Log.ASSERT, objects);
    }

    public static void atag(String tag, Object... objects) {
        log(Log.ASSERT, tag, objects);
    }

    public static void w(Object... objects) {
        log(Log.WARN, objects);
    }

    public static void wtag(String tag, Object... objects) {
        log(Log.WARN, tag, objects);
    }

    /**
     * Uses the global tag of the manager's config, so untagged calls all share one tag.
     */
    public static void log(int level, Object... objects) {
        log(level, XRLogManager.getInstance().getConfig().getGlobalTag(), objects);
    }

    public static void log(int level, String tag, Object... objects) {
        log(XRLogManager.getInstance().getConfig(), level, tag, objects);
    }

    public static void log(XRLogConfig config, int level, String tag, Object... objects) {
        if (!config.enable()) {
            return;
        }

        StringBuilder printBody = new StringBuilder();
        if (config.includeThread()) {
            printBody
                    .append(XRLogConfig.xrThreadFormater.format(Thread.currentThread()))
                    .append("\n");
        }

        if (config.stackTraceDepth() > 0) {
            // The new Throwable captures the stack at this point. Frames up to the last one inside
            // XR_LOG_PACKAGE are dropped so that the trace starts at the code that called XRLog,
            // and then at most stackTraceDepth frames are kept.
            printBody.append(XRLogConfig.xrStackTraceFormater.format(XRStackTraceUtil.getCroppedReaLStackTrace(new Throwable().getStackTrace(), XR_LOG_PACKAGE, config.stackTraceDepth())))
                    .append("\n");
        }

        printBody.append(parseBody(objects, config));
        //打印至Logcat
        Log.println(level, tag, printBody.toString());

        //由配置或全局的Printer执行打印逻辑
        List<XRLogPrinter> printers = config.printers() != null ? Arrays.asList(config.printers())
                : XRLogManager.getInstance().getPrinters();

        if (printers == null) return;

        for (XRLogPrinter printer : printers) {
            printer.print(config, level, tag, printBody.toString());
        }
    }


    /**
     * An injected JSON parser takes over completely. Otherwise items are joined with ';', e.g.
     * ("a", 1) gives "a;1", and a null item reads "null".
     */
    private static String parseBody(Object[] body, XRLogConfig config) {
        // Called with an empty argument array, the loop appends nothing and the trim step is
        // skipped, so the body is an empty string.
        if (config.injectJsonParser() != null) {
            return config.injectJsonParser().toJson(body);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Object item : body) {
            stringBuilder.append(item).append(";");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();

    }

}
