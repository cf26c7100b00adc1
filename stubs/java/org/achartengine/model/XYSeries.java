/* Stand-in for the AChartEngine charting library (outside code): only what BaseMethods.lineView calls. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points stay in insertion order here, while AChartEngine keeps them sorted by x.
 */
public class XYSeries {
	private final String title;
	final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int i) {
		return points.get(i)[0];
	}

	public double getY(int i) {
		return points.get(i)[1];
	}
}
