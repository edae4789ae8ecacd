/*
 * Gives simple file helpers: it picks a storage directory, writes a whole string to a path, and
 * reads a whole file back as a single string.
 */
package com.branefen.core

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object FileStorage {

    
    /**
     * A null context gives null. The app-specific external directory is used only when it exists
     * and the storage state is mounted; otherwise the internal files directory is returned.
     */
    fun getStorageDir(context: Context?): File? {
        if (context == null) return null
        val externalDir = context.getExternalFilesDir(null)
        return if (externalDir != null && android.os.Environment.MEDIA_MOUNTED == android.os.Environment.getExternalStorageState()) {
            externalDir
        } else {
            context.filesDir
        }
    }

    
    /**
     * Replaces any existing content at the path. An IOException is swallowed after the writer is
     * closed, so the caller cannot tell whether the write succeeded.
     */
    fun writeFile(filePath: String, content: String) {
        var writer: FileWriter? = null
        try {
            writer = FileWriter(filePath)
            writer.write(content)
            writer.close()
        } catch (e: IOException) {
            if (writer != null) {
                try {
                    writer.close()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    
    /**
     * Lines are joined without separators, so a file holding "a", a newline and "b" reads back as
     * "ab". A missing file or any read error gives null, and only errors other than a missing file
     * are logged.
     */
    fun readFile(filePath: String): String? {
        var fileReader: FileReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            fileReader = FileReader(filePath)
            bufferedReader = BufferedReader(fileReader)
            var line: String? = bufferedReader.readLine()
            var result = ""
            while (line != null) {
                result += line
                line = bufferedReader.readLine()
            }
            return result
        } catch (e: FileNotFoundException) {
            return null
        } catch (e: IOException) {
            ErrorLogger.log(e)
            return null
        } catch (e: Exception) {
            ErrorLogger.log(e)
        } finally {
            IoUtils.close(fileReader)
            IoUtils.close(bufferedReader)
        }
        // Reached only after the catch of a general Exception, which logs it and falls through to
        // here.
        return null
    }
}
