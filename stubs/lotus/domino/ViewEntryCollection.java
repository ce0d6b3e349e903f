// Stand-in for the Notes client: the entries of a view, in order.
package lotus.domino;

import java.util.List;

public class ViewEntryCollection {

	private final List<ViewEntry> entries;

	ViewEntryCollection(List<ViewEntry> entries) {
		this.entries = entries;
	}

	public ViewEntry getFirstEntry() {
		return entries.isEmpty() ? null : entries.get(0);
	}

	public ViewEntry getNextEntry(ViewEntry entry) {
		int next = entries.indexOf(entry) + 1;
		return next < entries.size() ? entries.get(next) : null;
	}

	public int getCount() { return entries.size(); }
	public void recycle() {}
}
