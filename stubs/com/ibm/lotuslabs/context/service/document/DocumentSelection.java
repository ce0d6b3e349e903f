// Stand-in for the Notes client: the documents selected in a part.
package com.ibm.lotuslabs.context.service.document;

public class DocumentSelection {

	private final IDocumentContext[] items;

	public DocumentSelection(IDocumentContext[] items) {
		this.items = items;
	}

	public IDocumentContext[] getItems() {
		return items;
	}
}
