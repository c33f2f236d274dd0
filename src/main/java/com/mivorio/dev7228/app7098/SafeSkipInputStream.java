/*
 * FilterInputStream whose skip keeps going until byteCount bytes are skipped or the stream ends.
 * Whenever the wrapped stream skips zero bytes, it falls back to reading one byte. FeedEntry wraps
 * image streams in it before BitmapFactory decoding.
 */
package com.mivorio.dev7228.app7098;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SafeSkipInputStream extends FilterInputStream {
    /**
     * Wraps the specified input stream, skips bytes if necessary.
     */
    
    public SafeSkipInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        long bytesSkipped = 0;
        while (bytesSkipped < byteCount) {
            long skipped = in.skip(byteCount - bytesSkipped);
            // Example: for skip(10), if in.skip returns 4 and then 0, one byte is read to make 5,
            // and the loop asks for the remaining 5.
            if (skipped == 0L) {
                int b = read();
                if (b < 0) {
                    break; // we reached EOF
                } else {
                    skipped = 1; // we read one byte
                }
            }
            bytesSkipped += skipped;
        }
        // This is less than byteCount only at end of stream, and 0 for zero or negative counts.
        return bytesSkipped;
    }
}
