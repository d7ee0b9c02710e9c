/*
 * Stand-in for the native AndUn7z library (hzy3774/AndroidUn7zip, libun7z.so), which Maven Central
 * does not serve. It does the same job in Java: the 7z archive is read with Apache commons-compress
 * (LZMA/LZMA2 through org.tukaani:xz) and every entry is written below the output folder.
 */
package com.hu.andun7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndUn7z {

    /**
     * Extracts the 7z archive found at assetPath in the app's assets into outPath. Returns false when
     * the asset is missing or the archive cannot be read or written.
     */
    public static boolean extractAssets(Context context, String assetPath, String outPath) {
        try (InputStream in = context.getAssets().open(assetPath);
             SevenZFile archive = new SevenZFile(new SeekableInMemoryByteChannel(IOUtils.toByteArray(in)))) {
            return extract(archive, outPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean extract(SevenZFile archive, String outPath) throws IOException {
        File outDir = new File(outPath);
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            return false;
        }
        String root = outDir.getCanonicalPath() + File.separator;
        SevenZArchiveEntry entry;
        while ((entry = archive.getNextEntry()) != null) {
            File target = new File(outDir, entry.getName());
            if (!target.getCanonicalPath().startsWith(root)) {
                throw new IOException("entry outside the output folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = archive.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return true;
    }
}
