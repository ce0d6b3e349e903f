// Stand-in for the Notes client: a job that runs in the one Notes thread, so Notes jobs run one at a time.
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

public abstract class NotesJob extends Job {

	private static final ISchedulingRule NOTES_THREAD = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) { return rule == this; }
		public boolean isConflicting(ISchedulingRule rule) { return rule == this; }
	};

	public NotesJob(String name) {
		super(name);
		setRule(NOTES_THREAD);
	}

	protected abstract IStatus runInNotesThread(IProgressMonitor monitor) throws NotesException;

	protected IStatus run(IProgressMonitor monitor) {
		try {
			return runInNotesThread(monitor);
		} catch (NotesException e) {
			return Status.error("Notes call failed", e);
		}
	}
}
