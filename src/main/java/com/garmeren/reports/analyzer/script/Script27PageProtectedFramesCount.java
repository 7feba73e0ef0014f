/*
 * Counts generalLayout elements whose pageProtect attribute is set to yes, anywhere in a report's
 * XML.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes layouts with page protection enabled
 */
public class Script27PageProtectedFramesCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script27PageProtectedFramesCount.class);

    public Script27PageProtectedFramesCount() {
        super("page_protected_frames_count", "Page protected frames", 15, 3);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // The predicate compares the attribute as an exact, case-sensitive string, so a value
            // of YES or an element without the attribute is not counted; for example, three
            // generalLayout elements with yes, with no, and with no attribute give 1.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//generalLayout[@pageProtect='yes'])");
            Double pageProtectCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return pageProtectCount.intValue();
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
