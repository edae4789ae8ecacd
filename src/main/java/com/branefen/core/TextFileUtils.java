/*
 * Text helpers: a blankness test that also treats the word null as empty, and a writer that
 * appends to a file.
 */
package com.branefen.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextFileUtils {

    public static boolean isEmptyOrNull(CharSequence cs) {
        String csReal = "";
        if (!TextUtils.isEmpty(cs)) {
            csReal = cs.toString().trim();
        }
        // After trimming, null, empty, whitespace-only, and null in any letter case such as NULL
        // all return true.
        return TextUtils.isEmpty(csReal) || csReal.equalsIgnoreCase("null");
    }

    public static void writeStringToFile(File file, String str){
        FileOutputStream out = null;
        try{
            // Opens in append mode and encodes with the platform default charset. Any error is
            // logged, not thrown.
            out = new FileOutputStream(file,true);
            out.write(str.getBytes());
            out.flush();
        }catch(Throwable e){
            ErrorLogger.log(e);
        }finally{
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
