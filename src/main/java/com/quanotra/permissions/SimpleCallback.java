package com.quanotra.permissions;

/**
 * Simple Callback that just returns if the permission is granted or not.
 */
public interface SimpleCallback {
    /**
     * There is no forever-denied flag; use SmartCallback where that matters.
     */
    void result(boolean granted);
}
