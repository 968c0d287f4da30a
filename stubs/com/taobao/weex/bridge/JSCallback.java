// Stand-in for the weex JS callback: invoke answers once, invokeAndKeepAlive leaves the callback open.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
