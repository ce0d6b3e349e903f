/*
 * Tracks whether one given view part is currently visible in the workbench by listening to part
 * events. A flag is set by partVisible and cleared by partHidden when the event's part is that
 * same instance, and setVisible can also set it directly. The flag starts false, and every other
 * part event is ignored.
 */
package acme.sidebarchart;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartReference;

public class ViewPartListener implements IPartListener2 {
	
	private IViewPart viewPart;
	private boolean isVisible = false;
	
	//pass the part to watch
	public ViewPartListener(IViewPart viewPart) {
		this.viewPart = viewPart;
	}
	
	public void partVisible(IWorkbenchPartReference part) {
		// Parts are matched by identity; getPart(true) restores the part if needed before the
		// comparison.
		if (part.getPart(true) == viewPart)  isVisible = true;
	}
	
	public void partHidden(IWorkbenchPartReference part) {
		if (part.getPart(true) == viewPart)  isVisible = false;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
		
	public void partActivated(IWorkbenchPartReference part) {}

	public void partBroughtToTop(IWorkbenchPartReference part) {}

	public void partClosed(IWorkbenchPartReference part) {}

	public void partDeactivated(IWorkbenchPartReference part) {}

	public void partInputChanged(IWorkbenchPartReference part) {}

	public void partOpened(IWorkbenchPartReference part) {}

}
