// Stand-in for the Notes client: one selected document, known by its URL.
package com.ibm.lotuslabs.context.service.document;

public interface IDocumentContext {
	String getURI();
}
