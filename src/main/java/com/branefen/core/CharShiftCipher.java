/*
 * Shifts each character by the key character at the same position modulo the key length, and
 * decrypt subtracts the same shifts, so decrypting an encrypted string with the same non-empty key
 * returns the original.
 */
package com.branefen.core;

public class CharShiftCipher {
    /**
     * key比原文小,重复循环拿key的每一个字符做运算
     */
    public static String encrypt(String plainText, String key)
    {
        char[] k = key.toCharArray(); // 获取字符数组
        int lenk = k.length; // 获取字符数组长度
        char[] p = plainText.toCharArray(); // 将明文转换成字符数组
        int lenp = p.length; // 获取明文字符数组的长度
        for(int i=0; i<lenp; i++)
        {
            // Char arithmetic wraps modulo 65536, which is why subtraction recovers the text
            // exactly: 'a' (97) plus 'b' (98) gives 195, and 195 minus 98 gives 97. An empty key
            // makes i%lenk divide by zero when the text is non-empty.
            p[i] = (char)(p[i]+k[i%lenk]); // 明文和密钥相加 p[i]+k[i%lenk]
        }
        return new String(p);
    }

    public static String decrypt(String encrypt, String key)
    {
        char[] k = key.toCharArray(); // 获取字符数组
        int lenk = k.length; // 获取字符数组长度
        char[] p = encrypt.toCharArray(); // 将密文转换成字符数组
        int lenp = p.length; // 获取密文字符数组的长度
        for(int i=0; i<lenp; i++)
        {
            p[i] = (char)(p[i]-k[i%lenk]); // 密文和密钥相减 p[i]-k[i%lenk]
        }
        return new String(p);
    }

    /**
     * Prints the encrypted form and then the decrypted round trip of a sample string that serves
     * as its own key.
     */
    public static void runDemo(String[] args)
    {
        String plainText = "com.example.sample.app;com.example.sample.app";
        String keyword = "com.example.sample.app;com.example.sample.app";

        String encrypt = encrypt(plainText, keyword);
        System.out.println(encrypt);

        String decrypt = decrypt(encrypt, keyword);
        System.out.println(decrypt);
    }

}
