/*
 * Draws a line chart of nine daily prices from the list built by PollingService.parserWebStr,
 * where even indices 0 to 16 hold day numbers used as x-axis labels and odd indices 1 to 17 hold
 * the prices plotted at x = 1 to 9. The list must therefore have at least 18 entries. The y-axis
 * range comes from the max and min pair.
 */
package com.spring.assistant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Price line chart.
 */
public class PriceChart extends AbstractDemoChart {

	/**
	 * Alternating day, price entries; the chart reads indices 0 to 17.
	 */
	ArrayList<Integer> arraylist;
	/**
	 * Index 0 is the highest price and index 1 the lowest.
	 */
	int[] maxMinPrice;
	
	public PriceChart(ArrayList<Integer> arrayListDateAndPrice,int[] max_min_price) {
		this.arraylist = arrayListDateAndPrice;
		this.maxMinPrice = max_min_price;
	}

	/**
	 * Builds the price chart.
	 * 
	 * @param context
	 *            the context
	 * @return the chart view
	 */
	public View execute(Context context) {
		String[] titles = new String[] { "价格" };
		List<double[]> dateTime = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			dateTime.add(new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9});
			// Takes the prices at the odd indices; a price of 0 marks a day with no numeric fare.
			values.add(new double[] { arraylist.get(1), arraylist.get(3), arraylist.get(5),
					arraylist.get(7), arraylist.get(9), arraylist.get(11), arraylist.get(13), arraylist.get(15), arraylist.get(17) });
		}
		int[] colors = new int[] { Color.argb(255, 0, 191, 255) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		// The y-axis runs from 100 below the lowest price, but not under 0, to 100 above the
		// highest: min 350 and max 900 give 250 to 1000, and min 60 gives 0.
		setChartSettings(renderer, "", "", "", 1, 9, maxMinPrice[1]-100>0?maxMinPrice[1]-100:0, maxMinPrice[0]+100, Color.argb(255, 64, 64, 64),
				Color.argb(255, 109,109,109));
		// Hides the numeric x labels so only the day numbers added below appear.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setXLabelsColor(Color.argb(255, 64,64,64));
		renderer.setYLabelsColor(0,Color.argb(255, 64,64,64));
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.addXTextLabel(1,""+arraylist.get(0));
		renderer.addXTextLabel(2,""+arraylist.get(2));
		renderer.addXTextLabel(3,""+arraylist.get(4));
		renderer.addXTextLabel(4,""+arraylist.get(6));
		renderer.addXTextLabel(5,""+arraylist.get(8));
		renderer.addXTextLabel(6,""+arraylist.get(10));
		renderer.addXTextLabel(7,""+arraylist.get(12));
		renderer.addXTextLabel(8,""+arraylist.get(14));
		renderer.addXTextLabel(9,""+arraylist.get(16));
		renderer.setPanEnabled(false);//禁止滑动
		renderer.setZoomEnabled(false,false);
		SimpleSeriesRenderer titlestyle = renderer.getSeriesRendererAt(0);
		titlestyle.setDisplayChartValues(true);
		titlestyle.setChartValuesTextSize(20);
		titlestyle.setDisplayChartValuesDistance(1);
		return ChartFactory.getLineChartView(context, buildDataset(titles, dateTime, values),
				renderer);
	}

}
