package candle.fw.pres;

import java.util.EventObject;

/**
 * Stand-in for the portal framework's event: a button of a DialogAdapter was pressed.
 */
public class EditEvent extends EventObject
{
    public EditEvent(Object source)
    {
        super(source);
    }
}
