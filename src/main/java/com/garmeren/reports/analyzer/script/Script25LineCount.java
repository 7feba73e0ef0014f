/*
 * Counts line elements at any depth of a report's XML and returns the total as an int.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes line data
 */
public class Script25LineCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script25LineCount.class);

    public Script25LineCount() {
        super("line_count", "Lines", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // This counts XML elements named line, not lines of text in the file, so a report with
            // no line elements gives 0 however long it is.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//line)");
            Double lineCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return lineCount.intValue();
        } catch (Exception e) {
            // On an exception, handleException's value is returned.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
