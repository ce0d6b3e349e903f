package acme.sidebarchart.views;

import java.util.HashMap;

/**
 * One Notes view's chart settings, and its item data: each series' totals per category.
 */
public class ViewDataBean {

	private String id = "";
	private String name = "";
	private String label = "";
	private int chartType;
	private int categoryColumn;
	private int valueColumn;
	private boolean selectAll = true;
	private boolean dataChanged;
	/**
	 * Series name, then category, then total. addItemData only ever writes the "Total" series.
	 */
	private HashMap<String, HashMap<String, Double>> itemData = new HashMap<>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public int getChartType() { return chartType; }
	/**
	 * The synchronized setters share the bean's lock with ChartContainer.buildChart, which holds
	 * it while it reads the settings.
	 */
	public synchronized void setChartType(int chartType) { this.chartType = chartType; }
	public int getCategoryColumn() { return categoryColumn; }
	public synchronized void setCategoryColumn(int categoryColumn) { this.categoryColumn = categoryColumn; }
	public int getValueColumn() { return valueColumn; }
	public synchronized void setValueColumn(int valueColumn) { this.valueColumn = valueColumn; }
	public boolean isSelectAll() { return selectAll; }
	public synchronized void setSelectAll(boolean selectAll) { this.selectAll = selectAll; }
	public synchronized boolean isDataChanged() { return dataChanged; }
	public synchronized void setDataChanged(boolean dataChanged) { this.dataChanged = dataChanged; }
	public HashMap<String, HashMap<String, Double>> getItemData() { return itemData; }

	//drops the inner maps, so a shallow copy of the old data stays as it was
	public void clearItemData() {
		itemData = new HashMap<>();
	}

	//adds a column value to its category's total
	public void addItemData(String category, String value) {
		// Only the "Total" series is written. A category's first value starts its total, so East
		// "100" then "65" gives 165.0. Text that is not a number throws NumberFormatException.
		itemData.computeIfAbsent("Total", k -> new HashMap<>()).merge(category, Double.valueOf(value), Double::sum);
	}

	public void addItemData(String category, int count) {
		// A count is added as text, so 3 then 2 for one category gives 5.0.
		addItemData(category, String.valueOf(count));
	}

	//makes this a separate copy of all settings and data of the other bean
	public void copyData(ViewDataBean other) {
		id = other.id;
		name = other.name;
		label = other.label;
		chartType = other.chartType;
		categoryColumn = other.categoryColumn;
		valueColumn = other.valueColumn;
		selectAll = other.selectAll;
		dataChanged = other.dataChanged;
		clearItemData();
		// The inner maps are copied, so later merges into either bean never reach the other.
		other.itemData.forEach((series, totals) -> itemData.put(series, new HashMap<>(totals)));
	}

	//back to the settings of a new bean: all docs, no columns, pie chart, no data
	public void resetData() {
		copyData(new ViewDataBean());
	}
}
