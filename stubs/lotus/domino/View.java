// Stand-in for the Notes client: a view read from a CSV file named after it, whose first line
// holds the column titles and each further line one document.
package lotus.domino;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class View {

	private final String name;
	private final String url;
	private final Vector<Object> columnNames;
	final List<ViewEntry> entries = new ArrayList<>();

	View(String csvFile) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Path.of(csvFile));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String file = Path.of(csvFile).getFileName().toString();
		name = file.substring(0, file.lastIndexOf('.'));
		url = "notes:///" + name;
		columnNames = new Vector<>(Arrays.asList(lines.get(0).split(",")));
		for (int i = 1; i < lines.size(); i++) {
			entries.add(new ViewEntry(Integer.toHexString(i), new Vector<>(Arrays.asList(lines.get(i).split(",")))));
		}
	}

	public String getName() { return name; }
	public String getURL() { return url; }
	public Vector<Object> getColumnNames() { return columnNames; }
	public ViewEntryCollection getAllEntries() { return new ViewEntryCollection(entries); }
	/**
	 * Does nothing here; in Domino recycle frees the backend object.
	 */
	public void recycle() {}
}
