/*
 * Shows a chart of the Notes view behind the current document selection, with controls for chart
 * type, category column, value column and whether to use all documents or only the selected ones.
 * Selection events and control changes both go through processSelection, which returns until the
 * part listener reports the view visible. It then schedules a Notes job that finds the view,
 * caches and restores per-view settings, fills the chart data bean, and posts a display-thread
 * update of the combos, label and chart. The job and the display-thread update share viewData,
 * viewColumns and viewChanged, and both hold viewData's lock while using them.
 */
package acme.sidebarchart.views;

import acme.sidebarchart.Activator;
import acme.sidebarchart.NotesHelper;
import acme.sidebarchart.NotificationHelper;
import acme.sidebarchart.ViewPartListener;

import com.ibm.lotuslabs.context.service.document.DocumentContextService;
import com.ibm.lotuslabs.context.service.document.DocumentSelection;
import com.ibm.lotuslabs.context.service.document.IDocumentContext;
import com.ibm.lotuslabs.context.service.document.IDocumentContextListener;
import com.ibm.notes.java.api.util.NotesJob;
import com.ibm.notes.java.api.util.NotesPlatform;
import com.nsftools.charthelper.ChartContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ChartView extends ViewPart {

	private ChartContainer chart = null;
	private Color bgColor;
	private ViewDataBean viewData = null;
	private Label viewNameLabel;
	private Combo comboChartType;
	private Combo comboCatColumn;
	private Combo comboValueColumn;
	private Button radioAllDocs;
	private Button radioSelectedDocs;
	/**
	 * Replaced only when the job sees a different view URI, and read by the display-thread update
	 * to rebuild both column combos.
	 */
	private Vector viewColumns = null; //stores all view column names
	private DocumentContextService service;
	private IDocumentContextListener contextListener;
	private DocumentSelection lastSelection;
	private IWorkbenchPage workbenchPage;
	private ViewPartListener partListener;
	private NotificationHelper notifier;
	/**
	 * Maps a view URI to a copy of that view's chart settings, so returning to a view restores its
	 * columns, chart type and selection mode.
	 */
	private HashMap viewDataCache = new HashMap();
	/**
	 * Holds the URI of the view found on the last job run, and is also written into viewData as
	 * its id.
	 */
	private String lastViewURI = "";
	private boolean viewChanged = true; //default to true so as to force the view column name display when the app first loads
	
	public  ChartView() {}

	public void createPartControl(Composite parent) {
		viewData = new ViewDataBean();
		viewData.setLabel("No Docs Selected");
		parent.setLayout(new GridLayout(2, false));

		// A new Color owns a system resource, so it is released in dispose.
		bgColor = new Color(getViewSite().getShell().getDisplay(), 255, 255, 255);

		Label label = new Label(parent, SWT.NONE);
		label.setText("View Name: ");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

		viewNameLabel = new Label(parent, SWT.WRAP);
		viewNameLabel.setText("No View Selected");

		viewNameLabel.setLayoutData(gridData);

		label = new Label(parent, SWT.NONE);
		label.setText("Chart Type: ");
		gridData = new GridData(GridData.FILL_HORIZONTAL);

		comboChartType = new Combo(parent, SWT.READ_ONLY);
		comboChartType.add("Pie Chart");
		comboChartType.add("Bar Chart");
		comboChartType.add("Line Chart");
		comboChartType.add("Bar Chart 3D");

		// The order of the items above is the index stored as chart type, so item 0 and
		// setChartType(0) keep the default in step.
		comboChartType.setText(comboChartType.getItem(0));
		viewData.setChartType(0);
		comboChartType.setLayoutData(gridData);
		
		comboChartType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//set data and repaint
				viewData.setChartType(comboChartType.getSelectionIndex());
				viewData.setDataChanged(true);
				// Only the chart type changes here, so the chart is redrawn from existing data
				// without a new Notes job.
				chart.forceRedraw();
			}
		});

		label = new Label(parent, SWT.NONE);
		label.setText("Category Column: ");
		gridData = new GridData(GridData.FILL_HORIZONTAL);

		comboCatColumn = new Combo(parent, SWT.READ_ONLY);
		comboCatColumn.setLayoutData(gridData); 
		comboCatColumn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//process data and repaint
				viewData.setCategoryColumn(comboCatColumn.getSelectionIndex());
				// Passing null as the part gets past the own-broadcast check, and the saved
				// selection is reprocessed; nothing happens if no selection has arrived yet.
				processSelection(null, lastSelection);
			}
		});		

		label = new Label(parent, SWT.NONE);
		label.setText("Value Column: ");
		gridData = new GridData(GridData.FILL_HORIZONTAL);

		comboValueColumn = new Combo(parent, SWT.READ_ONLY);
		comboValueColumn.setLayoutData(gridData); 
		comboValueColumn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//process data and repaint
				viewData.setValueColumn(comboValueColumn.getSelectionIndex());
				processSelection(null, lastSelection);
			}
		});	
		
		label = new Label(parent, SWT.NONE);
		label.setText("Selection Type: ");
		Composite buttonContainer = new Composite(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		buttonContainer.setLayout(new RowLayout());
		buttonContainer.setLayoutData(gridData);
		
		radioAllDocs = new Button(buttonContainer, SWT.RADIO);
		radioAllDocs.setText("All Docs  ");
		radioAllDocs.setSelection(true);
		radioAllDocs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				viewData.setSelectAll(true);
				processSelection(null, lastSelection);
			}
		});
		
		radioSelectedDocs = new Button(buttonContainer, SWT.RADIO);
		radioSelectedDocs.setText("Selected Docs");
		radioSelectedDocs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				viewData.setSelectAll(false);
				processSelection(null, lastSelection);
			}
		});
		
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;

		chart = new ChartContainer();
		chart.setBackgroundColor(bgColor);
		chart.setChartData(viewData);
		chart.draw(parent, gridData);
		
		contextListener = new IDocumentContextListener() {
			public void selectionChanged(IWorkbenchPart part, 
					DocumentSelection selection) 
			{
				processSelection(part, selection);
			}
		};

		service = DocumentContextService.getDefault();
		service.addSelectionListener(contextListener);
		
		// The listener starts not visible, so selections are only remembered until the workbench
		// reports this view visible.
		partListener = new ViewPartListener(this);
		workbenchPage = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		workbenchPage.addPartListener(partListener);
		
		notifier = new NotificationHelper(this);
		
		addMenuHelp();
	}

	public void dispose() {
		try {
			//release resources
			service.removeListener(contextListener);
			workbenchPage.removePartListener(partListener);
			bgColor.dispose();
			chart.dispose();
		} catch (Exception e) {
			//no op
		}
		// Called even if releasing one of the resources above throws.
		super.dispose();		
	}
	public void setFocus() {
		// Set the focus
		System.out.println("Setting focus");
		chart.redrawChart();
	}

	/**
	 * Adds the About This App and Send To File menu items.
	 */
	private void addMenuHelp() {
		// Adds About This App menu option.
		Action helpAction = new Action() {
			public void run() {
				String msg = notifier.readPluginFile("files/AboutSidebarChart.html");
				notifier.displayHTMLDialog("About This App", msg);
			}
		};
		helpAction.setText("About This App");
		helpAction.setToolTipText("About This Application");
		helpAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
		
		//save to file action
		Action sendToFileAction = new Action() {
			public void run() {
				String [] filters = {"*.png"};
				String fileName = notifier.saveFileDialog("Save Chart To PNG File", filters);
				if (fileName != null) {
					try {
						// The image is written at 500 by 325 pixels, and nothing is written when
						// the dialog returns null.
						chart.writeToFile(fileName, 500, 325);
						NotesHelper.LogToStatusLine("Chart successfully saved to " + fileName);
						if (notifier.displayYesNoDialog("Save Successful", "The chart was successfully saved to " + fileName + ". Would you like to open the file?")) {
							Program.launch(fileName);
						}
					} catch (Exception e) {
						notifier.displayDialog("Error", "There was an error saving the file: " + e.getLocalizedMessage());
					}
				}
			}
		};
		sendToFileAction.setText("Send To File...");
		sendToFileAction.setToolTipText("Send To File");
		IActionBars bars = getViewSite().getActionBars();
		IMenuManager manager = bars.getMenuManager();
		manager.add(helpAction);
		manager.add(sendToFileAction);
	}
	
	//gets called when selection or category/value column changes OR data changes
	public void processSelection(IWorkbenchPart part,
			DocumentSelection selection) {
		// Column and radio handlers pass null here, so only events raised by this view itself are
		// skipped.
		if (part == this) return; //don't process own broadcasts
		if (selection==null) return;
		// Stored before the visibility check so that a later control change can rerun the latest
		// selection.
		lastSelection = selection;
		if (!partListener.isVisible()) return;

		// Captured as final because the Notes job reads it on another thread.
		final IDocumentContext [] array = selection.getItems();
		
		
		// Domino objects are used only inside runInNotesThread, the Notes thread that NotesJob
		// runs this on.
		NotesJob njob = new NotesJob("doc thread") {
			@Override
			protected IStatus runInNotesThread(IProgressMonitor monitor) throws NotesException {
				Document doc;
				int docCount = 0;
				String viewName = "No selection";
				ArrayList noteIDs = new ArrayList();
				View view = null;
				Session session = NotesPlatform.getInstance().getSession();
				// Jobs and the display thread share this state under viewData's lock.
				synchronized (viewData) {
					for (int i=0; i<array.length; i++) {
						doc = NotesHelper.getDocument(session, array[i].getURI());
						if (doc!=null) {
						
							try {
								docCount++;
								noteIDs.add(doc.getNoteID());
							
								// The view is resolved only from the first document that opens;
								// later documents only add to the count and the note ID list.
								if (view == null) {
									String viewString = NotesHelper.parseViewURI(array[i].getURI());
									view = NotesHelper.getView(session, viewString);			
									if (view != null) {
										viewName = view.getName();
										if (! viewString.equals(lastViewURI)) { //if same view, no point refreshing columns
											viewChanged = true;
											//keep a copy of the column names
											viewColumns = (Vector)view.getColumnNames().clone();
										}
									}
									//remember the current view
									lastViewURI = viewString;
								}
							
							
							
							} catch (NotesException ne) {
								ne.printStackTrace();
							} catch (Exception je) {
								je.printStackTrace();
							} finally {
								try {
									// Each document is recycled in finally so its backend handle
									// is released even when reading it fails.
									doc.recycle();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					// The id still holds the URI of the previous run's view, so on a view change
					// the outgoing settings are cached under the old URI before the new view's
					// settings are restored.
					String vURI = viewData.getId();
					// An empty id means no view has been charted yet, so there is nothing to
					// cache.
					if (vURI.length() > 0) {
						//store the viewData for the vURI
						if (viewChanged) {
							ViewDataBean oldViewData = new ViewDataBean();
							oldViewData.copyData(viewData);
							viewDataCache.put(vURI, oldViewData);
							viewData.resetData();
							if (viewDataCache.containsKey(lastViewURI)) {
								viewData.copyData((ViewDataBean)viewDataCache.get(lastViewURI));
							}
						}
					}
					//keep the previous item data to detect changes
					HashMap lastColumnSet = new HashMap();
					// Copied before clearing so that the new data can be compared with the old one
					// to decide whether the chart must redraw.
					lastColumnSet.putAll(viewData.getItemData());				
					viewData.clearItemData();
					viewData.setLabel("No Docs Selected"); 
					viewData.setName(viewName);
					viewData.setId(lastViewURI);
				
					if (view != null) {

						ViewEntryCollection vec = view.getAllEntries();
					
						int catColNum = viewData.getCategoryColumn();
						int valColNum = viewData.getValueColumn();
						// Combo index 0 is the blank entry, so a value above 0 on both means a
						// real column was chosen for category and for value.
						if (catColNum > 0 && valColNum > 0) {
							try {
								ViewEntry entry = vec.getFirstEntry();
								ViewEntry nextEntry = null;
								while (entry != null) {
									// Category headers, conflicts, totals and invalid entries
									// carry no document row and are left out.
									if (!entry.isCategory() && !entry.isConflict() && !entry.isTotal() && entry.isValid()) {
										if (viewData.isSelectAll() || noteIDs.contains(entry.getNoteID())) {
											Vector v = entry.getColumnValues();
											// Combo index n is view column n, which is element n-1
											// of the column values; for example choosing "3:
											// Amount" gives index 3 and reads v.get(2).
											viewData.addItemData(v.get(catColNum-1).toString(), v.get(valColNum-1).toString());
										}
									}
									// The next entry must be fetched before the current one is
									// recycled, since a recycled entry cannot be used to navigate.
									nextEntry = vec.getNextEntry(entry);
									entry.recycle();
									entry = nextEntry;
								}
							} catch (NotesException ne) {
								ne.printStackTrace();
								viewData.clearItemData();
							} catch (Exception je) {
								je.printStackTrace();
								viewData.clearItemData();
							} 								
						
							// In all-docs mode the count becomes every entry in the view, not the
							// selected documents found.
							if (viewData.isSelectAll()) docCount = vec.getCount();
						
							// The chart is flagged for redraw only when the category and value
							// pairs differ from those of the last run.
							if (! viewData.getItemData().equals(lastColumnSet)) viewData.setDataChanged(true);

							if (viewData.getItemData().size() > 0) {
								// The label's category count comes from the size of the first map
								// held in the item data.
								HashMap catItems = viewData.getItemData().values().iterator().next();
								viewData.setLabel(docCount + " selected, " + catItems.size() + " categories");
							}
						} else {
							//only set the view label items in the case of no data columns selected;
							viewData.setLabel(docCount + " of " + vec.getCount() + " docs selected");
							// Without chosen columns the chart compares selected with unselected
							// documents; for example 3 selected in a 20-entry view gives 3 and 17.
							viewData.addItemData("Selected", docCount);
							viewData.addItemData("Not Selected", vec.getCount()-docCount);
						}
						if (vec !=null) vec.recycle();
						view.recycle();
					}
				}
					
				System.out.println("array count = " + array.length + "; redrawing. docCount = " + docCount);
				//update column combos, view name and chart in the UI thread
				final String vnText = viewName;
				// The Thread is never started; asyncExec only calls its run method on the display
				// thread, where SWT widgets may be touched.
				Thread t = new Thread() {
					public void run() {
						synchronized (viewData) {
							// The combos are rebuilt only after the view changed, and clearing
							// viewChanged stops later runs on the same view from resetting the
							// user's picks.
							if (viewColumns != null && viewChanged) {
								comboCatColumn.removeAll();
								comboValueColumn.removeAll();
								viewChanged = false;
								//first column is blank
								comboCatColumn.add("");
								comboValueColumn.add("");
								for (int i=0; i< viewColumns.size(); i++) {
									String colName = (String)viewColumns.elementAt(i);
									if (colName.trim().length() == 0) colName = "Untitled Column";
									// Names get their 1-based column position, so a blank second
									// column shows as "2: Untitled Column" and its index lines up
									// with the column number used above.
									colName = (i+1) + ": " + colName;
									comboCatColumn.add(colName);
									comboValueColumn.add(colName);
								}
								// Restores the saved or cached choices for this view, which relies
								// on the stored indexes being within the rebuilt item lists.
								comboCatColumn.setText(comboCatColumn.getItem(viewData.getCategoryColumn()));
								comboValueColumn.setText(comboValueColumn.getItem(viewData.getValueColumn()));
								comboChartType.setText(comboChartType.getItem(viewData.getChartType()));
								if (viewData.isSelectAll()) {
									radioAllDocs.setSelection(true);
									radioSelectedDocs.setSelection(false);
								} else {
									radioAllDocs.setSelection(false);
									radioSelectedDocs.setSelection(true);
								}
							}
							//viewName Label
							viewNameLabel.setText(vnText);
							viewNameLabel.getParent().layout(true, true);
							chart.forceRedraw();
						}
					}
				};
				getViewSite().getShell().getDisplay().asyncExec(t);
				
				return Status.OK_STATUS;
			}
		};
		
		// Scheduling returns at once; the chart updates later, when the job and then the
		// display-thread task have run.
		njob.schedule();
	}
}
