package candle.kjr.resource;

import java.util.ResourceBundle;

/**
 * Stand-in for the portal's resource bundle wrapper.
 */
public class Bundle
{
    private ResourceBundle bundle;

    public Bundle(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }

    public String getString(String key)
    {
        return bundle.getString(key);
    }
}
