// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

    /**
     * Writes bytes to &lt;disk cache dir&gt;/dir/name (see SdCardUtils), creating the folders.
     */
    public static void writeFileToPackage(String dir, String name, byte[] bytes) {
        File file = new File(createDir(SdCardUtils.getDiskCacheDir(), dir), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            LogUtils.e("FileUtil", "写入%s失败:%s", file, e);
        }
    }

    /**
     * The file's text (UTF-8), or null when it does not exist or can't be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates parent/name (with missing folders) and returns it.
     */
    public static File createDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    /**
     * The entries of the folder at path.
     */
    public static List<File> listPathFiles(String path) {
        return Arrays.asList(new File(path).listFiles());
    }
}
