/*
 * Runs a three-step Swing wizard. In step 1 the user picks a folder. Step 2 lists the files the
 * ReportsAnalyzer found there with a status for each. Step 3 shows counts and a pie chart of the
 * analysis Result, which the user can save as JSON or follow up by mail. A CardLayout holds the
 * three step panels and the currentStep field tracks which one is showing, so the Back and Next
 * handlers must change both together and then call updateButtons. Before Next advances,
 * canLeavePage runs the work tied to the current step: a file search for step 1, and for step 2 a
 * threaded analysis behind a modal progress dialog. The analyzer and result fields are state
 * shared by the table renderer, the save handler and the step-3 builders.
 */
package com.garmeren.reports.analyzer;

import com.formdev.flatlaf.FlatLightLaf;
import com.garmeren.reports.analyzer.ReportsAnalyzer.AnalyzerException;
import com.garmeren.reports.analyzer.json.JsonWriter;
import com.garmeren.reports.model.Report;
import com.garmeren.reports.model.Result;
import com.garmeren.reports.model.ResultSummary;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PieLabelLinkStyle;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps every widget as a field so that handlers and update methods can reach them. The fields
 * stay null until createAndShowGUI builds the panels, so nothing else may run before it.
 */
public class ReportsAnalyzerWizardImpl {
    
    /**
     * Records every error shown to the user, with its stack trace.
     */
    private static final Logger logger = LoggerFactory.getLogger(ReportsAnalyzerWizardImpl.class);
    
    private JFrame frame;
    /**
     * Step header under the banner; updateButtons passes it currentStep after every step change.
     */
    private WizardProgressIndicator progressIndicator;
    private CardLayout cardLayout;
    /**
     * Holds the three step cards in the order createAndShowGUI adds them; next and previous move
     * through that order.
     */
    private JPanel cardPanel;
    /**
     * Visibility, enabled state and Next's text are set per step by updateButtons.
     */
    private JButton backButton, saveResultButton, sendMailButton, nextButton;

    // components of step 1
    private JTextField step1PathTextField;
    
    // components of step 2
    private JTextArea step2ReportFilesTextArea;
    /**
     * Column 0 holds a File and column 1 a status icon; getExceptionForRow relies on column 0
     * holding the File.
     */
    private JTable step2FilesTable;
    /**
     * Hidden when the search found no non-report files.
     */
    private JPanel step2NonReportFilesPanel;
    private JTextArea step2NonReportFilesTextArea;
    
    // components of step 3
    private JTextArea step3TitleTextArea;
    /**
     * Has four fixed rows, one per complexity class, filled by updateStep3TitleAndTable.
     */
    private JTable step3Table;
    /**
     * Holds at most one chart; canLeavePage removes the old one before adding a new one, so
     * repeated analyses do not stack charts.
     */
    private JPanel step3RightPanel;
    
    /**
     * Read-only model for the step-2 table that reports each column's class as the runtime class
     * of the value in its first row.
     */
    private static final class FilesTableModel extends DefaultTableModel  {
        
        private static final long serialVersionUID = 1L;

        private FilesTableModel(Object[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }
        
        @Override
        public Class<?> getColumnClass(int column) {
            // Rows are only added by updateStep2Table, so this is the class of the File or icon
            // object placed there.
            return getValueAt(0, column).getClass();
        }
        
        @Override
        public boolean isCellEditable(int row, int column) {
            // No cell can be edited, so a double-click reaches FilesTableMouseAdapter instead of
            // starting an edit.
            return false;
        }
    }
    
    private static final class ResultTableModel extends DefaultTableModel  {
        
        private static final long serialVersionUID = 1L;
        
        private ResultTableModel(Object[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }
        
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }
    
    /**
     * Opens a stack-trace window on a double-click in the status column of a row whose file has an
     * exception recorded by the analyzer.
     */
    private final class FilesTableMouseAdapter extends MouseAdapter {
        
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            int column = step2FilesTable.columnAtPoint(mouseEvent.getPoint());
            // Only a double-click in column 1, the status icon column, counts; clicks on the file
            // name do nothing.
            if( column == 1 && mouseEvent.getClickCount() == 2) {
                int row = step2FilesTable.rowAtPoint(mouseEvent.getPoint());
                // Null for files without an exception, so a double-click on those rows does
                // nothing.
                Exception exception = getExceptionForRow(row);
                if( exception != null) {
                    showExceptionStackTrace(exception);
                }
            }
        }
    }
    
    /**
     * Renders the status column: icon values are drawn centred without text, and the analyzer's
     * exception message for that row becomes the tooltip.
     */
    private final class FilesTableCellRenderer extends DefaultTableCellRenderer {
        
        private static final long serialVersionUID = 1L;
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The base renderer returns one shared label for every cell, so an icon, text or
            // tooltip set here would carry over to later cells unless each branch resets it.
            Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if( value instanceof ImageIcon) {
                // show the icon instead of the value's text
                JLabel label = (JLabel)cellComponent;
                label.setIcon((ImageIcon)value);
                label.setText("");
                label.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            }
            else {
                // Clears an icon left over from a cell rendered earlier with the same label.
                setIcon(null);
            }
            // setup a tooltip to display exception message
            Exception exception = getExceptionForRow(row);
            // The renderer is installed only on column 1, but the column check keeps the tooltip
            // tied to the status column if it is ever reused.
            if( column == 1 && exception != null) {
                setToolTipText(exception.getMessage());
            }
            else {
                // Reset so an error tooltip does not stay on later cells.
                setToolTipText(null);
            }
            return cellComponent;
        }
    }
    
    /**
     * Shared across the steps: findFiles fills its file lists in step 1, and the step-2 table, the
     * renderer and the analysis all read from it afterwards.
     */
    private final ReportsAnalyzer analyzer = new ReportsAnalyzer();

    /**
     * Starts at 1 and matches the visible card (1 to 3); only the Back and Next handlers change
     * it.
     */
    private int currentStep = 1;

    /**
     * Null until the step-2 analysis succeeds; the save handler serialises it.
     */
    private Result result = null;
    
    /**
     * Builds the frame: banner, title and progress indicator on top; the card panel and the
     * navigation bar in the centre; the footer at the bottom. It then shows the frame and sets the
     * buttons for step 1. FlatLightLaf.setup runs first so that every component created afterwards
     * picks up that look and feel.
     */
    void createAndShowGUI() {
        
        FlatLightLaf.setup();

        frame = new JFrame(Strings.WINDOW_MAIN_TITLE);
        frame.setIconImage(Images.ICON_WINDOW);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 720);
        // Centres the frame on the primary screen for now; setLocationRelativeToCurrentDisplay
        // moves it once the content is in place.
        frame.setLocationRelativeTo(null);
        frame.setBackground(Colors.BACKGROUND);

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBackground(Colors.BACKGROUND);
        cardPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createLineBorder(Colors.BORDER, 1, true)));

        // Added in this order so that cards 1, 2 and 3 match currentStep values 1, 2 and 3.
        cardPanel.add(createStep1Panel());
        cardPanel.add(createStep2Panel());
        cardPanel.add(createStep3Panel());
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(cardPanel, BorderLayout.CENTER);

        backButton = new JButton(Strings.BUTTON_BACK);
        saveResultButton = new JButton(Strings.BUTTON_SAVE_RESULT);
        sendMailButton = new JButton(Strings.BUTTON_SEND_MAIL);
        nextButton = new JButton(Strings.BUTTON_NEXT);
        backButton.addActionListener(this::handleBackButton);
        saveResultButton.addActionListener(this::handleSaveResultButton);
        sendMailButton.addActionListener(this::handleSendMailButton);
        nextButton.addActionListener(this::handleNextButton);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(Colors.BACKGROUND);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
        centerPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(backButton);
        // The glue on either side of Save and Mail pushes Back to the left edge and Next to the
        // right edge, and keeps the pair in the middle.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(saveResultButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(sendMailButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(nextButton);
        
        JLabel imageLabel = new JLabel(Images.BANNER);
        imageLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        imageLabel.setBackground(Colors.BACKGROUND);

        JLabel titleLabel = new JLabel(Strings.WINDOW_MAIN_HEADER);
        titleLabel.setFont(new Font(titleLabel.getFont().getFontName(), Font.BOLD, 30));
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        titleLabel.setBackground(Colors.BACKGROUND);

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        northPanel.setBackground(Colors.BACKGROUND);
        progressIndicator = new WizardProgressIndicator();
        northPanel.add(imageLabel, BorderLayout.NORTH);
        northPanel.add(titleLabel, BorderLayout.CENTER);
        northPanel.add(progressIndicator,BorderLayout.SOUTH);

        frame.getContentPane().add(northPanel, BorderLayout.NORTH);
        frame.getContentPane().add(centerPanel, BorderLayout.CENTER);
        // createFooterPanel reads cardPanel's font, so it must run after cardPanel is created
        // above.
        frame.getContentPane().add(createFooterPanel(), BorderLayout.SOUTH);

        // Runs after all content is added because it centres using the frame's current size, here
        // the 800x720 set earlier.
        setLocationRelativeToCurrentDisplay(frame);

        frame.setVisible(true);
        // Called once the buttons exist, to hide Back, Save and Mail on step 1.
        updateButtons();
    }
    
    /**
     * Centres a window on the screen that currently holds the mouse pointer. For example, with a
     * 1920x1080 screen whose left edge is at x 1920 and an 800x720 window: x = 1920 + (1920 - 800)
     * / 2 = 2480 and y = 0 + (1080 - 720) / 2 = 180.
     */
    private void setLocationRelativeToCurrentDisplay(JFrame frame) {
        
        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        GraphicsDevice gd = pointerInfo.getDevice();
        Rectangle screenBounds = gd.getDefaultConfiguration().getBounds();
        Dimension dialogSize = frame.getSize();
        
        int x = screenBounds.x + (screenBounds.width - dialogSize.width) / 2;
        int y = screenBounds.y + (screenBounds.height - dialogSize.height) / 2;
    
        frame.setLocation(x, y);
    }

    /**
     * Sets the buttons for the step in currentStep. Step 1 shows only Next. Step 2 adds Back and
     * enables Next only when report files were found. Step 3 adds Save and Mail and turns Next
     * into Close. Any other value leaves the buttons unchanged but still updates the indicator.
     */
    private void updateButtons() {
        switch (currentStep) {
            case 1 -> {
                backButton.setVisible(false);
                saveResultButton.setVisible(false);
                sendMailButton.setVisible(false);
                nextButton.setEnabled(true);
                nextButton.setText(Strings.BUTTON_NEXT);
            }
            case 2 -> {
                backButton.setVisible(true);
                saveResultButton.setVisible(false);
                sendMailButton.setVisible(false);
                // Without any report file there is nothing to analyse, so the user can only go
                // back and choose another folder.
                nextButton.setEnabled(hasResults());
                nextButton.setText(Strings.BUTTON_START_ASSES);
            }
            case 3 -> {
                backButton.setVisible(true);
                saveResultButton.setVisible(true);
                sendMailButton.setVisible(true);
                nextButton.setText(Strings.BUTTON_CLOSE);
            }
        }
        progressIndicator.setCurrentStep(currentStep);
    }
    
    /**
     * Builds the first card: stacked explanation paragraphs, an icon line, and a path field with a
     * Browse button. The path is only read when Next is pressed, in canLeavePage.
     */
    private JPanel createStep1Panel() {

        JPanel step1Panel = new JPanel();
        step1Panel.setLayout(new BoxLayout(step1Panel, BoxLayout.Y_AXIS));
        step1Panel.setBackground(Colors.BACKGROUND);
        step1Panel.add(createParagraph(Strings.STEP_1_PARAGRAPH_1, 15, true, true));
        // Uses a text pane rather than createParagraph so this string is rendered as HTML in the
        // panel's font.
        step1Panel.add(createTextPane(Strings.STEP_1_PARAGRAPH_2,
                step1Panel.getFont(), true));
        step1Panel.add(createParagraph(Strings.STEP_1_PARAGRAPH_3, null, false, true));
        step1Panel.add(createParagraph(Strings.STEP_1_PARAGRAPH_4, null, false, true));
        
        JPanel iconTextPanel = new JPanel();
        iconTextPanel.setLayout(new BoxLayout(iconTextPanel, BoxLayout.X_AXIS));
        iconTextPanel.setBackground(Colors.BACKGROUND);
        iconTextPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
        // Caps the row at 30 pixels so the vertical BoxLayout does not stretch it when the card
        // grows.
        iconTextPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
        iconTextPanel.add(new JLabel(Images.ICON_STEP_1));
        iconTextPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        iconTextPanel.add(createParagraph(Strings.STEP_1_PARAGRAPH_5, null, false, false));
        step1Panel.add(iconTextPanel);
        
        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.X_AXIS));
        inputPanel.setBackground(Colors.BACKGROUND);
        inputPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        
        JButton browseButton = new JButton(Strings.BUTTON_BROWSE);
        Dimension buttonSize = browseButton.getPreferredSize();
        
        step1PathTextField = new JTextField();
        // Limits the field to the button's height plus one pixel so BoxLayout can widen it but not
        // make it taller.
        step1PathTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, buttonSize.height + 1));
        inputPanel.add(step1PathTextField);
        inputPanel.add(browseButton);

        browseButton.addActionListener(this::handleBrowseButton);
        
        step1Panel.add(inputPanel);
        return step1Panel;
    }

    private JPanel createFooterPanel() {

        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.Y_AXIS));
        footerPanel.setBackground(Colors.BACKGROUND);

        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        separator.setForeground(Colors.BORDER);
        footerPanel.add(separator);

        final JPanel footerContentPanel = new JPanel();
        footerContentPanel.setLayout(new BoxLayout(footerContentPanel, BoxLayout.X_AXIS));
        footerContentPanel.setBackground(Colors.BACKGROUND);
        footerContentPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        footerContentPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
        final Font font = new Font(cardPanel.getFont().getName(), Font.BOLD, cardPanel.getFont().getSize()-2);  
        
        final JPanel leftFooterPanel = new JPanel();
        leftFooterPanel.setLayout(new BoxLayout(leftFooterPanel, BoxLayout.X_AXIS));
        leftFooterPanel.setBackground(Colors.BACKGROUND);
        JLabel labelCopyright = new JLabel("©");
        labelCopyright.setFont(font);
        leftFooterPanel.add(labelCopyright);
        leftFooterPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        JLabel labelRf = new JLabel(Strings.FOOTER_COMPANY);
        labelRf.setFont(font);
        leftFooterPanel.add(labelRf);

        JPanel rightFooterPanel = new JPanel();
        rightFooterPanel.setLayout(new BoxLayout(rightFooterPanel, BoxLayout.X_AXIS));
        rightFooterPanel.setBackground(Colors.BACKGROUND);
        rightFooterPanel.add(Box.createHorizontalGlue());
        JLabel labelMail = new JLabel(Strings.FOOTER_MAIL);
        labelMail.setFont(font);
        rightFooterPanel.add(labelMail);

        footerContentPanel.add(leftFooterPanel);
        footerContentPanel.add(Box.createHorizontalGlue());
        footerContentPanel.add(rightFooterPanel);
        
        footerPanel.add(footerContentPanel);

        return footerPanel;
    }

    /**
     * Lays out three rows in a GridBagLayout: a summary paragraph next to an icon, the file/status
     * table, and the warning panel for unrecognised files. One gbc object is reused for all rows,
     * so the fill and weighty set for one row carry over to the next unless reset.
     */
    private JPanel createStep2Panel() {

        JPanel step2Panel = new JPanel(new GridBagLayout());
        step2Panel.setBackground(Colors.BACKGROUND);
        step2Panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 10, 0);        
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        
        // icon
        JPanel iconParagraphPanel = new JPanel(new BorderLayout());
        iconParagraphPanel.setBackground(Colors.BACKGROUND);
        JLabel iconLabel = new JLabel(Images.ICON_STEP_2);
        iconLabel.setVerticalAlignment(JLabel.TOP);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        iconParagraphPanel.add(iconLabel, BorderLayout.WEST);
        
        // Text is filled in later by updateStep2ReportFilesTextArea.
        step2ReportFilesTextArea = createParagraph("", null, false, false);
        iconParagraphPanel.add(step2ReportFilesTextArea , BorderLayout.CENTER);      
        step2Panel.add(iconParagraphPanel, gbc);
        
        // common files and status table
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        // Only this row gets vertical weight, so resizing the window gives all extra height to the
        // table.
        gbc.weighty = 1.0;
        step2FilesTable = new JTable(new FilesTableModel(new Object[] { Strings.STEP_2_TABLE_COL_1, Strings.STEP_2_TABLE_COL_2 }, 0));
        step2FilesTable.setRowHeight(25);
        step2FilesTable.setGridColor(Colors.BORDER);
        step2FilesTable.setBackground(Colors.BACKGROUND);
        // Keeps the status column just wide enough for its icon.
        step2FilesTable.getColumnModel().getColumn(1).setMaxWidth(50);
        step2FilesTable.addMouseListener(new FilesTableMouseAdapter());
        // The custom renderer is set only on the status column, so icons and error tooltips appear
        // only there.
        step2FilesTable.getColumnModel().getColumn(1).setCellRenderer(new FilesTableCellRenderer());
        JScrollPane scrollPane = new JScrollPane(step2FilesTable);
        scrollPane.setPreferredSize(new Dimension(800, 500));
        scrollPane.getViewport().setBackground(Colors.BACKGROUND);
        step2Panel.add(scrollPane, gbc);

        // unrecognised files panel
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Reset so the warning panel keeps its preferred height instead of sharing the table's
        // extra space.
        gbc.weighty = 0.0;      
        step2NonReportFilesPanel = new JPanel();
        step2NonReportFilesPanel.setLayout(new BoxLayout (step2NonReportFilesPanel, BoxLayout.X_AXIS));
        step2NonReportFilesPanel.setBackground(Colors.NON_REPORTS_PANEL);
        step2NonReportFilesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel iconLabel2 = new JLabel(Images.ICON_FILE_WARN);
        iconLabel2.setAlignmentY(Component.CENTER_ALIGNMENT);
        step2NonReportFilesPanel.add(iconLabel2);
        
        step2NonReportFilesTextArea = createParagraph("", null, false, false);
        step2NonReportFilesTextArea.setAlignmentY(Component.CENTER_ALIGNMENT);
        step2NonReportFilesTextArea.setBackground(Colors.NON_REPORTS_PANEL);

        step2NonReportFilesPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        step2NonReportFilesPanel.add(step2NonReportFilesTextArea);
        
        step2Panel.add(step2NonReportFilesPanel, gbc);
        
        return step2Panel;
    }

    /**
     * Rebuilds the table from the analyzer's current lists: report files first with the OK icon,
     * then non-report files with the warning icon. Clearing to zero rows first means running step
     * 1 again replaces the rows instead of adding to them.
     */
    private void updateStep2Table() {

        DefaultTableModel model = (DefaultTableModel) step2FilesTable.getModel();
        model.setRowCount(0); 
        for( File file : analyzer.getReportFiles()) {
            model.addRow(new Object[] { file, Images.ICON_FILE_OK });
        }
        for( File file : analyzer.getNonReportFiles()) {
            model.addRow(new Object[] { file, Images.ICON_FILE_WARN });
        }
    }
    
    /**
     * Shows the not-found text when hasResults is false; otherwise shows the found text with the
     * number of report files formatted into it.
     */
    private void updateStep2ReportFilesTextArea() {
        
        if( !hasResults()) {
            step2ReportFilesTextArea.setText(Strings.STEP_2_REPORTS_NOT_FOUND);
            return;
        }
        
        int count = 0;
        Collection<File> reportFiles = analyzer.getReportFiles();
        if( reportFiles != null && !reportFiles.isEmpty()) {
            count = reportFiles.size();
        }               
        step2ReportFilesTextArea.setText(String.format(Strings.STEP_2_REPORTS_FOUND, count));
    }
    
    
    /**
     * Hides the warning panel when there are no non-report files, treating a null list as zero.
     * Otherwise it shows the panel with the count formatted into the message, for example 3 for
     * three unrecognised files.
     */
    private void updateStep2NonReportFilesTextArea() {
        
        int count = 0;
        Collection<File> nonReportFiles = analyzer.getNonReportFiles();
        if( nonReportFiles != null && !nonReportFiles.isEmpty()) {
            count = nonReportFiles.size();
        }
        if( count == 0) {
            step2NonReportFilesPanel.setVisible(false);
        }
        else {
            step2NonReportFilesPanel.setVisible(true);
            step2NonReportFilesTextArea.setText(String.format(Strings.STEP_2_NON_REPORTS_FOUND, count));
        }
    }
    
    /**
     * Builds the result card. On the left are the title and the four-row summary table. On the
     * right is an empty panel that canLeavePage fills with a chart after each analysis.
     */
    private JPanel createStep3Panel() {

        JPanel step3Panel = new JPanel(new BorderLayout());
        step3Panel.setBackground(Colors.BACKGROUND);

        // left panel ========================================

        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.setBackground(Colors.BACKGROUND);
        leftPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        step3TitleTextArea = createParagraph("", null, false, true);
        step3TitleTextArea.setFont(new Font(step3Panel.getFont().getFontName(), Font.BOLD, 14));
        step3TitleTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Caps the title at its current preferred height so the vertical BoxLayout gives the
        // remaining height to the table panel.
        step3TitleTextArea.setMaximumSize(new Dimension(Integer.MAX_VALUE, step3TitleTextArea.getPreferredSize().height));
        leftPanel.add(step3TitleTextArea);
        leftPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        
        // The four rows are created up front, one each for classes A to D, so setValueAt can
        // address them by index.
        step3Table = new JTable(new ResultTableModel(new String[] { Strings.STEP_3_TABLE_COL_1, Strings.STEP_3_TABLE_COL_2 }, 4));
        step3Table.setBackground(Colors.BACKGROUND);
        step3Table.setGridColor(Colors.BORDER);
        int rowHeight = 40;
        step3Table.setRowHeight(rowHeight);
        
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        cellRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        cellRenderer.setBackground(Colors.BACKGROUND);
        step3Table.getColumnModel().getColumn(0).setCellRenderer(cellRenderer);
        step3Table.getColumnModel().getColumn(1).setCellRenderer(cellRenderer);
        step3Table.getColumnModel().getColumn(1).setPreferredWidth(35);
        
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        tablePanel.setBackground(Colors.BACKGROUND);
        tablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);    
        tablePanel.setPreferredSize(new Dimension(250, 250));
        tablePanel.setBorder(BorderFactory.createLineBorder(Colors.BORDER));
        // The header is added by hand because the table is not inside a scroll pane, which would
        // normally show it.
        tablePanel.add(step3Table.getTableHeader());
        tablePanel.add(step3Table);

        leftPanel.add(tablePanel);
        
        step3Panel.add(leftPanel, BorderLayout.WEST);
        
        // right panel ========================================

        step3RightPanel = new JPanel(new BorderLayout());
        step3RightPanel.setBackground(Colors.BACKGROUND);
        step3RightPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        step3Panel.add(step3RightPanel, BorderLayout.CENTER);
        
        return step3Panel;
    }

    /**
     * Writes the total into the title, and the label and count for classes A, B, C and D into rows
     * 0 to 3; this order fixes the row order of the table.
     */
    private void updateStep3TitleAndTable(ResultSummary resultSummary) {
       
        step3TitleTextArea.setText(String.format(Strings.STEP_3_HEADER, resultSummary.getTotal()));
        step3Table.getModel().setValueAt(Strings.COMPLEXITY_A_LABEL, 0, 0);
        step3Table.getModel().setValueAt(resultSummary.countA(), 0, 1);
        step3Table.getModel().setValueAt(Strings.COMPLEXITY_B_LABEL, 1, 0);
        step3Table.getModel().setValueAt(resultSummary.countB(), 1, 1);
        step3Table.getModel().setValueAt(Strings.COMPLEXITY_C_LABEL, 2, 0);
        step3Table.getModel().setValueAt(resultSummary.countC(), 2, 1);
        step3Table.getModel().setValueAt(Strings.COMPLEXITY_D_LABEL, 3, 0);
        step3Table.getModel().setValueAt(resultSummary.countD(), 3, 1);
    }
    
    /**
     * Builds a pie chart of the four class counts, leaving out any class with a zero count so it
     * gets no empty slice or legend entry. Each slice that remains gets its fixed class colour.
     * Labels show only percentages: counts of 3, 1, 0 and 0 give slices labelled 75% and 25%, and
     * classes C and D do not appear.
     */
    private ChartPanel createChartPanel(ResultSummary resultSummary) {
        
        DefaultPieDataset dataset = new DefaultPieDataset<>();
        if( resultSummary.countA() > 0) {
            dataset.setValue(Strings.COMPLEXITY_A_LABEL, resultSummary.countA());
        }
        if( resultSummary.countB() > 0) {
            dataset.setValue(Strings.COMPLEXITY_B_LABEL, resultSummary.countB());
        }
        if( resultSummary.countC() > 0) {
            dataset.setValue(Strings.COMPLEXITY_C_LABEL, resultSummary.countC());
        }
        if( resultSummary.countD() > 0) {
            dataset.setValue(Strings.COMPLEXITY_D_LABEL, resultSummary.countD());
        }

        JFreeChart pieChart = ChartFactory.createPieChart(Strings.STEP_3_CHART_TITLE, dataset, true, true, false);
        pieChart.setBackgroundPaint(Colors.BACKGROUND);
        PiePlot plot = (PiePlot)pieChart.getPlot();
        plot.setBackgroundPaint(Colors.BACKGROUND);
        plot.setOutlineVisible(false);
        // The colour keys and count checks match the dataset entries above, so every slice present
        // gets its class colour.
        if( resultSummary.countA() > 0) {
            plot.setSectionPaint(Strings.COMPLEXITY_A_LABEL, Colors.CHART_A);
        }
        if( resultSummary.countB() > 0) {
            plot.setSectionPaint(Strings.COMPLEXITY_B_LABEL, Colors.CHART_B);
        }
        if( resultSummary.countC() > 0) {
            plot.setSectionPaint(Strings.COMPLEXITY_C_LABEL, Colors.CHART_C);
        }
        if( resultSummary.countD() > 0) {
            plot.setSectionPaint(Strings.COMPLEXITY_D_LABEL, Colors.CHART_D);
        }
        // {2} selects the percentage field of the label, and the 0% format shows it without
        // decimals.
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{2}", new DecimalFormat("0"), new DecimalFormat("0%")));
        plot.setSimpleLabels(true);
        plot.setLabelLinkStyle(PieLabelLinkStyle.STANDARD);       
        plot.setInteriorGap(0.04);
        plot.setLabelFont(plot.getLabelFont().deriveFont(Font.BOLD, 15));

        ChartPanel chartPanel = new ChartPanel(pieChart);
        chartPanel.setPreferredSize(new Dimension(300, 250));

        return chartPanel;
    }

    /**
     * Builds a read-only, word-wrapped text area on the background colour so it reads like a
     * multi-line label. The font is replaced only when a size or bold is requested. A null size
     * keeps the current size, so (text, null, true, ...) gives a bold font at the default size.
     */
    private JTextArea createParagraph(String text, Integer fontSize, boolean bold, boolean defaultPadding) {
        
        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBackground(Colors.BACKGROUND);
        if( defaultPadding) {
            textArea.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        }
        if( fontSize != null || bold) {
            Font currentFont = textArea.getFont();
            int style = bold ? Font.BOLD : Font.PLAIN;         
            int size  = fontSize != null ? fontSize.intValue() : currentFont.getSize();                
            textArea.setFont(new Font(currentFont.getFontName(), style, size));
        }
        return textArea;
    }
    
    /**
     * Wraps the text in an HTML body whose inline style copies the given font's family, size and
     * weight, so the HTML matches the surrounding Swing text. The text is inserted as given, so
     * any markup it contains is rendered.
     */
    private JTextPane createTextPane(String text, Font font, boolean defaultPadding) {
        
        JTextPane textPane = new JTextPane();
        textPane.setContentType("text/html");
        String fontFamily = font.getFamily();
        int fontSize = font.getSize();
        boolean isBold = font.isBold();
        String style = String.format("font-family:%s; font-size:%dpt;", fontFamily, fontSize);
        if( isBold) {
            style += " font-weight:bold;";
        }
        textPane.setText(String.format("<html><body style='%s'>%s</body></html>", style, text));
        textPane.setEditable(false);
        textPane.setBackground(Colors.BACKGROUND);
        if( defaultPadding) {
            textPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        }
        return textPane;
    }
    
    /**
     * Steps back one card without any checks; the button is hidden on step 1, so currentStep does
     * not drop below 1. The content of later steps stays until Next rebuilds it.
     */
    private void handleBackButton(ActionEvent e) {
        currentStep--;
        cardLayout.previous(cardPanel);
        updateButtons();
    }
    
    /**
     * Asks for a target file with a dated name suggested, adds the .rf extension when it is
     * missing, and writes the result as JSON. Cancelling the dialog writes nothing; a write
     * failure is logged and shown in an error dialog.
     */
    private void handleSaveResultButton(ActionEvent e) {
        
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(Strings.DIALOG_SAVE_TITLE);
        fileChooser.setSelectedFile(new File(generateFileName()));

        int userSelection = fileChooser.showSaveDialog(frame);

        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File fileToSave = fileChooser.getSelectedFile();
            // For example "results" becomes "results.rf" while "a.rf" is kept; the check is
            // case-sensitive.
            if (!fileToSave.getName().endsWith(".rf")) {
                fileToSave = new File(fileToSave.getAbsolutePath() + ".rf");
            }
            try (FileWriter fileWriter = new FileWriter(fileToSave)) {
                fileWriter.write(new JsonWriter().toJsonString(result));
            }
            catch( Exception e1) {
                handleException(e1);
            }
        }
    }
    
    /**
     * Builds the suggested file name from today's local date in ISO year-month-day form between
     * the fixed prefix and the .rf extension.
     */
    private String generateFileName() {
        
        LocalDate currentDate = LocalDate.now();
        DateTimeFormatter formatter = DateTimeFormatter.ISO_DATE;
        String formattedDate = currentDate.format(formatter);
        return String.format("assessment_results_%s.rf", formattedDate);
    }
    
    /**
     * Opens the system mail client with a fixed recipient and the subject and body from Strings.
     * When the platform cannot handle the mail action, an information dialog is shown instead.
     */
    private void handleSendMailButton(ActionEvent e) {

        if( !isMailSupported()) {
            JOptionPane.showMessageDialog(frame, 
                    Strings.DIALOG_MAIL_NOT_SUPPORTED_MESSAGE, Strings.DIALOG_MAIL_NOT_SUPPORTED_TITLE, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        try {
            // URLEncoder writes spaces as '+', which a mailto URI would show literally, so each is
            // replaced with %20; for example "Hello world" becomes Hello%20world.
            Desktop.getDesktop().mail(new URI(String.format(
                "mailto:solutions@examplesoft.example?subject=%s&body=%s", 
                URLEncoder.encode(Strings.MAIL_SUBJECT, "UTF-8").replace("+", "%20"), 
                URLEncoder.encode(Strings.MAIL_BODY, "UTF-8").replace("+", "%20"))));
        } 
        catch (IOException | URISyntaxException e1) {
            // Shows the failure to the user and logs it with its stack trace.
            showErrorDialog(Strings.DIALOG_MAIL_ERROR + e1.getMessage());
            logger.error(e1.getMessage(), e1);
        } 
    }
    
    /**
     * Checks isDesktopSupported first because getDesktop throws when the platform has no Desktop
     * support.
     */
    private boolean isMailSupported() {
        if (!Desktop.isDesktopSupported()) {
            return false;
        }
        return Desktop.getDesktop().isSupported(Desktop.Action.MAIL);
    }
    
    /**
     * True when findFiles left at least one report file. Used to enable Next on step 2 and to
     * choose the step-2 summary text.
     */
    private boolean hasResults() {
        if( analyzer == null) {
            return false;
        }
        return analyzer.getReportFiles() != null && !analyzer.getReportFiles().isEmpty();
    }
        
    /**
     * Advances only when canLeavePage accepts the current step; a refused step leaves both
     * currentStep and the visible card unchanged. On step 3 canLeavePage exits the application, so
     * the increment is never reached.
     */
    private void handleNextButton(ActionEvent e) {
        
        if(!canLeavePage(currentStep)) {
            return;
        }

        currentStep++;
        cardLayout.next(cardPanel);
        updateButtons();
    }
    
    /**
     * Runs the work tied to leaving a step and returns whether the wizard may advance. Step 1
     * searches the entered path and fills the step-2 widgets. Step 2 runs the analysis and fills
     * step 3. Step 3 closes the application. Caught errors are logged and shown, and false keeps
     * the user on the current page.
     */
    private boolean canLeavePage(int currentStep) {
        
        switch( currentStep) {
        
            case 1 -> {
                // Saved so that the finally block restores it whether findFiles succeeds or
                // throws.
                final Cursor oldCursor = frame.getCursor();
                try {
                    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // The search runs on the event thread, so the window is blocked until it
                    // returns; the wait cursor is the only sign of this.
                    analyzer.findFiles(step1PathTextField.getText());
                    updateStep2Table();
                    updateStep2ReportFilesTextArea();
                    updateStep2NonReportFilesTextArea();
                    return true;
                }
                catch( AnalyzerException e1) {
                    return handleException(e1);
                }
                finally {
                    frame.setCursor(oldCursor);
                }
            }
             
            case 2 -> {
                try {
                    // Removes the chart from an earlier analysis, for example after Back and then
                    // Next again, so the right panel holds a single chart.
                    if( step3RightPanel.getComponentCount() == 1) {
                        step3RightPanel.remove(0);
                    }
                    // Blocks inside the modal progress dialog until the analysis finishes, fails
                    // or is cancelled.
                    result = analyzeReportsWithProgress();
                    // A null result keeps the wizard on step 2.
                    if( result == null) {
                        return false;
                    }
                    final ResultSummary resultSummary = new ResultSummary(result);
                    updateStep3TitleAndTable(resultSummary);
                    step3RightPanel.add(createChartPanel(resultSummary));
                    return true;
                }
                catch( InterruptedException e1) {
                    // task canceled by user
                    return false;
                }
                catch (ExecutionException e1) {
                    // Wraps a failure thrown inside the analysis task on a worker thread.
                    return handleException(e1);
                }
                catch (AnalyzerException e1) {
                    return handleException(e1);
                }
            }
                
            case 3 -> {
               // Disposes the window and ends the JVM, the same as closing the frame with its
               // exit-on-close setting.
               frame.dispose();
               System.exit(0);
               return false;
            }  
        }
        return true;
    }
    
    /**
     * Opens a directory-only chooser that starts at the typed path, and writes the chosen absolute
     * path back into the field. Cancelling leaves the field unchanged.
     */
    private void handleBrowseButton(ActionEvent e) {
        
        final JFileChooser fileChooser = new JFileChooser(step1PathTextField.getText());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            step1PathTextField.setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }
    
    /**
     * Logs the error with its stack trace and shows its message. It returns false so canLeavePage
     * can return the result directly and stay on the page.
     */
    private boolean handleException(Throwable e) {
        logger.error(e.getMessage(), e);
        showErrorDialog(e.getMessage());
        return false;
    }
    
    /**
     * Chosen over the Throwable overload when the static type is AnalyzerException; it behaves the
     * same way.
     */
    private boolean handleException(AnalyzerException e) {
        logger.error(e.getMessage(), e);
        showErrorDialog(e.getMessage());
        return false;
    }
    
    private void showErrorDialog(String message) {
         // Modal error dialog over the main frame, using the window icon image as the dialog's
         // icon.
         JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE, new ImageIcon(Images.ICON_WINDOW));
    }
    
    /**
     * Runs the analysis on a fixed thread pool while a modal progress dialog blocks this call. The
     * listener lets the analysis submit its per-report tasks to the same pool and pushes progress
     * to the bar on the event thread. On finish or error it shuts the pool down and closes the
     * dialog. Once the dialog closes, a cancelled task raises InterruptedException; otherwise get
     * returns the result or throws ExecutionException.
     */
    private Result analyzeReportsWithProgress() throws AnalyzerException, InterruptedException, ExecutionException {

        final JDialog dialog = new JDialog(frame, Strings.DIALOG_PROGRESS_TITLE, true);
        // Closing from the title bar is disabled, so the dialog closes only through Cancel, finish
        // or error.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setLayout(new BorderLayout(10, 10));
        dialog.setSize(300, 200);
        dialog.setLocationRelativeTo(frame);
        JLabel label = new JLabel(Strings.DIALOG_PROGRESS_MESSAGE);
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        dialog.add(label, BorderLayout.NORTH);
        final JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);
        progressBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        dialog.add(progressBar, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JButton cancelButton = new JButton("Cancel");
        buttonPanel.add(cancelButton);
        dialog.add(buttonPanel, BorderLayout.SOUTH);

        // The outer task from analyzeReports takes one of these threads while it runs, leaving as
        // many threads as there are processors for the report tasks it submits through submitTask.
        final ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        final Future<Result> futureTask = executorService.submit(analyzer.analyzeReports(new ProgressListener() {
            
            @Override
            public Future<Report> submitTask(Callable<Report> task) {
                return executorService.submit(task);
            }
            
            @Override
            public void updateProgressBar(int currentProgress) {
                    
                // Called from worker threads, so the bar update is queued onto the event thread.
                SwingUtilities.invokeLater(() -> progressBar.setValue(currentProgress));
            }
            
            @Override
            public void notifyFinish() {
                // shutdown stops new submissions but lets running and queued tasks finish.
                executorService.shutdown();
                // Disposing the modal dialog lets setVisible return in the waiting call; the
                // success message is queued behind it.
                SwingUtilities.invokeLater(dialog::dispose);
                SwingUtilities.invokeLater(ReportsAnalyzerWizardImpl.this::showSucceedMessage);
            }
            
            @Override
            public void onException(Throwable e) {
                executorService.shutdown();
                SwingUtilities.invokeLater(dialog::dispose);
                // The error dialog is queued after the progress dialog closes, on the event
                // thread.
                SwingUtilities.invokeLater(() -> handleException(e));
            }
        }));

        // Cancel interrupts the outer task, stops every pool thread and closes the dialog, which
        // releases the blocked setVisible call.
        cancelButton.addActionListener(e -> {
            futureTask.cancel(true);
            executorService.shutdownNow();
            dialog.dispose();
        });

        // Blocks here, while events are still dispatched, until one of the paths above disposes
        // the dialog.
        dialog.setVisible(true);
        
        // Checked before get, because get throws CancellationException for a cancelled task.
        if( futureTask.isCancelled()) {
            throw new InterruptedException();
        }
        // Waits for the task to complete if it has not returned yet, then returns its Result or
        // throws ExecutionException with its failure.
        return futureTask.get();        
    }
    
    private void showSucceedMessage() {
        // Queued by notifyFinish, so it appears after the progress dialog has closed.
        JOptionPane.showMessageDialog(frame, 
                Strings.DIALOG_SUCEED_MESSAGE, Strings.DIALOG_SUCEED_TITLE, JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Shows the full stack trace of a file's exception in a separate scrollable window centred on
     * the screen that holds the mouse. The local frame hides the main frame field, and it uses
     * dispose-on-close, so closing it leaves the wizard open.
     */
    private void showExceptionStackTrace(Exception exception) {

        StringWriter stringWriter = new StringWriter();
        exception.printStackTrace(new PrintWriter(stringWriter));
        
        JTextArea textArea = new JTextArea(stringWriter.toString());
        textArea.setEditable(false);
        // Without this the caret would sit at the end of the text and the view would open scrolled
        // to the bottom.
        textArea.setCaretPosition(0); // scroll to top
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(800, 600));

        JButton closeButton = new JButton(Strings.BUTTON_CLOSE);
        // Finds the window containing the button and disposes it, the same as closing it from the
        // title bar.
        closeButton.addActionListener(e -> SwingUtilities.getWindowAncestor(closeButton).dispose());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(closeButton);

        JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        JFrame frame = new JFrame("Exception Stack Trace");
        frame.setIconImage(Images.ICON_WINDOW);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(mainPanel);
        frame.pack();
        setLocationRelativeToCurrentDisplay(frame);
        frame.setVisible(true);
    }
    
    /**
     * Reads the value in column 0 of the given row and, when it is a File, returns what
     * analyzer.getException gives for that file. It returns null when the cell holds anything
     * else; callers treat null as no error.
     */
    private Exception getExceptionForRow(int row) {       
        Object cellValue = step2FilesTable.getValueAt(row, 0);
        return cellValue instanceof File file ? analyzer.getException(file) : null;  
    }
}
