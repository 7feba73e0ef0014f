/*
 * Starts the program by creating and showing the wizard window on the Swing event dispatch thread.
 */
package com.garmeren.reports.analyzer;

import javax.swing.SwingUtilities;

public class ReportsAnalyzerWizard {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			ReportsAnalyzerWizardImpl impl = new ReportsAnalyzerWizardImpl();
			impl.createAndShowGUI();
		});
	}
}
