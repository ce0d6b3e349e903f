/*
 * Opens dialogs on the shell of the view part given to the constructor, and reads text files
 * packed in the plug-in bundle through the Activator's shared instance. The shell is taken once at
 * construction, so the part's site must exist by then, and each dialog method returns only after
 * the user closes the dialog.
 */
package acme.sidebarchart;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;

/**
 * Dialogs on a view's shell, and files shipped in the plug-in.
 */
public class NotificationHelper {

	private Shell shell;

	public NotificationHelper(IViewPart viewPart) {
		shell = viewPart.getSite().getShell();
	}

	//returns the text of a file in the plug-in bundle
	public String readPluginFile(String path) {
		try {
			// Any failure, such as a path missing from the bundle, is returned as the exception's
			// text, so the caller gets a string either way and cannot tell an error from file
			// content.
			return new String(FileLocator.openStream(Activator.getDefault().getBundle(), new Path(path), false).readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return e.toString();
		}
	}

	public void displayHTMLDialog(String title, final String html) {
		// With no image and no message, the dialog body is only the custom area, a 500 by 350
		// browser rendering the HTML, above a single OK button.
		new MessageDialog(shell, title, null, null, MessageDialog.NONE, 0, "OK") {
			protected Control createCustomArea(Composite parent) {
				Browser browser = new Browser(parent, SWT.NONE);
				browser.setLayoutData(new GridData(500, 350));
				browser.setText(html);
				return browser;
			}
		}.open();
	}

	//returns the chosen path, or null when cancelled
	public String saveFileDialog(String title, String[] filterExtensions) {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(title);
		dialog.setFilterExtensions(filterExtensions);
		return dialog.open();
	}

	public boolean displayYesNoDialog(String title, String message) {
		return MessageDialog.openQuestion(shell, title, message);
	}

	public void displayDialog(String title, String message) {
		MessageDialog.openInformation(shell, title, message);
	}
}
