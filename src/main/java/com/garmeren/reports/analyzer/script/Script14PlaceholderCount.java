/*
 * Counts placeholder elements at any depth of a report's XML, returning 0 for a report that has
 * none.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes placeholders
 */
public class Script14PlaceholderCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script14PlaceholderCount.class);

    public Script14PlaceholderCount() {
        super("placeholder_count", "Placeholders", 3.0, 110);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // Using count() lets the XPath engine return a single number instead of building a
            // node list only to read its length.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//placeholder)");
            Double placeholderCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return placeholderCount.intValue();
        } catch (Exception e) {
            // On any exception, the result comes from handleException rather than from the count.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
