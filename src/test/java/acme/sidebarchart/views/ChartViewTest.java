/*
 * Runs the plug-in inside the client: startClient launches it on two CSV files with the property
 * check naming this class, and the client runs call on a new instance on its UI thread. call
 * drives the ChartView as a user would, reading its private widgets by reflection, waiting in
 * settle after each step and recording one string per check. That list is the launch result, so
 * each test asserts its entry by index and the step order in call must match those indexes.
 */
package acme.sidebarchart.views;

import static org.junit.Assert.assertEquals;

import acme.sidebarchart.NotificationHelper;

import com.ibm.lotuslabs.context.service.document.DocumentContextService;
import com.ibm.lotuslabs.context.service.document.DocumentSelection;
import com.ibm.lotuslabs.context.service.document.IDocumentContext;
import com.ibm.notes.java.api.util.NotesJob;
import com.nsftools.charthelper.ChartContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import notesclient.Launcher;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the client, whose UI thread runs call(): ChartView used as a user does, job by job.
 */
public class ChartViewTest implements Callable<List<String>> {

	/**
	 * Static because JUnit makes a fresh instance for each test, while call ran on a separate one
	 * built by the client.
	 */
	private static List<?> shown;
	private final List<String> seen = new ArrayList<>();
	private final AtomicInteger scheduled = new AtomicInteger();
	private ChartView view;

	@BeforeClass
	public static void startClient() throws Exception {
		// After start-up the client loads the class named here from the plug-in bundle and calls
		// call on its UI thread.
		System.setProperty("check", ChartViewTest.class.getName());
		Object result = Launcher.launch(new String[] {"stubs/Orders.csv", "stubs/Contacts.csv"});
		// When call throws, the client returns the Throwable instead of the list, and every test
		// fails here with it.
		if (result instanceof Throwable) throw new AssertionError(result);
		shown = (List<?>) result;
	}

	@Test
	public void opens() {
		assertEquals("Pie Chart,Bar Chart,Line Chart,Bar Chart 3D No Docs Selected 2", shown.get(0));
	}

	@Test
	public void selectionShowsSelectedShare() {
		assertEquals("Orders,1: Customer,2: Region,3: Product,4: Amount 2 of 5 docs selected {Not Selected=3.0, Selected=2.0} ", shown.get(1));
	}

	@Test
	public void columnsSumValuesPerCategory() {
		assertEquals(" 5 selected, 3 categories {East=165.0, North=200.0, West=140.0} ", shown.get(2));
	}

	@Test
	public void selectedDocsChartsOnlySelection() {
		assertEquals(" 2 selected, 1 categories {East=165.0} ", shown.get(3));
	}

	@Test
	public void chartTypeRedrawsWithoutNotesJob() {
		assertEquals("PiePlot,LineAndShapeRenderer,BarRenderer3D,BarRenderer,0", shown.get(4));
	}

	@Test
	public void viewSettingsComeBack() {
		assertEquals("Contacts,,,Pie Chart,false/Orders,2: Region,4: Amount,Bar Chart,true", shown.get(5));
	}

	@Test
	public void hiddenViewChartsNewestSelectionLater() {
		assertEquals("0/ 1 selected, 1 categories {Paper=200.0} ", shown.get(6));
	}

	@Test
	public void aboutReadsBundleFile() {
		assertEquals("<h3>Sidebar Chart</h3>", shown.get(7));
	}

	@Test
	public void sendToFileWritesPng() {
		assertEquals("500x325", shown.get(8));
	}

	public List<String> call() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		view = (ChartView) page.findView("acme.sidebarchart.views.ChartView");
		// Added before any step, so every NotesJob scheduled later raises the count, and a step's
		// job count is the change across it.
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
			public void scheduled(IJobChangeEvent event) {
				if (event.getJob() instanceof NotesJob) scheduled.incrementAndGet();
			}
		});
		// Nothing after the label means no data before any selection; the tests expect the label
		// No Docs Selected and two menu items.
		seen.add(String.join(",", ((Combo) get(view, "comboChartType")).getItems()) + shown() + view.getViewSite().getActionBars().getMenuManager().getItems().length);
		select("Orders", "1", "3");
		seen.add(((Label) get(view, "viewNameLabel")).getText() + String.join(",", ((Combo) get(view, "comboCatColumn")).getItems()) + shown());
		choose("comboCatColumn", 2);
		choose("comboValueColumn", 4);
		seen.add(shown());
		choose("radioSelectedDocs", 0);
		seen.add(shown());

		int jobs = scheduled.get();
		String types = "";
		// Bar Chart, index 1, is chosen last so the settings check below finds it selected; the
		// change in the count shows whether any NotesJob ran.
		for (int type : new int[] {0, 2, 3, 1}) {
			choose("comboChartType", type);
			Plot plot = ((JFreeChart) get(get(view, "chart"), "chart")).getPlot();
			// Bar, line and 3D bar charts all use a CategoryPlot, so their renderer class tells
			// them apart; a pie gives its plot class.
			types += (plot instanceof CategoryPlot ? ((CategoryPlot) plot).getRenderer() : plot).getClass().getSimpleName() + ",";
		}
		seen.add(types + (scheduled.get() - jobs));

		// Contacts and then Orders again checks that each view keeps its own columns, chart type
		// and selected-docs choice.
		select("Contacts", "1");
		String other = settings();
		select("Orders", "1", "3");
		seen.add(other + "/" + settings());

		page.setPartState(page.getReference(view), IWorkbenchPage.STATE_MINIMIZED);
		settle();
		jobs = scheduled.get();
		// Selected while minimized; the tests expect no NotesJob then, and after restoring,
		// category column 3 to chart only this note, Paper=200.
		select("Orders", "4");
		String hidden = (scheduled.get() - jobs) + "/";
		page.setPartState(page.getReference(view), IWorkbenchPage.STATE_RESTORED);
		settle();
		choose("comboCatColumn", 3);
		seen.add(hidden + shown());

		// After splitting on newlines, the file's second line is expected to be the heading.
		seen.add(((NotificationHelper) get(view, "notifier")).readPluginFile("files/AboutSidebarChart.html").split("\n")[1]);
		// createTempFile leaves an empty file for writeToFile to replace; reading the PNG back
		// checks its 500 by 325 size.
		String png = File.createTempFile("chart", ".png").getPath();
		((ChartContainer) get(view, "chart")).writeToFile(png, 500, 325);
		seen.add(new ImageData(png).width + "x" + new ImageData(png).height);
		return seen;
	}

	private void select(String viewName, String... noteIDs) {
		IDocumentContext[] docs = Arrays.stream(noteIDs).map(id -> (IDocumentContext) () -> "notes:///" + viewName + "/" + id).toArray(IDocumentContext[]::new);
		// Fired as if from the Notes view part, which listeners receive along with the selection.
		DocumentContextService.getDefault().fireSelection(view.getSite().getPage().findView("notesclient.NotesView"), new DocumentSelection(docs));
		settle();
	}

	private void choose(String name, int index) throws Exception {
		Widget widget = (Widget) get(view, name);
		// Setting a selection in code sends no event, so Selection is fired by hand; for a Button
		// the index is ignored and it is just switched on.
		if (widget instanceof Combo) ((Combo) widget).select(index); else ((Button) widget).setSelection(true);
		widget.notifyListeners(SWT.Selection, null);
		settle();
	}

	//waits for the Notes jobs, then runs what they handed to the UI thread
	private void settle() {
		while (Arrays.stream(Job.getJobManager().find(null)).anyMatch(job -> job instanceof NotesJob)) Display.getCurrent().readAndDispatch();
		while (Display.getCurrent().readAndDispatch());
	}

	private String shown() throws Exception {
		ViewDataBean data = (ViewDataBean) get(view, "viewData");
		String shown = " " + data.getLabel() + " ";
		// Series maps are sorted by key so the text is stable; with no data only the label between
		// spaces is left.
		for (Object series : data.getItemData().values()) shown += new TreeMap<>((Map<?, ?>) series) + " ";
		return shown;
	}

	private String settings() throws Exception {
		String settings = ((Label) get(view, "viewNameLabel")).getText();
		for (String combo : new String[] {"comboCatColumn", "comboValueColumn", "comboChartType"}) settings += "," + ((Combo) get(view, combo)).getText();
		return settings + "," + ((Button) get(view, "radioSelectedDocs")).getSelection();
	}

	private static Object get(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the owner's own class, not inherited ones.
		var field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
