/*
 * User-facing texts for the window, buttons, wizard steps, dialogs and mail, kept as constants in
 * one place. Several are format patterns in which each %s stands for one argument, such as a
 * count. Literal \n escapes split texts into lines, and one text carries <b> markup.
 */
package com.garmeren.reports.analyzer;

class Strings {
	
	static final String WINDOW_MAIN_TITLE = "Examplesoft Report Assessment Tool";
	static final String WINDOW_MAIN_HEADER = "Report Assessment Tool";
	static final String BUTTON_BACK = "Back";
	static final String BUTTON_SAVE_RESULT = "Save result";
	static final String BUTTON_SEND_MAIL = "Send mail";
	static final String BUTTON_NEXT = "Next";
	static final String BUTTON_START_ASSES = "Start assessment";
	static final String BUTTON_CLOSE = "Close";
	static final String BUTTON_BROWSE = "Browse";
	static final String STEP_1_PARAGRAPH_1 = "Welcome to Examplesoft Report Assessment Tool!";	
	/**
	 * The <b> tags show as bold only in a component that interprets HTML; a plain-text component
	 * shows them as typed.
	 */
	static final String STEP_1_PARAGRAPH_2 = "This is the first step to convert your Oracle Reports modules to JasperReports reports in a <b>fully</b> automated way.";	
	static final String STEP_1_PARAGRAPH_3 = "Dear User, thank you for downloading the Examplesoft evaluation tool for Oracle Forms&Reports. Due to GDPR regulations, please verify that you run it using your company's credentials. We are here to assist you at any moment at solutions@examplesoft.example.\nKind regards, examplesoft.example team";	
	static final String STEP_1_PARAGRAPH_4 = "Before you start, make sure that you stored your reports in XML format (not RDF format).\nYou can use Oracle Reports Designer or rwconverter tool from Oracle Report installation to do that.";	
	static final String STEP_1_PARAGRAPH_5 = "Please select the directory to be searched for report files.\nThe search will recursively collect all *.xml files in the selected location.";
	static final String STEP_2_TABLE_COL_1 = "File";
	static final String STEP_2_TABLE_COL_2 = "Status";
	/**
	 * Takes one argument, the count. Formatted with 12, it begins with A total of 12 report files,
	 * and the \n puts the next sentence on a second line.
	 */
	static final String STEP_2_REPORTS_FOUND = "A total of %s report files were found in the specified path.\nIn the next step, they will be analyzed for complexity, which may take a few minutes.";	
	static final String STEP_2_REPORTS_NOT_FOUND = "Unfortunately, no files were found that could be recognized as Oracle Report modules. Please ensure that the correct path and/or report format has been selected and try again.If you need assistance with identifying or locating the correct files, do not hesitate to reach out to our support.";	
	/**
	 * One %s for the number of rejected XML files: 3 gives 3 XML files were not recognised,
	 * followed by the rest of the sentence.
	 */
	static final String STEP_2_NON_REPORTS_FOUND = "%s XML files were not recognised as Oracle Report modules";
	/**
	 * The four labels run from A to D, the same letters as the CHART_A to CHART_D colors in
	 * Colors.
	 */
	static final String COMPLEXITY_A_LABEL = "A - standard";
	static final String COMPLEXITY_B_LABEL = "B - medium";
	static final String COMPLEXITY_C_LABEL = "C - high";
	static final String COMPLEXITY_D_LABEL = "D - very high";
	/**
	 * One %s for the total: 40 gives Total number of reports: 40.
	 */
	static final String STEP_3_HEADER = "Total number of reports: %s";
	static final String STEP_3_TABLE_COL_1 = "Complexity rating";	
	static final String STEP_3_TABLE_COL_2 = "No of reports";	
	static final String STEP_3_CHART_TITLE = "Reports Complexity";	
	static final String DIALOG_PROGRESS_TITLE = "Analysis in progress";
	static final String DIALOG_PROGRESS_MESSAGE = "Analysing reports...";
	static final String DIALOG_SAVE_TITLE = "Specify a json file to save the result";
	static final String DIALOG_MAIL_NOT_SUPPORTED_TITLE = "Send mail";
	static final String DIALOG_MAIL_NOT_SUPPORTED_MESSAGE = "Your operating system does not support automatic opening of mail clients. Please send us an email at solutions@examplesoft.example.\n\nDon't forget to attach your analysis result.";
	static final String MAIL_SUBJECT = "Oracle Reports automated migration.";
	static final String MAIL_BODY = "Greetings,\nI\u2019m the user of your Oracle Forms&Reports evaluation tool. Please send me back a completely detailed report with further recommendations. In accordance with GDPR regulations, I confirm that I'm using my company's credentials with proper privileges.\nSincerely,";
	static final String DIALOG_MAIL_ERROR = "Error opening mail client: ";	
	static final String FOOTER_COMPANY = "Examplesoft sp. z o.o.";
	static final String FOOTER_MAIL = "solutions@examplesoft.example";
	static final String DIALOG_SUCEED_TITLE = "Success";
	/**
	 * Three literals joined at compile time, so the result is still a single constant. The \n\n
	 * pairs leave blank lines between paragraphs.
	 */
	static final String DIALOG_SUCEED_MESSAGE = "Greetings,\n\nWe appreciate you for choosing our Oracle Forms&Reports assessment tool.\n"
			+ "Please save the result and send them to us for getting a completely detailed report with further recommendations.\n\n"
			+ "In accordance with GDPR regulations, you must use your company's credentials.\nContact us at solutions@examplesoft.example.\n\nSincerely,\nThe staff of examplesoft.example";
}
