package com.prirario.events;

/**
 * Opens the application chart; the value is the chart's stored file name.
 */
public class OnViewChart {
    private final String chartURL;

    public OnViewChart(String chartURL) {
        this.chartURL = chartURL;
    }

    public String getChartURL() {
        return chartURL;
    }
}
