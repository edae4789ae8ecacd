/*
 * Process-wide static flags, a size value and a path, shared without any instance.
 */
package com.branefen.core;

public class AppState {
    public static boolean ready;
    public static boolean enabled;
    public static int maxSize;

    public static String lastPath;
}
