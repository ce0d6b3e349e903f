package acme.sidebarchart;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Resolves Notes URLs and writes to the status line.
 */
public class NotesHelper {

	//returns the document at the URL, or null
	public static Document getDocument(Session session, String uri) throws NotesException {
		Object o = session.resolve(uri);
		return (o instanceof Document) ? (Document)o : null;
	}

	//returns the view at the URL, or null
	public static View getView(Session session, String viewURI) throws NotesException {
		Object o = session.resolve(viewURI);
		return (o instanceof View) ? (View)o : null;
	}

	//a document URL is its view's URL followed by the document's own part
	public static String parseViewURI(String uri) {
		return uri.substring(0, uri.lastIndexOf('/'));
	}

	public static void LogToStatusLine(String message) {
		// Off the UI thread there is no active window, so this throws there. A message goes only
		// to the status line of a view part, not an editor.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (part instanceof IViewPart) {
			((IViewPart)part).getViewSite().getActionBars().getStatusLineManager().setMessage(message);
		}
	}
}
