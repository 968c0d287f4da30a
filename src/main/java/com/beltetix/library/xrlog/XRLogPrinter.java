package com.beltetix.library.xrlog;

/**
 * 日志打印抽象接口 不推荐对输出数据进行修改，除PrintBody外的数据仅作为输入附加信息，不应该被修改
 */
public interface XRLogPrinter {
    /**
     * 打印/输出单条日志
     *
     * @param config      配置
     * @param level       log级别
     * @param tag         log的tag
     * @param printString log正文
     */
    void print(XRLogConfig config, int level, String tag, String printString);
}
