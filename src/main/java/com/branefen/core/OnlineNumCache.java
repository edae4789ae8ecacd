package com.branefen.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The "players online" number last shown for each game, kept for the life of the process.
 */
public class OnlineNumCache {
    private static final Map<String, Integer> NUMBERS = new HashMap<>();

    public static synchronized int get(String gameId, int defValue) {
        Integer number = NUMBERS.get(gameId);
        return number == null ? defValue : number;
    }

    public static synchronized void put(String gameId, int number) {
        NUMBERS.put(gameId, number);
    }
}
