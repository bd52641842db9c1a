/* Stand-in for the AChartEngine library, which no registry here serves: only what this app calls. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle pointStyle = PointStyle.CIRCLE;
	private boolean fillPoints;

	/**
	 * Kept only: the view always draws circles.
	 */
	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}
}
