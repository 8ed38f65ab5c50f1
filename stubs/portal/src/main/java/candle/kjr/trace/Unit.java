package candle.kjr.trace;

import java.util.logging.Logger;

/**
 * Stand-in for the portal's trace unit: one per traced class, writing
 * through java.util.logging under the package and class name.
 */
public class Unit
{
    private Logger log;

    public Unit(String name, String pkg, String revision)
    {
        log = Logger.getLogger(pkg + "." + name);
    }

    /** Traces the entry to a method and returns its trace. */
    public Function entry(int kind, String method)
    {
        return new Function(log, method);
    }
}
