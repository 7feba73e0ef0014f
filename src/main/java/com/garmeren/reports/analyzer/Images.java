/*
 * Loads the window and wizard images from the classpath root once, during class initialization,
 * and keeps them as shared constants.
 */
package com.garmeren.reports.analyzer;

import java.awt.Image;

import javax.swing.ImageIcon;

class Images {
	static final Image ICON_WINDOW = new ImageIcon(Images.class.getResource("/icon-window.png")).getImage();
	/**
	 * Scaled to 300 by 61 with smooth filtering, then wrapped in a new ImageIcon because
	 * getScaledInstance returns a plain Image. The file-status icons below are handled the same
	 * way at 20 by 20.
	 */
	static final ImageIcon BANNER = new ImageIcon(
			new ImageIcon(Images.class.getResource("/banner.png")).getImage().getScaledInstance(300, 61, Image.SCALE_SMOOTH));
	static final ImageIcon ICON_STEP_1 = new ImageIcon(Images.class.getResource("/icon-step-1.png"));
	static final ImageIcon ICON_STEP_2 = new ImageIcon(Images.class.getResource("/icon-step-2.png"));
	static final ImageIcon ICON_FILE_OK = new ImageIcon(
			new ImageIcon(Images.class.getResource("/icon-file-ok.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
	static final ImageIcon ICON_FILE_WARN = new ImageIcon(
			new ImageIcon(Images.class.getResource("/icon-file-warn.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
}
