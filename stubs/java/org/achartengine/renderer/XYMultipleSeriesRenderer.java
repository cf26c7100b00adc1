/* Stand-in for the AChartEngine charting library (outside code): only what BaseMethods.lineView calls. */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xLabels = new LinkedHashMap<Double, String>();
	private String chartTitle = "", xTitle = "", yTitle = "";
	/**
	 * When unset, this is 0 here. AChartEngine marks an unset y maximum as not set and fits it to
	 * the data.
	 */
	private double yMax;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public List<XYSeriesRenderer> getSeriesRenderers() {
		return renderers;
	}

	public void addXTextLabel(double x, String text) {
		xLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xLabels;
	}

	public void setChartTitle(String t) {
		chartTitle = t;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setXTitle(String t) {
		xTitle = t;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String t) {
		yTitle = t;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double getYAxisMax() {
		return yMax;
	}
}
