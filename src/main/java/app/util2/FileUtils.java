/*
 * Static helpers that copy one asset or a whole asset tree into a directory, read a file or asset
 * into a string, and write a string to a file. copyAssetDir recurses through asset listings and
 * calls copyAsset for each leaf, combining their results into one boolean. Failures are printed
 * and turned into false or a message string, except in readFileToString, which throws.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;

import lib.common.app.config.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {
    public static final int MODE_DEFAULT = 0;

    public static boolean copyAsset(Context context, String filename, boolean overwrite, String fromPath, String toPath) {

        AssetManager assetManager = context.getAssets();

        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(new File(fromPath, filename).getPath());
            String newFileName = new File(toPath, filename).getPath();
            // An existing target with overwrite off counts as success and is left untouched.
            if (new File(newFileName).exists() && !overwrite) {
                in.close();
                return true;
            }
            AppConfig.log("copyFile", "filename--" + filename+ "--overwrite--" + overwrite);

            out = new FileOutputStream(newFileName);

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();


            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //copy assets目录下文件到相应文件夹
    public static boolean copyAssetDir(Context context, String filename, boolean overwrite, String fromPath, String toPath) {
        AssetManager assetManager = context.getAssets();
        String[] files;
        boolean copied = true;
        try {
            // An empty listing is taken to mean the asset path is a file.
            files = assetManager.list(new File(fromPath, filename).getPath());
            if (files.length == 0) {//如果是文件
                // A failed file copy makes this method, and the directories above it, return false.
                copied = copyAsset(context, filename, overwrite, fromPath, toPath);
            } else {//如果是目录
                File file = new File(toPath, filename);
                if (!file.exists()) {//如果文件夹不存在，则创建新的文件夹
                    file.mkdirs();
                }
                for (int i = 0; i < files.length; i++) {
                    // Child paths stay relative to fromPath and toPath, so "fonts" with entry
                    // "a.ttf" recurses on "fonts/a.ttf". The &= still runs the copy after a
                    // failure, so every entry is tried.
                    copied &= copyAssetDir(context, new File(filename, files[i]).getPath(), overwrite, fromPath, toPath);
                }
            }
            return copied;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String readFileToString(String path) throws IOException {

        StringBuffer text = new StringBuffer();

        BufferedReader reader = null;

        try {
            FileInputStream fis = new FileInputStream(path);

            reader = new BufferedReader(new InputStreamReader(fis));

            String line = null;

            // readLine strips the terminator and each line, the last included, gets "\r\n", so
            // "a\nb" reads as "a\r\nb\r\n". Bytes are decoded with the platform default charset.
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append("\r\n");
            }

            return text.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }


    public static String readAssetToString(Context context, String fileName) {
        try {
            InputStream input = context.getAssets().open(fileName);
            byte[] data = new byte[input.available()];
            input.read(data);
            input.close();
            return new String(data, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get this message text, not null, when the asset cannot be read.
            return "读取错误，请检查文件是否存在";
        }
    }


    public static void writeStringToFile(String path, String content) {
        try {
            //创建文本文件
            FileOutputStream fos = new FileOutputStream(path);
            // getBytes uses the platform default charset, and an existing file at path is
            // truncated.
            byte[] contentBytes = content.getBytes();
            fos.write(contentBytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
