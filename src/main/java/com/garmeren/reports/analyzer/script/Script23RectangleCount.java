/*
 * Counts rectangle elements at any depth of a report's XML through XPath count(), returning the
 * total, or 0 when none exist.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes rectangle data
 */
public class Script23RectangleCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script23RectangleCount.class);

    public Script23RectangleCount() {
        super("rectangle_count", "Rectangles", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//rectangle)");
            // count() always gives a whole number, returned as a Double, so intValue only changes
            // its type.
            Double rectangleCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return rectangleCount.intValue();
        } catch (Exception e) {
            // Exceptions during the lookup or the evaluation return handleException's value.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
