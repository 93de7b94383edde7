package android.support.v4.app;

/**
 * Thrown by the folder tree when it is asked for a node without an id.
 */
public class q extends RuntimeException
{

    public q(String s)
    {
        super(s);
    }
}
