/* Stand-in for the AChartEngine library, which no registry here serves: only what this app calls. */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE here; the library has further point styles.
	 */
	CIRCLE
}
