package com.cyvira.common.util;

/**
 * Facts about the running Java process.
 */
public final class RuntimeUtil {

    private RuntimeUtil() {
    }

    /**
     * The operating system's id of this process.
     */
    public static Integer getProcessId() {
        // ProcessHandle needs Java 9 or later; the long pid is narrowed to int.
        return Integer.valueOf((int) ProcessHandle.current().pid());
    }
}
