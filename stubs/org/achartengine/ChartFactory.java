/* Stand-in for the AChartEngine library, which no registry here serves: only what this app calls. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Builds a view that draws the renderer's titles, axes, y labels, x text labels and each series as
 * a line with circles. AChartEngine returns a GraphicalView that works out unset axis ranges from
 * the data and handles pan and zoom. This stub uses the set ranges as they stand and handles no
 * touch.
 */
public class ChartFactory {

	public static View getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new LineChartView(context, dataset, renderer);
	}

	/** Draws each series as a line through its points, inside the renderer's axis ranges. */
	static class LineChartView extends View {
		private static final int LEFT = 70, TOP = 40, RIGHT = 30, BOTTOM = 50;
		private final XYMultipleSeriesDataset dataset;
		private final XYMultipleSeriesRenderer renderer;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LineChartView(Context context, XYMultipleSeriesDataset dataset,
				XYMultipleSeriesRenderer renderer) {
			super(context);
			this.dataset = dataset;
			this.renderer = renderer;
		}

		private float toX(double x) {
			double range = renderer.getXAxisMax() - renderer.getXAxisMin();
			return (float) (LEFT + (getWidth() - LEFT - RIGHT) * (x - renderer.getXAxisMin()) / range);
		}

		private float toY(double y) {
			double range = renderer.getYAxisMax() - renderer.getYAxisMin();
			return (float) (getHeight() - BOTTOM - (getHeight() - TOP - BOTTOM)
					* (y - renderer.getYAxisMin()) / range);
		}

		private void drawText(Canvas canvas, String text, float x, float y, int color, Align align) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			paint.setTextAlign(align);
			canvas.drawText(text, x, y, paint);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float left = LEFT, right = getWidth() - RIGHT, top = TOP, bottom = getHeight() - BOTTOM;
			paint.setTextSize(20);
			drawText(canvas, renderer.getChartTitle(), getWidth() / 2, top / 2, renderer.getLabelsColor(), Align.CENTER);
			drawText(canvas, renderer.getXTitle(), getWidth() / 2, getHeight() - 5, renderer.getLabelsColor(), Align.CENTER);
			drawText(canvas, renderer.getYTitle(), 5, top / 2, renderer.getLabelsColor(), Align.LEFT);
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);
			int yLabels = renderer.getYLabels();
			for (int i = 0; i <= yLabels && yLabels > 0; i++) {
				double value = renderer.getYAxisMin()
						+ (renderer.getYAxisMax() - renderer.getYAxisMin()) * i / yLabels;
				float y = toY(value);
				if (renderer.isShowGrid()) {
					paint.setColor(renderer.getAxesColor());
					canvas.drawLine(left, y, right, y, paint);
				}
				drawText(canvas, String.format("%.0f", value), left - 5, y + 7,
						renderer.getYLabelsColor(0), renderer.getYLabelsAlign(0));
			}
			for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
				drawText(canvas, label.getValue(), toX(label.getKey()), bottom + 25,
						renderer.getXLabelsColor(), renderer.getXLabelsAlign());
			}
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s));
			}
		}

		private void drawSeries(Canvas canvas, XYSeries series, SimpleSeriesRenderer seriesRenderer) {
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				if (i == 0) {
					line.moveTo(toX(series.getX(i)), toY(series.getY(i)));
				} else {
					line.lineTo(toX(series.getX(i)), toY(series.getY(i)));
				}
			}
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
			boolean fill = seriesRenderer instanceof XYSeriesRenderer
					&& ((XYSeriesRenderer) seriesRenderer).isFillPoints();
			paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < series.getItemCount(); i++) {
				// Circles of radius 6 are drawn whatever point style was set, whereas the library
				// draws the style the series renderer names.
				canvas.drawCircle(toX(series.getX(i)), toY(series.getY(i)), 6, paint);
			}
			if (!seriesRenderer.isDisplayChartValues()) {
				return;
			}
			paint.setTextSize(seriesRenderer.getChartValuesTextSize());
			float lastX = -Float.MAX_VALUE;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = toX(series.getX(i));
				if (x - lastX >= seriesRenderer.getDisplayChartValuesDistance()) {
					drawText(canvas, String.format("%.0f", series.getY(i)), x, toY(series.getY(i)) - 12,
							seriesRenderer.getColor(), Align.CENTER);
					lastX = x;
				}
			}
		}
	}
}
