package com.beltetix.library.xrlog;

/**
 * 序列化器 泛型指定Object类型
 * 可序列化的类型有 StackTrace，Thread
 */
public interface XRLogFormatter<T> {
    /**
     * @param data 原始数据
     * @return 序列化后的数据
     */
    String format(T data);
}
