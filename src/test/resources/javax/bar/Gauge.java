package javax.bar;

/**
 * A gauge shows one value of a {@link Object} at a time. The second sentence is cut away.
 */
public interface Gauge
{
    /**
     * This nested type has no comment, but the test still expects its own file.
     */
    interface Needle
    {
        int angle();
    }
}
