package app.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decorator for {@link InputStream}. Provides possibility to obtain content length of current input stream.<br />
 * <b>NOTE:</b>ContentLengthInputStream uses given content length as {@link #available()} result.
 */
public class ContentLengthInputStream extends InputStream {

    private final InputStream stream;
    /**
     * available() reports this value as given. It is never reduced by reads or skips, so it stays
     * the total length, not the bytes remaining.
     */
    private final int length;

    /**
     * @param stream
     *            Input stream
     * @param length
     *            Length of accessible data in input stream
     */
    public ContentLengthInputStream(InputStream stream, int length) {
        this.stream = stream;
        this.length = length;
    }

    @Override
    public int available() {
        // This can be more than can be read without blocking, and it stays nonzero at end of
        // stream.
        return length;
    }

    @Override
    public void close() throws IOException {
        // This and every other call go straight to the wrapped stream, including mark and reset.
        stream.close();
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        return stream.read(buffer, byteOffset, byteCount);
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }
}
