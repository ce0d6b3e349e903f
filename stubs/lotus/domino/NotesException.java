// Stand-in for the Notes client: the error of a Notes call.
package lotus.domino;

public class NotesException extends Exception {
}
