package com.brirevan.data.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩与解压
 */
public class ZipUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * 把各文件（目录连同其内容）压缩为 zipFilePath
     */
    public static boolean zipFiles(Collection<File> files, String zipFilePath) throws IOException {
        if (files == null || zipFilePath == null) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFilePath)));
            for (File file : files) {
                if (!zipFile(file, "", zos)) {
                    return false;
                }
            }
            return true;
        } finally {
            CloseUtils.closeIO(zos);
        }
    }

    private static boolean zipFile(File file, String rootPath, ZipOutputStream zos) throws IOException {
        if (file == null || !file.exists()) {
            return false;
        }
        String name = rootPath + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
            } else {
                for (File child : children) {
                    if (!zipFile(child, name + "/", zos)) {
                        return false;
                    }
                }
            }
            return true;
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            zos.putNextEntry(new ZipEntry(name));
            copy(in, zos);
            zos.closeEntry();
        } finally {
            CloseUtils.closeIO(in);
        }
        return true;
    }

    /**
     * 解压到 destDirPath；条目路径越出目标目录时失败
     */
    public static boolean unzipFile(String zipFilePath, String destDirPath) throws IOException {
        File destDir = FileUtils.getFileByPath(destDirPath);
        File zipFile = FileUtils.getFileByPath(zipFilePath);
        if (zipFile == null || !zipFile.isFile() || !FileUtils.createOrExistsDir(destDir)) {
            return false;
        }
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!FileUtils.createOrExistsDir(out)) {
                        return false;
                    }
                    continue;
                }
                if (!FileUtils.createOrExistsFile(out)) {
                    return false;
                }
                OutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(out));
                    copy(zis, os);
                } finally {
                    CloseUtils.closeIO(os);
                }
            }
            return true;
        } finally {
            CloseUtils.closeIO(zis);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
