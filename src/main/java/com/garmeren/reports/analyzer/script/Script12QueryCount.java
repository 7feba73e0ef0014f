/*
 * Counts the dataSource elements that sit directly under report/data, using XPath count(), which
 * returns a Double that is truncated to int.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes dataSource which is a complex data
 */
public class Script12QueryCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script12QueryCount.class);

    public Script12QueryCount() {
        super("query_count", "Nr of Queries", 7.0, 5);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // The path is relative to the document node, so it matches only when the root element
            // is named report; dataSource elements nested deeper are not counted, and a root with
            // any other name gives 0.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(report/data/dataSource)");
            Double queryCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return queryCount.intValue();
        } catch (Exception e) {
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
