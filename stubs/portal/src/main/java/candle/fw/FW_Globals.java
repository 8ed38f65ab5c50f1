package candle.fw;

/**
 * Stand-in for the portal framework's global constants.
 */
public class FW_Globals
{
    public static final String IBMCopyright = "Licensed material; stand-in notice for the portal framework.";
}
