// Stand-in for the Notes client: gives the session on the CSV files that the client was started with.
package com.ibm.notes.java.api.util;

import lotus.domino.Session;

import org.eclipse.core.runtime.Platform;

public class NotesPlatform {

	private static final NotesPlatform instance = new NotesPlatform();
	private Session session;

	public static NotesPlatform getInstance() {
		return instance;
	}

	public synchronized Session getSession() {
		if (session == null) session = new Session(Platform.getApplicationArgs());
		return session;
	}
}
