/*
 * Tees an input stream into a temporary file beside the cache entry for a key, so a response body
 * is stored as it is read. Both read methods copy every byte they return. commit drains the rest
 * and renames the temporary file onto the entry. close always closes the copy and deletes the
 * temporary file unless that rename succeeded, so commit must come before close for anything to be
 * kept.
 */
package co.solvania.proximity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies what is read into a temporary file of the cache; {@link #commit()} stores it under its key,
 * closing without a commit drops it.
 */
class CachingInputStream extends FilterInputStream {
    /**
     * Final location of the entry; tempFile only takes its place on commit.
     */
    private final File file;
    private final File tempFile;
    private final OutputStream copy;
    private boolean committed = false;

    public CachingInputStream(InputStream in, DiskCache store, String key) throws IOException {
        super(in);
        file = store.getFile(key);
        // The temporary file is created in the entry's own directory, so the rename in commit
        // moves it within one directory. The key is the temporary file's name prefix, and
        // File.createTempFile rejects prefixes shorter than three characters.
        tempFile = File.createTempFile(key, null, file.getParentFile());
        copy = new FileOutputStream(tempFile);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // -1 marks end of stream and is not data, so it is never written.
        if (b != -1) {
            copy.write(b);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        // Skips -1 at end of stream, and 0 for a zero-length request, so only bytes really read
        // are written.
        if (n > 0) {
            copy.write(buffer, offset, n);
        }
        return n;
    }

    /**
     * Reads the rest of the stream and stores the whole of it as the cache entry.
     */
    public void commit() throws IOException {
        byte[] buffer = new byte[8192];
        // Goes through the overridden read, so the unread remainder also reaches the copy before
        // it is closed.
        while (read(buffer, 0, buffer.length) != -1) {
        }
        copy.close();
        // committed stays false if the rename fails, and close then deletes the temporary file.
        committed = tempFile.renameTo(file);
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            // Sits in finally so the copy's file handle is released even when closing the wrapped
            // stream throws; after commit this is a second close of an already closed stream.
            copy.close();
            if (!committed) {
                tempFile.delete();
            }
        }
    }
}
