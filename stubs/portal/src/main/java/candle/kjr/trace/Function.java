package candle.kjr.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the portal's trace of one method call.
 */
public class Function
{
    private Logger log;

    private String method;

    Function(Logger log, String method)
    {
        this.log = log;
        this.method = method;
        log.finer("entry " + method);
    }

    public void print(String text)
    {
        log.fine(method + ": " + text);
    }

    /** @param stack whether the stack is written too */
    public void print(Throwable t, boolean stack)
    {
        log.log(Level.WARNING, method + ": " + t, stack ? t : null);
    }

    public void exit()
    {
        log.finer("exit " + method);
    }
}
