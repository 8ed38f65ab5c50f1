package candle.kev.resources;

/**
 * The resource ids of the event viewer's dialogs. Their texts are the
 * KEV_ID_* keys of KevResources.properties, read through KevBundle.
 */
public interface KevIds {
}
