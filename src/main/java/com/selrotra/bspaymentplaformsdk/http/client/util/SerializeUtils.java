/*
 * Converts objects to and from byte arrays with Java serialization, and copies streams. serialize
 * and deserialize return null on failure after logging it, and they close their streams in finally
 * blocks, so a caller cannot tell a failure from a serialized null.
 */
package com.selrotra.bspaymentplaformsdk.http.client.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class SerializeUtils {

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }
    }

    public static byte[] serialize(Object object) {
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // Flushing pushes the object stream's buffered data into the byte array before it is
            // read; without it the array can be incomplete.
            objectOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            LogUtils.logStackTrace(e);
        } finally {
            closeQuietly(objectOutputStream);
            closeQuietly(byteArrayOutputStream);
        }
        return null;
    }

    public static Object deserialize(byte[] bytes) {
        if (bytes == null) return null;
        ObjectInputStream objectInputStream = null;
        ByteArrayInputStream byteInputStream = null;
        try {
            byteInputStream = new ByteArrayInputStream(bytes);
            objectInputStream = new ObjectInputStream(byteInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        } finally {
            closeQuietly(objectInputStream);
            closeQuietly(byteInputStream);
        }
        return null;
    }

    /**
     * Reads in 4096-byte chunks until end of stream; neither stream is closed or flushed here, so
     * the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }
}
