package candle.kjr.trace;

/**
 * Stand-in for the portal's trace entry kinds.
 */
public class entryOf
{
    public static final int Public = 1;
}
