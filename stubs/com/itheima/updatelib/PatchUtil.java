// Replacement for the native bsdiff patch library the update code calls (not served by any registry): applies a
// bsdiff patch by handing on to jbsdiff (io.sigpipe:jbsdiff).
package com.itheima.updatelib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

public class PatchUtil {

    /** Writes newPath from oldPath and the bsdiff patch at patchPath; returns 0 on success, -1 on failure. */
    public static int patch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = read(new File(oldPath));
            byte[] patch = read(new File(patchPath));
            try (OutputStream out = new FileOutputStream(newPath)) {
                Patch.patch(old, patch, out);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static byte[] read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }
}
