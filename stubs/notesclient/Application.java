// Stand-in for the Notes client: its application and perspective, the Notes view beside the chart
// view. With the property "check" naming a Callable of the plug-in, it runs that on the UI thread
// after start-up, closes and returns its result.
package notesclient;

import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

public class Application implements IApplication, IPerspectiveFactory {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		String check = System.getProperty("check");
		Object[] result = { IApplication.EXIT_OK };
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return "notesclient.perspective";
			}

			public void postStartup() {
				if (check == null) return;
				display.asyncExec(() -> {
					try {
						result[0] = ((Callable<?>) Platform.getBundle("acme.sidebarchart").loadClass(check).getConstructor().newInstance()).call();
					} catch (Throwable t) {
						result[0] = t;
					}
					PlatformUI.getWorkbench().close();
				});
			}
		});
		display.dispose();
		return result[0];
	}

	public void stop() {}

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(NotesViewPart.ID, IPageLayout.LEFT, 0.6f, layout.getEditorArea());
		layout.addView("acme.sidebarchart.views.ChartView", IPageLayout.RIGHT, 0.6f, NotesViewPart.ID);
	}
}
