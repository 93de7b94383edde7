/*
 * Turns a path into a long id: it hashes the path's UTF-8 bytes with MD5 and packs the first eight
 * digest bytes big-endian. The same path always gives the same id.
 */
package com.lantevik.filemanager.model;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Path checksums that the app uses as ids: the first eight bytes of the path's MD5 digest.
 */
public final class PathChecksum
{

    private PathChecksum()
    {
    }

    public static long compute(String path)
        throws NoSuchAlgorithmException
    {
        byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes(StandardCharsets.UTF_8));
        long checksum = 0L;
        for(int i = 0; i < 8; i++)
            checksum = checksum << 8 | (digest[i] & 0xff);
        return checksum;
    }
}
