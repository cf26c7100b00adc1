/*
 * Stand-in for the AChartEngine charting library (outside code): a view that draws each series of
 * the dataset as a line, with the chart title, axis titles and x labels of the renderer.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

/**
 * Draws only the axes, the titles, the x labels and each series as dots joined by lines, with y
 * starting at 0. The x axis spans 0 to the label count plus one, and y runs up to the set maximum,
 * or 1. AChartEngine instead fits any unset range to the data.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		setMinimumHeight(300);
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), pad = 40;
		paint.setTextSize(20);
		paint.setColor(Color.BLACK);
		canvas.drawText(renderer.getChartTitle(), pad, 24, paint);
		canvas.drawText(renderer.getYTitle(), 4, pad, paint);
		canvas.drawText(renderer.getXTitle(), w - pad * 3, h - 4, paint);
		canvas.drawLine(pad, h - pad, w - pad / 2, h - pad, paint);
		canvas.drawLine(pad, pad, pad, h - pad, paint);
		double xMax = renderer.getXTextLabels().size() + 1;
		double yMax = renderer.getYAxisMax() > 0 ? renderer.getYAxisMax() : 1;
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), (float) (pad + label.getKey() / xMax * (w - pad * 2)) - 20, h - pad + 20, paint);
		}
		paint.setStrokeWidth(3);
		for (int s = 0; s < dataset.getSeries().size(); s++) {
			XYSeries series = dataset.getSeries().get(s);
			paint.setColor(s < renderer.getSeriesRenderers().size() ? renderer.getSeriesRenderers().get(s).getColor() : Color.BLUE);
			float px = 0, py = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (pad + series.getX(i) / xMax * (w - pad * 2));
				float y = (float) (h - pad - series.getY(i) / yMax * (h - pad * 2));
				if (i > 0) {
					canvas.drawLine(px, py, x, y, paint);
				}
				canvas.drawCircle(x, y, 4, paint);
				px = x;
				py = y;
			}
		}
	}
}
