/*
 * Implements the read helpers of a response body on top of the subclass's source stream: string
 * and byteArr each read it to the end, and close closes it. Cancellation here is only a volatile
 * flag that isCanceled reports back.
 */
package com.zg.fusion.http.impl.response;

import com.zg.fusion.http.base.IFusionResponseBody;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class FusionBaseResponseBody implements IFusionResponseBody {
    private volatile boolean canceled = false;

    @Override
    public String string() {
        InputStream is = null;
        BufferedReader in = null;
        try {
            is = source();
            in = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = in.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public byte[] byteArr() {
        InputStream is = null;
        ByteArrayOutputStream outputStream = null;
        try {
            is = source();
            byte[] buffer = new byte[4096];
            outputStream = new ByteArrayOutputStream();
            outputStream.close();
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void close() {
        try {
            source().close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Only records the flag, so a read already in progress is not stopped here.
     */
    @Override
    public void cancel() {
        canceled = true;
    }
}
