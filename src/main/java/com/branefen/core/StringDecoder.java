/*
 * Decodes text stored as pairs of capital letters into a string, using a fixed seed and a rolling
 * XOR key.
 */
package com.branefen.core;

public class StringDecoder {

    private static int MULTIPLIER = 52845;
    private static int INCREMENET = 22719;

    public static String decode(String encoded)
    {
        return decodeWithSeed(encoded, 116677);
    }
    
    private static String decodeWithSeed(String encoded, int SEED)
    {
        StringBuffer sb = new StringBuffer();
        int key = SEED;
        for (int i = 0; i < encoded.length() / 2; i++)
        {
            // Each pair is a base-26 number with A as 0, so BA gives 26 and AB gives 1. An odd
            // trailing letter is dropped.
            sb.append((char)((encoded.charAt(2 * i) - 65) * 26 + (encoded.charAt(2 * i + 1) - 65)));
        }
        encoded = sb.toString();
        sb = new StringBuffer();
        for (int i = 0; i < encoded.length(); i++)
        {
            sb.append((char)(((int)encoded.charAt(i)) ^ (key >> 8)));
            // The key advances from the signed low byte of the pre-XOR char and wraps on int
            // overflow. Each output char therefore depends on every char before it.
            key = (((byte)encoded.charAt(i)) + key) * MULTIPLIER + INCREMENET;
        }
        return sb.toString();
    }
}
