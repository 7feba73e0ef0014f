/*
 * Counts link elements at any depth of a report's XML and returns the total as an int.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes link data
 */
public class Script17LinkCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script17LinkCount.class);

    public Script17LinkCount() {
        super("link_count", "Links", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // The name test matches only elements named exactly link, and it is case-sensitive, so
            // elements whose names merely contain link are not counted.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//link)");
            Double linkCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return linkCount.intValue();
        } catch (Exception e) {
            // Any exception while reading or evaluating yields handleException's value.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
