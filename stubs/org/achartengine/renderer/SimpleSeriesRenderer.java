/* Stand-in for the AChartEngine library, which no registry here serves: only what this app calls. */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	/**
	 * Defaults to 0, a transparent colour, unlike the library's blue.
	 */
	private int color;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;
	private int displayChartValuesDistance = 100;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextSize(float textSize) {
		this.chartValuesTextSize = textSize;
	}

	/** The least distance, in pixels, between two point values that are both shown. */
	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}
}
