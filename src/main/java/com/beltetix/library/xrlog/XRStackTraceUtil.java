/*
 * Cuts a raw stack trace down to the frames XRLog reports. It first drops every frame up to the
 * outermost one whose class is in the excluded package, then trims what remains to a maximum
 * depth. Both steps copy into new arrays and leave the input unchanged.
 */
package com.beltetix.library.xrlog;

/**
 * StackTrace 裁剪的工具类
 */
public class XRStackTraceUtil {

    /**
     * 裁剪StackTrace
     *
     * @param sourceStackTrace 需要裁剪的StackTrace数组
     * @param excludePackage   需要过滤掉的包名（即要跳过的类所在的包名）
     * @param stackTraceDepth  需要取的层级
     * @return 裁剪后的StackTrace
     */
    public static StackTraceElement[] getCroppedReaLStackTrace(StackTraceElement[] sourceStackTrace, String excludePackage, int stackTraceDepth) {
        StackTraceElement[] realStacktrace = getRealStackTrace(sourceStackTrace, excludePackage);
        // 剪切正确的堆栈跟踪
        return cropStackTrace(realStacktrace, stackTraceDepth);
    }

    private static StackTraceElement[] getRealStackTrace(StackTraceElement[] stackTrace, String excludePackage) {
        int ignoreDepth = 0;
        int allDepth = stackTrace.length;

        String className;
        // Index 0 is the innermost frame. A trace of XRLog.log, log, log, XRLog.d and then caller
        // frames finds the match at i=3, so ignoreDepth is 4 and the result starts at the caller.
        // With no match, or a null package, ignoreDepth stays 0 and every frame is kept.
        for(int i = allDepth - 1; i >= 0; --i) {
            className = stackTrace[i].getClassName();
            if(excludePackage != null && className.startsWith(excludePackage)) {
                ignoreDepth = i + 1;
                break;
            }
        }

        int realDepth = allDepth - ignoreDepth;
        StackTraceElement[] realStack = new StackTraceElement[realDepth];
        System.arraycopy(stackTrace, ignoreDepth, realStack, 0, realDepth);
        return realStack;
    }

    /**
     * 根据深度剪切堆栈跟踪
     *
     * @return 剪切深度后的堆栈跟踪。
     */
    private static StackTraceElement[] cropStackTrace(StackTraceElement[] callStack, int maxDepth) {
        int realDepth = callStack.length;
        // A maxDepth of zero or less keeps every frame. A maxDepth of 5 keeps the first 5 of 12
        // frames and all 3 of 3 frames.
        if(maxDepth > 0) {
            realDepth = Math.min(maxDepth, realDepth);
        }

        StackTraceElement[] result = new StackTraceElement[realDepth];
        System.arraycopy(callStack, 0, result, 0, realDepth);
        return result;
    }
}
