/*
 * Paints a three-step wizard indicator: three circles joined by two lines, each with a label
 * beneath, styled by how each step compares with currentStep. setCurrentStep stores the step and
 * repaints. Earlier steps get filled circles and colored lines, the current step an outlined
 * circle with a dot and a bold label, and later steps gray outlines.
 */
package com.garmeren.reports.analyzer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class WizardProgressIndicator extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private int currentStep = 1;

	WizardProgressIndicator() {
		setBackground(Colors.BACKGROUND);
	}

	void setCurrentStep(int step) {
		currentStep = step;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int width = getWidth();
		int height = getHeight();
		int circleDiameter = 16;
		int circleRadius = circleDiameter / 2;
		int lineLength = 170;
		
		// Centers the 388-pixel row: with width 500, x1 = (500 - 48 - 340) / 2 = 56, x2 = 242 and
		// x3 = 428.
		int x1 = (width - (3 * circleDiameter) - (2 * lineLength)) / 2;
		// Top edge of the circles, which puts their centers on the vertical middle; height 60
		// gives y1 = 22.
		int y1 = (height/2) - (circleRadius);
		int x2 = x1 + circleDiameter + lineLength;
		int x3 = x2 + circleDiameter + lineLength;
		
		g2d.setStroke(new BasicStroke(2f));
		g2d.setColor(getLineColor(1));
		g2d.drawLine(x1 + circleDiameter, y1 + circleRadius, x2, y1 + circleRadius);
		g2d.setColor(getLineColor(2));
		g2d.drawLine(x2 + circleDiameter, y1 + circleRadius, x3, y1 + circleRadius);

		drawCircle(g2d, x1, y1, circleDiameter, 1, "Source");
		drawCircle(g2d, x2, y1, circleDiameter, 2, "Overview");
		drawCircle(g2d, x3, y1, circleDiameter, 3, "Results");
	}

	private void drawCircle(Graphics2D g2d, int x, int y, int diameter, int step, String stepName) {
		if (currentStep > step) {
			g2d.setColor(Colors.PROGRESS_DONE);
			g2d.fillOval(x, y, diameter, diameter);
		} else if (currentStep == step) {
			g2d.setColor(Colors.PROGRESS_DONE);
			g2d.drawOval(x, y, diameter, diameter);
			g2d.setColor(Colors.PROGRESS_DOT);
			int dotSize = diameter / 2;
			int dotX = x + (diameter - dotSize) / 2;
			int dotY = y + (diameter - dotSize) / 2;
			g2d.fillOval(dotX, dotY, dotSize, dotSize);
		} else {
			g2d.setColor(Colors.PROGRESS_LINE);
			g2d.drawOval(x, y, diameter, diameter);
		}

		FontMetrics fm = g2d.getFontMetrics();
		int stringWidth = fm.stringWidth(stepName);
		// Centers the label under its circle; a label wider than the 16-pixel circle starts to the
		// left of it.
		int centerX = x + (diameter - stringWidth) / 2;
		
		// Bold applies only to the current step's label, and a plain font is set afterwards so the
		// next label starts plain.
		if(currentStep == step) {
			Font originalFont = g2d.getFont();
			Font boldFont = new Font(originalFont.getName(), Font.BOLD, originalFont.getSize());
			g2d.setFont(boldFont);
		}		
		g2d.setColor(Colors.FONT);
		g2d.drawString(stepName, centerX, y + diameter + 20);
		if(currentStep == step) {
			Font originalFont = g2d.getFont();
			Font plainFont = new Font(originalFont.getName(), Font.PLAIN, originalFont.getSize());
			g2d.setFont(plainFont);
		}
	}

	private Color getLineColor(int step) {
		return currentStep > step ? Colors.PROGRESS_DONE : Colors.PROGRESS_LINE;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(500, 60);
	}

}
