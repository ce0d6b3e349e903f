// Stand-in for the Notes client: the Notes view. Each view of the database is a tab with a table of
// its documents; selecting rows sends their URLs to DocumentContextService.
package notesclient;

import com.ibm.lotuslabs.context.service.document.DocumentContextService;
import com.ibm.lotuslabs.context.service.document.DocumentSelection;
import com.ibm.lotuslabs.context.service.document.IDocumentContext;
import com.ibm.notes.java.api.util.NotesPlatform;

import java.util.Arrays;

import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

public class NotesViewPart extends ViewPart {

	public static final String ID = "notesclient.NotesView";
	private TabFolder folder;

	public void createPartControl(Composite parent) {
		folder = new TabFolder(parent, SWT.NONE);
		for (View view : NotesPlatform.getInstance().getSession().getViews()) {
			Table table = new Table(folder, SWT.MULTI | SWT.FULL_SELECTION);
			table.setHeaderVisible(true);
			for (Object title : view.getColumnNames()) new TableColumn(table, SWT.NONE).setText(title.toString());
			ViewEntryCollection entries = view.getAllEntries();
			for (ViewEntry entry = entries.getFirstEntry(); entry != null; entry = entries.getNextEntry(entry)) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(entry.getColumnValues().toArray(new String[0]));
				String url = view.getURL() + "/" + entry.getNoteID();
				item.setData((IDocumentContext) () -> url);
			}
			for (TableColumn column : table.getColumns()) column.pack();
			table.addListener(SWT.Selection, e -> {
				IDocumentContext[] docs = Arrays.stream(table.getSelection()).map(TableItem::getData).toArray(IDocumentContext[]::new);
				DocumentContextService.getDefault().fireSelection(this, new DocumentSelection(docs));
			});
			TabItem tab = new TabItem(folder, SWT.NONE);
			tab.setText(view.getName());
			tab.setControl(table);
		}
	}

	public void setFocus() {
		folder.setFocus();
	}
}
