/*
 * Small file helpers: one builds a Uri to hand a file to another app, one appends an InputStream's
 * bytes to the end of a file, and one replaces a file's contents with a string. I/O failures go to
 * ErrorLogger and are not rethrown, so callers get no signal that a write failed.
 */
package com.branefen.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {
    public static Uri getUriForFile(Context context, File file, Intent intent) {
        Uri uri = null;
        // Above API 23, the file is exposed through the FileProvider authority and the intent gets
        // read and write grants. The file must lie under a path that the provider's configuration
        // covers, or getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT > 23) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, "com.mirino.collagemaker.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static void appendStream(InputStream is, File targetFile, long bufferSize) {
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try{
            int bytesRead;
            byte[] buffer = new byte[2048];
            raf = new RandomAccessFile(targetFile.getAbsolutePath(),"rwd");
            fc = raf.getChannel();
            // Appending starts at the current length. Mapping READ_WRITE past the end of the file
            // grows the file to start + bufferSize bytes.
            long start = targetFile.length();
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_WRITE,start,bufferSize);
            raf.seek(start);
            // Each chunk goes through the file and is also copied into the mapped region at the
            // same offsets.
            while ((bytesRead=is.read(buffer))!=-1){
                raf .write(buffer,0,bytesRead);
                mbb.put(buffer, 0, bytesRead);
            }

        }catch (IOException ex){
            // reported; the resources are closed below
            ErrorLogger.log(ex);
        }finally {
            // The input stream is closed here as well, so the caller hands its ownership to this
            // method.
            if(is != null){
                try {
                    is.close();
                }catch (IOException ex) {
                    ErrorLogger.log(ex);
                }
            }
            if(fc != null){
                try {
                    fc.close();
                }catch (IOException ex) {
                    ErrorLogger.log(ex);
                }
            }

            if(raf != null){
                try {
                    raf.close();
                }catch (IOException ex) {
                    ErrorLogger.log(ex);
                }
            }
        }
    }

    public static void writeStringToFile(String data, File file) {
        FileWriter writer = null;
        try {
            // FileWriter truncates an existing file and encodes with the platform default charset.
            writer = new FileWriter(file);
            writer.write(data);
        } catch (IOException ex) {
            ErrorLogger.log(ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ErrorLogger.log(ex);
                }
            }
        }
    }
}
