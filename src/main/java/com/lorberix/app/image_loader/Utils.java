package com.lorberix.app.image_loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for the image loader.
 */
public class Utils {

    /**
     * Copies in 1024-byte chunks until end of stream. A failed read or write is thrown to the
     * caller as an IOException, and neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        try {
            byte[] bytes = new byte[1024];
            for (; ; ) {
                int count = is.read(bytes, 0, bytes.length);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }
}
