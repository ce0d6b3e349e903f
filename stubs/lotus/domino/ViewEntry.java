// Stand-in for the Notes client: a document's row in a view.
package lotus.domino;

import java.util.Vector;

/**
 * Here an entry is its Document; lotus.domino uses getDocument().
 */
public class ViewEntry extends Document {

	private final Vector<Object> columnValues;

	ViewEntry(String noteID, Vector<Object> columnValues) {
		super(noteID);
		this.columnValues = columnValues;
	}

	public boolean isCategory() throws NotesException { return false; }
	public boolean isConflict() throws NotesException { return false; }
	public boolean isTotal() throws NotesException { return false; }
	public boolean isValid() throws NotesException { return true; }
	public Vector<Object> getColumnValues() { return columnValues; }
}
