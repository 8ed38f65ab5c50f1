/*
 * Builds one GridBagConstraints from the arguments and adds the component with it, so a caller
 * places a component in a cell with one line.
 */
package candle.kev.adapters;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds components to a container laid out by a GridBagLayout.
 */
public class GridBagHelper {
	public static void addComponent(Container container, Component component, int x, int y, int width, int height,
			double weightx, double weighty, Insets insets, int fill, int anchor) {
		// GridBagConstraints takes anchor before fill, the reverse of this method's parameter
		// order; the two trailing zeros are the internal padding, ipadx and ipady.
		GridBagConstraints c = new GridBagConstraints(x, y, width, height, weightx, weighty, anchor, fill, insets, 0, 0);
		container.add(component, c);
	}
}
