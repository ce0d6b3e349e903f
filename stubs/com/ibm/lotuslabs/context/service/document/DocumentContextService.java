// Stand-in for the Notes client: hands the documents selected in a part to the selection listeners.
package com.ibm.lotuslabs.context.service.document;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IWorkbenchPart;

public class DocumentContextService {

	private static final DocumentContextService instance = new DocumentContextService();
	private final List<IDocumentContextListener> listeners = new ArrayList<>();

	public static DocumentContextService getDefault() {
		return instance;
	}

	public void addSelectionListener(IDocumentContextListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IDocumentContextListener listener) {
		listeners.remove(listener);
	}

	public void fireSelection(IWorkbenchPart part, DocumentSelection selection) {
		for (IDocumentContextListener listener : listeners) listener.selectionChanged(part, selection);
	}
}
