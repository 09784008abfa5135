/*
 * Writes a collection of files into one flat zip archive, streaming each through a shared 8 KB
 * buffer.
 */
package com.renvavo.tools_family.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Packs the files into zipFile, each under its own name at the top of the archive. An existing
     * zipFile is replaced.
     */
    public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
        // try-with-resources closes every stream even on failure, but a zipFile already created
        // stays on disk partly written.
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Only the bare name is kept, so two files of the same name from different folders
                // clash, and ZipOutputStream throws a ZipException for the duplicate entry.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    // read returns the count actually filled, such as 500 on the second pass over
                    // an 8692-byte file, so only that many bytes are written.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
