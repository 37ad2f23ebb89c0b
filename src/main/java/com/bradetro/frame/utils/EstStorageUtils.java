/*
 * Resolves storage locations for the app: file and directory paths are built first under the app's
 * external files directory when external storage is mounted, then under the internal files
 * directory, and each candidate is probed by actually creating it. The obtain methods rely on
 * checkValidFilePath and checkValidDirPath, which have side effects: they create missing
 * directories, and the file check creates and then deletes a test file. Other helpers report mount
 * state, free space through StatFs, and the system and package-named public roots. No state is
 * shared beyond the log tag.
 */
package com.bradetro.frame.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 动态储存存储区域
 */
public class EstStorageUtils {
    private static final String TAG = "StorageUtils";

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        // True only for a read-write mount, so a read-only card counts as unavailable here.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Unlike isExternalStorageWritable, a read-only mount is also accepted.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isExternalStorageWritable; this is the one the obtain methods and free-space
     * helpers use to gate the external branch.
     */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getFilesAuthority777(Context context, File file) {
        // 修改文件权限; the path is one argument, so a space in it does not split it.
        String[] chmod = {"chmod", "777", file.getAbsolutePath()};
        Runtime runtime = Runtime.getRuntime();
        try {
            // chmod is waited for before the file is returned, then the process is released.
            Process process = runtime.exec(chmod);
            try {
                // The exit status is not read, so the same File is returned whether or not chmod
                // took effect.
                process.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            } finally {
                process.destroy();
            }
        } catch (IOException e) {
            // A failure to start the process is only printed; the file is still returned.
            e.printStackTrace();
        }
        return file;
    }

    public static File getPrivateFile(Context context, String name) {
        // Nothing is created or checked, so the returned file need not exist.
        return new File(context.getFilesDir(), name);
    }

    /**
     * /data/data/com.xxx.xxx目录
     */
    public static File getDataDataDir(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE);
    }

    public static String obtainFilePath(Context context, String fileDir, String fileName) {
        String filePath = "";
        // Null is normalized to "" so both branches below always get a string.
        if (fileDir == null) fileDir = "";
        /**
         *   getExternalFilesDir   /storage/emulated/0/Android/data/<包名>/files
         */
        if (hasExternalStorage() && context.getExternalFilesDir(fileDir) != null) {//不是没有,或不可用
            filePath = EstFileUtil.newPathBuild(context.getExternalFilesDir(fileDir).getPath()).append(fileName).toPath();
            if (checkValidFilePath(filePath)) {//可用
                return filePath;
            }
        }
        /**
         *   getFilesDir
         */
        if (context.getFilesDir() != null) {//不是没有
            // getFilesDir takes no subdirectory, so fileDir is appended here before fileName.
            filePath = EstFileUtil.newPathBuild(context.getFilesDir().getPath()).append(fileDir).append(fileName).toPath();
            if (checkValidFilePath(filePath)) {
                return filePath;
            }
        }
        // When both probes fail this is the last candidate built, the unvalidated internal path,
        // or "" if getFilesDir was null.
        return filePath;
    }

    public static String obtainDirPath(Context context, String fileDir) {
        String filePath = "";
        if (fileDir == null) fileDir = "";
        /**
         *   getExternalFilesDir   /storage/emulated/0/Android/data/<包名>/files
         */
        if (hasExternalStorage() && context.getExternalFilesDir(fileDir) != null) {//不是没有,或不可用
            // Same two-step fallback as obtainFilePath, but the directory itself is probed with
            // checkValidDirPath.
            filePath = EstFileUtil.newPathBuild(context.getExternalFilesDir(fileDir).getPath()).toPath();
            if (checkValidDirPath(filePath)) {//可用
                return filePath;
            }
        }
        /**
         *   getFilesDir
         */
        if (context.getFilesDir() != null) {//不是没有
            filePath = EstFileUtil.newPathBuild(context.getFilesDir().getPath()).append(fileDir).toPath();
            if (checkValidDirPath(filePath)) {
                return filePath;
            }
        }
        return filePath;
    }

    public static String obtainDirectDirPath(Context context, String filePath) {
        if (filePath == null) filePath = "";
        // Only the mount state is checked; the given path is not required to lie on external
        // storage.
        if (hasExternalStorage()) {//不是没有,或不可用
            filePath = EstFileUtil.newPathBuild(filePath).toPath();
            if (checkValidDirPath(filePath)) {//可用
                return filePath;
            }
        }
        // "" signals that the path could not be validated or no storage was mounted.
        return "";
    }

    public static boolean checkValidFilePath(String filePath) {
        try {
            File file = new File(filePath);
            // An existing file is accepted without checking that it is writable.
            if (file.exists()) {
                return true;
            }
            // A bare name has no parent, so this throws NullPointerException, caught below as
            // false.
            file.getParentFile().mkdirs();
            // createNewFile returns false if the file appeared meanwhile, which falls through to
            // false.
            if (file.createNewFile()) {
                //删除测试文件,比较复杂 直接删除吧
                file.delete();
                return true;
            }
        } catch (NullPointerException | IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return false;
    }

    public static boolean checkValidDirPath(String dirPath) {
        try {
            File file = new File(dirPath);
            if (file.isDirectory() && file.exists()) {
                return true;
            }
            // An existing directory was handled above, so false here means creation failed or a
            // plain file has that name.
            if (file.mkdirs()) {
                return true;
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage());
        }

        return false;
    }

    //获取SD卡路径
    public static String getSDCardPath() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        // The trailing separator makes getFreeBytes' prefix test match only paths inside this
        // directory.
        return sdCardDir.getAbsolutePath() + File.separator;
    }

    //获取SD卡的可用空间大小，返回字节
    public static long getSDCardAllSize() {
        if (hasExternalStorage()) {
            StatFs stat = new StatFs(getSDCardPath());
            // Four blocks are subtracted; for example 1000 free blocks of 4096 bytes give 996 *
            // 4096 = 4,079,616 bytes.
            long count = stat.getAvailableBlocks() - 4;

            // Despite the method name, this is the available size, not the total.
            return count * stat.getBlockSize();
        } else {
            return 0;
        }
    }

    /**
     * 获取路径所在存储的可用空间大小，返回字节
     */
    public static long getFreeBytes(String filePath) {
        // 如果是sd卡的下的路径，则获取sd卡可用容量
        if (filePath.startsWith(getSDCardPath())) {
            // Any path outside the SD root is measured against the data partition; filePath must
            // not be null.
            filePath = getSDCardPath();
        } else {// 如果是内部存储的路径，则获取内存存储的可用容量
            filePath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs stat = new StatFs(filePath);
        long count = stat.getAvailableBlocks() - 4;
        // With fewer than four free blocks the count, and so the result, is negative.
        long availableBlocks = stat.getBlockSize() * count;
        return availableBlocks;
    }

    /**
     * 获取系统存储路径 /system
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /**
     * 获取外部存储根目录下以包名（去掉点）命名的目录，外部存储不可写时返回内部files目录
     */
    public static String getPublicRootDir(Context context) {
        String path = "";
        if (isExternalStorageWritable()) {
            String packageName = context.getPackageName();
            // The dot is escaped because split takes a regular expression.
            String[] temp = packageName.split("\\.");
            String relativePathName = "";
            for (int i = 0; i < temp.length; i++) {
                // Dots are dropped, so "com.bradetro.app" becomes "comblueapp" under the external
                // storage root.
                relativePathName = relativePathName + temp[i];
            }
            // The mkdirs result is ignored, so the path is returned even if it could not be
            // created.
            path = Environment.getExternalStorageDirectory() + File.separator + relativePathName;
            File file_path = new File(path);
            if (!file_path.exists()) {
                file_path.mkdirs();
            }
        } else {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

}
