/*
 * Counts arc elements at any depth of a report's XML through XPath count(), returning 0 for a
 * report without arcs.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes arc data
 */
public class Script24ArcCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script24ArcCount.class);

    public Script24ArcCount() {
        super("arc_count", "Arcs", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // Arcs nested under any parent are included, since the double slash searches the whole
            // tree.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//arc)");
            Double arcCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return arcCount.intValue();
        } catch (Exception e) {
            // On an exception, handleException's value is returned in place of a count.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
