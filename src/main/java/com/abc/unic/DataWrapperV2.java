/*
 * A bean with one data member, reached through a getter and setter pair.
 */
package com.abc.unic;

/**
 * The erase server's answer: {"data": {...}}.
 */
public class DataWrapperV2 {
    private H5ImageBeanV2 data;

    public H5ImageBeanV2 getData() {
        return data;
    }

    public void setData(H5ImageBeanV2 data) {
        this.data = data;
    }
}
