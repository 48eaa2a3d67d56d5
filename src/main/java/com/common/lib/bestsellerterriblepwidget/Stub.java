package com.common.lib.bestsellerterriblepwidget;

public class Stub {
    // Always throws a NullPointerException.
    public void perform() {
        // Throwing a null reference makes the JVM raise NullPointerException instead.
        throw null;
    }
}
