/*
 * A callback interface with one method that takes no arguments and returns nothing.
 */
package com.tool.linux.cmd.util;

public interface BaseCallBack {
    void call();
}
