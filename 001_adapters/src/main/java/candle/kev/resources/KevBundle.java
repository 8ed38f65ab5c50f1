/*
 * Loads the KevResources bundle on the first request and hands every later caller that same Bundle
 * wrapper.
 */
package candle.kev.resources;

import candle.kjr.resource.Bundle;

import java.util.ResourceBundle;

/**
 * The texts of the event viewer's dialogs.
 */
public class KevBundle {
	private static Bundle bundle = null;

	public static synchronized Bundle getBundle() {
		// Synchronized, so two threads making the first call at once cannot both load it.
		if (bundle == null) {
			bundle = new Bundle(ResourceBundle.getBundle("candle.kev.resources.KevResources"));
		}
		return bundle;
	}
}
