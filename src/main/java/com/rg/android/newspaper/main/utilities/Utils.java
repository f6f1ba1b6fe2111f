/*
 * Copies bytes from one stream to another in 8192-byte chunks until the end of the stream. Neither
 * stream is closed, so the caller owns both.
 */
package com.rg.android.newspaper.main.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /** Copies the whole stream; a missing stream copies nothing. */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        if (is == null)
            return;
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) != -1)
            os.write(buffer, 0, count);
    }
}
