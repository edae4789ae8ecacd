/*
 * Keeps one JSON config file in its own directory: the constructor runs the onInitialize hook,
 * makes sure the directory exists and fixes configFile, and then readConfig and writeConfig load
 * and replace the whole file as text. The protected writer field is shared with subclasses, so
 * closeWriter can release any stream they opened. Helpers delete directory trees and hash strings
 * to hex MD5. One static SerialExecutor queues background tasks so they run one at a time.
 * Subclasses supply saveCurrentSticker and removeSticker.
 */
package com.branefen.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for a JSON config file kept inside its own directory.
 * */
public abstract class ConfigStore {

    public static final String PREFS_NAME = "sp_loaded";
    public static final String KEY_LOADED = "key_loaded";
    /**
     * Compared with the int stored under KEY_LOADED in the PREFS_NAME preferences; a subclass can
     * wipe its data when the two differ.
     */
    protected static final int LOADED_VERSION = 20190709;
    /**
     * 8 * 1024 * 1024 = 8,388,608 characters or bytes of buffer for each reader and writer opened
     * here and in subclasses.
     */
    protected static final int BUFFER_SIZE = 1024 * 1024 * 8;
    /**
     * Shared by every store in the process, so tasks from all instances run one after another.
     */
    public static final Executor EXECUTOR = new SerialExecutor();
    protected Context context;
    protected File directory;
    protected File configFile;
    /**
     * Assigned by whichever write is in progress and nulled by closeWriter, so a finally block can
     * close the stream even after a failed write.
     */
    protected Writer writer;
    private String fileName;

    public ConfigStore(Context context, File directory, String fileName) {
        this.context = context;
        try {
            // Runs before directory and fileName are assigned and before any subclass field
            // initialisers, so overrides must use the parameters; anything they throw is swallowed
            // and construction carries on.
            onInitialize(context,directory);
        }catch (Exception e){}

        this.fileName = fileName;
        this.directory = directory;
        // Because this check comes after the hook, the hook may delete the directory and it is
        // recreated here.
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
        configFile = new File(directory, fileName);
    }

    protected void onInitialize(Context context, File directory){

    }

    /**
     * Returns the whole file decoded with the platform default charset, or null when the file is
     * missing or unreadable; the exception is logged.
     */
    public String readConfig() {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(configFile), BUFFER_SIZE);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            while (true) {
                int r = is.read(bytes);
                if (r == -1) break;
                buffer.write(bytes, 0, r);
            }
            return buffer.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public void writeConfig(String content) {
        try {
            // Parsed only as a check: content that is not a JSON object throws JSONException
            // before the file is opened, so the old file stays intact.
            new JSONObject(content);
            // append=false empties the file as soon as it is opened.
            writer = new BufferedWriter(new FileWriter(configFile, false), BUFFER_SIZE);
            writer.write(content);
            writer.close();
            writer = null;
        } catch (IOException e) {
            ErrorLogger.log(e);
            Log.e("tag","c1");
        } catch (JSONException e) {
            ErrorLogger.log(e);
            Log.e("tag","c2");
        } finally {
            // Covers the case where write or close threw while writer was still set.
            closeWriter();
        }
    }

    /** Closes and forgets an open writer; a failing close is logged. */
    protected void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
            writer = null;
        }
    }

    public String getFileName(){
        return fileName;
    }

    /**
     * Deletes only the subdirectories of the given path; plain files at its top level are kept,
     * and a path that is not a directory is ignored.
     */
    protected void clearSubdirs(String directory) {
        File file = new File(directory);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursive(files[i]);
                }
            }
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; failed deletes are not
     * reported.
     */
    protected void deleteRecursive(File file) {
        if (!file.exists()) return;
        if (file.isFile()) {
            file.delete();
            return;
        }
        for (File c : file.listFiles()) {
            deleteRecursive(c);
        }
        file.delete();
    }

    /**
     * Removes the store directory itself as well, config file included.
     */
    public void clearDirectory() {
        if (directory.exists()) {
            deleteRecursive(directory);
        }
    }

    /**
     * Lower-case hex MD5 of the string's default-charset bytes, 32 characters long; if MD5 is
     * unavailable, the decimal String.hashCode is returned instead.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(string.hashCode());
        }
        return toHex(hash);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, j = bytes.length; i < j; i++) {
            // Masking maps a negative byte into 0..255, so -1 becomes 255, shown as "ff";
            // one-digit values get padded, so 0x0A gives "0a".
            int b = 0xFF & bytes[i];
            String c = Integer.toHexString(b);
            if (c.length() == 1) sb.append('0');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Runs submitted tasks strictly one at a time, each on TaskExecutor's executor, in the order
     * they were submitted.
     */
    static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        private SerialExecutor() {}

        @Override
        public synchronized void execute(final Runnable r) {
            // The wrapper calls scheduleNext in a finally, so a task that throws still starts the
            // next one.
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Only an idle executor starts work here; otherwise the running task's finally picks
            // this one up.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // active becomes null when the queue is empty, which marks the executor idle for the
            // next execute; both methods lock the executor, keeping active and tasks consistent
            // across threads.
            if ((active = tasks.poll()) != null) {
                TaskExecutor.getExecutor().execute(active);
            }
        }
    }

    public abstract void saveCurrentSticker();

    protected abstract void removeSticker();
}
