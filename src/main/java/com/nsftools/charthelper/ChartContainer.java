/*
 * Renders a ViewDataBean's item data as a JFreeChart on an SWT canvas, drawing it as a PNG sized
 * to the canvas on every paint. Calls go setBackgroundColor and setChartData first, since building
 * the chart reads both, then draw, which makes the canvas and the first chart that the redraw
 * methods and writeToFile use. buildChart reads the bean under its lock and clears its changed
 * flag, so redrawChart rebuilds only after the bean is marked changed again.
 */
package com.nsftools.charthelper;

import acme.sidebarchart.views.ViewDataBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * Draws a ViewDataBean's item data as a pie, bar, line or 3D bar chart, titled with its label.
 */
public class ChartContainer {

	private ViewDataBean data;
	private Color background;
	private Canvas canvas;
	private JFreeChart chart;

	public void setBackgroundColor(Color color) {
		background = color;
	}

	public void setChartData(ViewDataBean data) {
		this.data = data;
	}

	public void draw(Composite parent, Object layoutData) {
		canvas = new Canvas(parent, SWT.NONE);
		canvas.setLayoutData(layoutData);
		canvas.setBackground(background);
		canvas.addPaintListener(e -> {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				// Math.max keeps both sizes at least 1 for a canvas not yet laid out; if writing
				// fails, this paint draws nothing.
				ChartUtilities.writeChartAsPNG(png, chart, Math.max(1, canvas.getSize().x), Math.max(1, canvas.getSize().y));
			} catch (IOException ex) {
				return;
			}
			Image image = new Image(canvas.getDisplay(), new ByteArrayInputStream(png.toByteArray()));
			e.gc.drawImage(image, 0, 0);
			image.dispose();
		});
		buildChart();
	}

	//builds the chart anew from the data and repaints
	public void forceRedraw() {
		buildChart();
		canvas.redraw();
	}

	//repaints, building the chart anew only when its data changed
	public void redrawChart() {
		if (data.isDataChanged()) buildChart();
		canvas.redraw();
	}

	public void writeToFile(String fileName, int width, int height) throws IOException {
		ChartUtilities.saveChartAsPNG(new File(fileName), chart, width, height);
	}

	public void dispose() {}

	private void buildChart() {
		synchronized (data) {
			DefaultCategoryDataset set = new DefaultCategoryDataset();
			// Each series goes through a TreeMap so categories enter the dataset sorted: totals
			// held as West, East, North show as East, North, West.
			data.getItemData().forEach((series, totals) -> new TreeMap<>(totals).forEach((category, total) -> set.addValue(total, series, category)));
			String title = data.getLabel();
			chart = switch (data.getChartType()) {
				// Type 0 is a pie of row 0 only, so just the first series; 1 is bar, 2 line, any
				// other value 3D bar, and only the pie shows a legend.
				case 0 -> ChartFactory.createPieChart(title, DatasetUtilities.createPieDatasetForRow(set, 0), true, false, false);
				case 1 -> ChartFactory.createBarChart(title, null, null, set, PlotOrientation.VERTICAL, false, false, false);
				case 2 -> ChartFactory.createLineChart(title, null, null, set, PlotOrientation.VERTICAL, false, false, false);
				default -> ChartFactory.createBarChart3D(title, null, null, set, PlotOrientation.VERTICAL, false, false, false);
			};
			chart.setBackgroundPaint(new java.awt.Color(background.getRed(), background.getGreen(), background.getBlue()));
			data.setDataChanged(false);
		}
	}
}
