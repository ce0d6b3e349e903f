package acme.sidebarchart;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in's activator; keeps the shared instance.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	public Activator() {
		// Runs when the framework creates the plug-in, so getDefault gives null before activation.
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
