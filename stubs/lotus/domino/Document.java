// Stand-in for the Notes client: a document, known by its note ID.
package lotus.domino;

public class Document {

	private final String noteID;

	Document(String noteID) {
		this.noteID = noteID;
	}

	public String getNoteID() { return noteID; }
	/**
	 * recycle does nothing here, unlike Domino, which frees the backend object.
	 */
	public void recycle() {}
}
