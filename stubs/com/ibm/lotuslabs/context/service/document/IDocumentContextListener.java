// Stand-in for the Notes client: told of each document selection.
package com.ibm.lotuslabs.context.service.document;

import org.eclipse.ui.IWorkbenchPart;

public interface IDocumentContextListener {
	void selectionChanged(IWorkbenchPart part, DocumentSelection selection);
}
