/*
 * Lists files from the external MediaStore Files table as FileBean entries. getInstance stores a
 * ContentResolver in a static field on its first call, and both queries use it. Each query fetches
 * every row with no selection and filters in Java by FileUtil.getFileType and
 * FileUtil.isValidFile, skipping paths that have no parent. Each kept row becomes a FileBean with
 * its name, formatted size and parent folder. An object made with the public constructor before
 * getInstance has run has no resolver, so its queries fail inside the try and return an empty
 * list.
 */
package com.rendarix.animal.photo.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.rendarix.animal.photo.entity.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库查询
 */
public class MediaQuery {

    /**
     * volatile makes the double-checked locking in getInstance work: another thread that reads a
     * non-null value also sees a fully built object.
     */
    private static volatile MediaQuery instance;
    private static ContentResolver resolver;
    /**
     * Guards only the first creation in getInstance; after that, calls do not lock.
     */
    private static Object lock = new Object();

    public MediaQuery() {

    }

    /**
     * 获取单例引用类（自动）
     */
    public static MediaQuery getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The resolver is set first: a caller that sees the instance also sees it.
                    resolver = context.getContentResolver();
                    instance = new MediaQuery();
                }
            }
        }
        return instance;
    }

    /**
     * 查询指定类型的文件
     */
    public List<FileBean> queryFilesByType(int type) {
        List<FileBean> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No selection, arguments or sort order are given, so every row of the external volume
            // is read and the filtering happens in the loop.
            cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.SIZE,
                    },
                    null, // selection,指定查询条件
                    null, // selectionArgs,对应于selection语句中占位符的值
                    null
            );
            // If a column is missing, getColumnIndex returns -1 and reading it throws, which ends
            // the scan in the catch below.
            int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(pathIndex);
                int fileType = FileUtil.getFileType(filePath);
                if (fileType != type)
                    continue;
                Log.i("8899", "path: " + filePath);
                Log.i("8899", "getFilesByType: " + type);
                Log.i("8899", "getFilesByType: " + FileUtil.getFileType(filePath));
                if (!FileUtil.isValidFile(filePath)) {
                    continue;
                }
                // The size is read only for rows whose path has passed the type and validity
                // checks.
                long fileSize = cursor.getLong(sizeIndex);
                File parentFile = new File(filePath).getParentFile();
                // A path with no parent folder, such as a bare name, is skipped.
                if (parentFile == null) continue;
                String fatherPath = parentFile.getAbsolutePath();
                FileBean fileBean = new FileBean(filePath, FileUtil.getFileName(filePath));
                fileBean.setSize(FileUtil.formatSize(fileSize));
                fileBean.setDir(fatherPath);
                files.add(fileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return files;
    }

    /**
     * 查询指定类型的文件
     */
    public List<FileBean> queryFilteredFiles(int type) {
        List<FileBean> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.SIZE,
                    },
                    null, // selection,指定查询条件
                    null, // selectionArgs,对应于selection语句中占位符的值
                    null
            );
            int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(pathIndex);
                // For example, a path whose type is 2 is kept when type is 2 or 6 and dropped when
                // type is 3. A negative type is dropped even when type is 6.
                int fileType = FileUtil.getFileType(filePath);
                if (type == 6 ? fileType < 0 : fileType != type) // 6 = 全部: every document
                    continue;
                if (!FileUtil.isValidFile(filePath)) {
                    continue;
                }
                long fileSize = cursor.getLong(sizeIndex);
                File parentFile = new File(filePath).getParentFile();
                if (parentFile == null) continue;
                String fatherPath = parentFile.getAbsolutePath();
                FileBean fileBean = new FileBean(filePath, FileUtil.getFileName(filePath));
                fileBean.setSize(FileUtil.formatSize(fileSize));
                fileBean.setDir(fatherPath);
                files.add(fileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return files;
    }

}
