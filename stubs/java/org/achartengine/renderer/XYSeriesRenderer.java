/* Stand-in for the AChartEngine charting library (outside code): only what BaseMethods.lineView calls. */
package org.achartengine.renderer;

public class XYSeriesRenderer {
	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
