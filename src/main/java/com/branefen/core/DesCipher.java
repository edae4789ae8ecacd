package com.branefen.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    public static final String DES_KEY = "YOUR_DES_KEY";

    public static String dataKey0 = "xxxx0";
    public static String dataKey1 = "xxxx1";
    public static String dataKey2 = "xxxx2";
    public static String dataKey3 = "xxxx3";
    public static String dataKey4 = "xxxx4";
    public static String dataKey5 = "xxxx5";

    public static String showPayKey = "isShowPay";

    public static String encrypt(String content){
        try{
            // Create a DESKeySpec from our master key string
            DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(
                    DES_KEY.getBytes("UTF8"));

            // Create a SecretKeyFactory instance
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");

            // Generate a symmetric key (to be used to
            // encrypt/decrypt the data)
            SecretKey key = keyFactory
                    .generateSecret(keySpec);

            Cipher desCipher = Cipher
                    .getInstance("DES");

            // Initialize the cipher for encryption
            desCipher.init(Cipher.ENCRYPT_MODE, key);

            // Encrypt
            byte[] encrypted = desCipher
                    .doFinal(content.getBytes("UTF8"));

            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e){
            ErrorLogger.log(e);
            return content;
        }
    }

    public static String decrypt(String content) {
        try{
            // Initialize the SecretKeyFactory
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            // Initialize the DESKeySpec
            DESKeySpec keySpec = new DESKeySpec(
                    DES_KEY.getBytes("UTF8"));
            // Generate the secret key, same as the key used in encrypt.
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] encrypedPwdBytes = Base64.decode(content,
                    Base64.DEFAULT);
            // decrypt the encryptedPwdBytes bytes using DES
            // 创建和初始化密码对象，用于解密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密钥初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedPwdBytes = cipher
                    .doFinal(encrypedPwdBytes);

            return new String(decryptedPwdBytes);
        } catch (Exception e){
            return content;
        }
    }

}
