/*
 * Counts image elements at any depth of a report's XML, using the document and XPath object from
 * ScriptCache.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes image data
 */
public class Script22ImageCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script22ImageCount.class);

    public Script22ImageCount() {
        super("image_count", "Images", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // The name test is exact and case-sensitive, so only elements named image add to the
            // total, wherever they sit.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//image)");
            Double imageCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return imageCount.intValue();
        } catch (Exception e) {
            // Any exception yields handleException's value rather than a count.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
