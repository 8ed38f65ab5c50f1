package candle.fw.util;

/**
 * Stand-in for the portal's keeper of security keys. The portal sets the
 * logon key when its user logs on.
 */
public class SecurityKeyMgr
{
    private static SecurityKey logonKey = null;

    public static void setLogonSecurityKey(SecurityKey key)
    {
        logonKey = key;
    }

    /** @param refresh a portal setting that the stand-in does not use */
    public static SecurityKey getLogonSecurityKey(boolean refresh)
    {
        return logonKey;
    }
}
