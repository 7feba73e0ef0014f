/*
 * Counts every dataItem element anywhere in a report's XML through XPath count(), returning 0 when
 * none exist.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes data items
 */
public class Script13DataItemCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script13DataItemCount.class);

    public Script13DataItemCount() {
        super("data_item_count", "Data items", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//dataItem)");
            // With NUMBER as the return type, count() comes back as a Double; intValue drops the
            // fractional part, which a count never has.
            Double dataItemCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return dataItemCount.intValue();
        } catch (Exception e) {
            // Exceptions go to handleException, and its value replaces the count.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
