/*
 * Static stream, text and file helpers: closing without errors, reading a whole stream or a fixed
 * slice into bytes, decoding or encoding text with UTF-8 as the fallback, copying one stream into
 * another, and deleting a file tree recursively. The read, write and copy helpers never close the
 * streams passed in, so the caller keeps ownership and should close them, for example with
 * closeQuietly in a finally block.
 */
package com.ixtavik.boost.cleaner.antivirus.utils;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * IO 相关方法
 */
public class IOUtil {

    private IOUtil() {

    }

    /**
     * Closes the resource only if it is non-null and swallows any Throwable, so it can sit in a
     * finally block without replacing an exception already in flight.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Same null check and swallowed Throwable, applied to a database Cursor.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Reads until end of stream in 1024-byte chunks and returns everything read; an empty stream
     * gives an empty array. Only the in-memory buffer is closed here, and the input stays open.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int bytes_read;
            byte[] bytes_tmp = new byte[1024];
            while ((bytes_read = in.read(bytes_tmp)) != -1) {
                byteArrayOutputStream.write(bytes_tmp, 0, bytes_read);
            }

            return byteArrayOutputStream.toByteArray();
        } finally {
            closeQuietly(byteArrayOutputStream);
        }
    }

    /**
     * Skips skip bytes, then returns exactly size bytes read one at a time. The skip loop repeats
     * because skip may move fewer bytes than asked: asking for 10 and getting 4 then 6 takes
     * leftSkip from 10 to 6 to 0. If skip returns 0 or less, the loop stops and reading starts
     * wherever the stream stands. A negative size fails when the array is created, and a size of 0
     * returns an empty array.
     */
    public static byte[] readBytes(InputStream is, long skip, int size) throws IOException {
        if (skip > 0) {
            for (long leftSkip = skip; leftSkip > 0; ) {
                long skipLast = is.skip(leftSkip);
                if (skipLast <= 0) {
                    break;
                }
                leftSkip -= skipLast;
            }
        }
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            int b = is.read();
            // The stream ended before size bytes: -1 is not a byte.
            if (b == -1) {
                throw new EOFException();
            }
            result[i] = (byte) b;
        }
        return result;
    }

    /**
     * 字节流转换为字符文本
     */
    public static String readStr(InputStream in) throws IOException {
        return IOUtil.readStr(in, "UTF-8");
    }

    /**
     * 字节流转换为字符文本
     */
    public static String readStr(InputStream in, String encoding) throws IOException {
        // A null or empty encoding falls back to UTF-8; an unknown name makes the
        // InputStreamReader constructor throw UnsupportedEncodingException.
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }

        Reader reader = new InputStreamReader(in, encoding);
        StringBuilder buf = new StringBuilder();

        char[] buffer = new char[1024];
        int readLen;
        // Loops until read returns -1. The reader is not closed, because closing it would also
        // close the caller's stream.
        while ((readLen = reader.read(buffer)) >= 0) {
            buf.append(buffer, 0, readLen);
        }

        return buf.toString();
    }

    /**
     * 字符文本输出字节流
     */
    public static void writeStr(OutputStream out, String str) throws IOException {
        IOUtil.writeStr(out, str, "UTF-8");
    }

    /**
     * 字符文本输出字节流
     */
    public static void writeStr(OutputStream out, String str, String encoding) throws IOException {
        // Same UTF-8 fallback as readStr.
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }
        Writer writer = new OutputStreamWriter(out, encoding);
        writer.write(str);
        // The flush pushes the encoded text out of the writer's buffer into out, or it could stay
        // in the writer. The writer is not closed, so out stays open.
        writer.flush();
    }

    /**
     * 输入流输出到输出流
     *
     * @param in  输入流
     * @param out 输出流
     * @throws IOException
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }

        if (!(out instanceof BufferedOutputStream)) {
            out = new BufferedOutputStream(out);
        }

        int bytes_read;
        byte[] bytes_tmp = new byte[1024];
        while ((bytes_read = in.read(bytes_tmp)) != -1) {
            out.write(bytes_tmp, 0, bytes_read);
        }
        // This flush is required because the BufferedOutputStream wrapper would otherwise hold the
        // last partial chunk. Neither stream is closed.
        out.flush();
    }

    /**
     * 删除文件或文件夹
     *
     * @param file 文件对象
     * @return 是否成功
     */
    public static boolean deleteFileOrDir(File file) {
        // Returns true when file is null or already absent, so having nothing to delete counts as
        // success. A file is deleted directly. A directory has its children deleted depth-first
        // before itself, since File.delete fails on a non-empty directory. Child results are
        // ignored, so the return value comes only from the directory's own delete.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                //文件
                return file.delete();
            }

            // 文件夹
            File[] files = file.listFiles();
            // listFiles returns null when the path cannot be listed; then only the final delete is
            // attempted.
            if (files != null) {
                for (File childFile : files) {
                    //递归
                    deleteFileOrDir(childFile);
                }
            }
            return file.delete();
        }
        return true;
    }

}
