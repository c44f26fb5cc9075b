/*
 * A lazily created singleton, guarded by synchronized, that holds a shared DemoIds instance in a
 * public, reassignable field.
 */
package com.tool.linux.cmd.util;

public class DemoManger {

    private static DemoManger instance;

    public static synchronized DemoManger getInstance() {
        if (instance == null) {
            instance = new DemoManger();
        }
        return instance;
    }

    public DemoIds currentDemoIds = new DemoIds();
}
