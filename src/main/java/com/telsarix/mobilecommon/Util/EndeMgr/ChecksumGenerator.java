package com.telsarix.mobilecommon.Util.EndeMgr;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC-32 checksums written into out[0]; -1 when the data can't be read.
 */
public class ChecksumGenerator {

    public void generate(byte[] data, int size, long[] out) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, size);
        out[0] = crc.getValue();
    }

    public void computeChecksum(byte[] data, int size, long[] out) {
        generate(data, size, out);
    }

    public void computeFileChecksum(String path, long[] out) {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
            }
            out[0] = crc.getValue();
        } catch (IOException e) {
            out[0] = -1;
        }
    }
}
