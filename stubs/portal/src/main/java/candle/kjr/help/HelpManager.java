package candle.kjr.help;

import java.util.logging.Logger;

/**
 * Stand-in for the portal's help system: the help browser is not rebuilt,
 * so a request only logs which topic was asked for.
 */
public class HelpManager
{
    private static final Logger log = Logger.getLogger("candle.kjr.help");

    /** @param context a portal setting that the stand-in does not use */
    public static void loadTopic(String topic, Object context)
    {
        log.info("help topic " + topic);
    }
}
