/*
 * Streams a file as a request body in 8 KB chunks. The cancel flag is checked before each read, so
 * a canceled body stops writing partway through. The content type is left to subclasses.
 */
package com.zg.fusion.http.base.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FusionBaseFileRequestBody extends FusionCancelableRequestBody {

    private final File file;

    public FusionBaseFileRequestBody(File file) {
        this.file = file;
    }

    @Override
    public long getContentLength() {
        // The length comes from the file on disk; File.length returns 0 for a file that does not
        // exist.
        return file.length();
    }

    @Override
    public void writeTo(OutputStream outS) {
        // A null file writes nothing.
        if (file == null) {
            return;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            executeWrite(outS, fis);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Subclasses may override how the opened stream is copied. A cancel ends the loop quietly,
     * leaving the output truncated with no exception.
     */
    protected void executeWrite(OutputStream outS, FileInputStream fis) throws IOException {
        byte[] buffer = new byte[8192];

        while (true) {
            if (isCanceled()) {
                break;
            }
            int readLen = fis.read(buffer, 0, buffer.length);

            if (readLen == -1) {
                break;
            }

            outS.write(buffer, 0, readLen);
        }
    }
}
