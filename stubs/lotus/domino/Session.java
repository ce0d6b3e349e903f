// Stand-in for the Notes client: a session on an in-memory database, one view for each CSV file.
package lotus.domino;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private final List<View> views = new ArrayList<>();

	public Session(String[] csvFiles) {
		for (String file : csvFiles) views.add(new View(file));
	}

	public List<View> getViews() {
		return views;
	}

	//the View or Document at a URL, or null
	public Object resolve(String url) throws NotesException {
		for (View view : views) {
			if (url.equals(view.getURL())) return view;
			for (ViewEntry entry : view.entries) {
				// This returns the row, which is a Document only in this stub. In Domino a
				// ViewEntry is not a Document.
				if (url.equals(view.getURL() + "/" + entry.getNoteID())) return entry;
			}
		}
		return null;
	}
}
