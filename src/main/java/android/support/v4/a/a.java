package android.support.v4.a;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Path checksums that the app uses as ids: the first eight bytes of the path's MD5 digest.
 */
public final class a
{

    private a()
    {
    }

    public static long a(String s)
        throws NoSuchAlgorithmException
    {
        byte abyte0[] = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
        long l = 0L;
        for(int i = 0; i < 8; i++)
            l = l << 8 | (long)(abyte0[i] & 0xff);
        return l;
    }
}
