/*
 * Counts summary elements anywhere in a report's XML through XPath count(), truncating the Double
 * result to int.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes summary data
 */
public class Script16SummaryCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script16SummaryCount.class);

    public Script16SummaryCount() {
        super("summary_count", "Summaries", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // The double slash searches the whole tree, so summaries under any parent, at any
            // depth, add to the total; a report with none gives 0.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//summary)");
            Double summaryCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return summaryCount.intValue();
        } catch (Exception e) {
            // On an exception, handleException's value is returned instead of a count.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
