// Stand-in for the Notes client: a job that makes Notes calls.
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class NotesJob extends Job {

	public NotesJob(String name) {
		super(name);
	}

	protected abstract IStatus runInNotesThread(IProgressMonitor monitor) throws NotesException;

	/**
	 * Unlike the client's NotesJob, no Notes thread is initialized first.
	 */
	protected IStatus run(IProgressMonitor monitor) {
		try {
			return runInNotesThread(monitor);
		} catch (NotesException e) {
			return Status.error("Notes call failed", e);
		}
	}
}
