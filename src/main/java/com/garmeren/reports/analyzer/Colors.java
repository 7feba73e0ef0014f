/*
 * Fixed AWT colors shared by the window, the step indicator and four chart series. Each constant
 * is built once, when the class loads.
 */
package com.garmeren.reports.analyzer;

import java.awt.Color;

class Colors {
	public static final Color BACKGROUND = Color.WHITE;
	public static final Color FONT = Color.BLACK;
	public static final Color BORDER = Color.LIGHT_GRAY;
	public static final Color NON_REPORTS_PANEL = new Color(237,236,216);
	/**
	 * Refers to BORDER, so changing BORDER also recolors the lines of steps not yet reached.
	 */
	public static final Color PROGRESS_LINE = Colors.BORDER;
	public static final Color PROGRESS_DONE = new Color(0, 158, 226);
	public static final Color PROGRESS_DOT = Color.BLACK;
	public static final Color CHART_A = new Color(255,255,56);
	public static final Color CHART_B = new Color(119,188,101);
	public static final Color CHART_C = new Color(255,134,13);
	public static final Color CHART_D = new Color(201,33,30);

}
