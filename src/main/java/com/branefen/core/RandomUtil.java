package com.branefen.core;

import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /** A number from lo (inclusive) to hi (exclusive). */
    public static int nextInt(int lo, int hi) {
        return lo + RANDOM.nextInt(hi - lo);
    }

    /** A number from 0 (inclusive) to n (exclusive). */
    public static int nextInt(int n) {
        return RANDOM.nextInt(n);
    }
}
