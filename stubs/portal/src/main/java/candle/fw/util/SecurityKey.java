package candle.fw.util;

/**
 * Stand-in for the portal's security key: the credentials a user logged on to the portal with.
 */
public class SecurityKey
{
    private String userId;

    private String password;

    public SecurityKey(String userId, String password)
    {
        this.userId = userId;
        this.password = password;
    }

    /** @param index which credentials; the stand-in holds one pair */
    public String getUserId(int index)
    {
        return userId;
    }

    /** @param index which credentials; the stand-in holds one pair */
    public String getPassword(int index)
    {
        return password;
    }
}
