/*
 * Counts attachedLibrary elements at any depth of a report's XML through XPath count(), returning
 * 0 for a report without any.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Counts attached libraries
 */
public class Script28AttachedLibraryCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script28AttachedLibraryCount.class);

    public Script28AttachedLibraryCount() {
        super("attached_library_count", "Attached libraries", 0.0, 0);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // Libraries listed under any parent are included, since the double slash searches the
            // whole document.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//attachedLibrary)");
            Double attachedLibraryCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            // count() gives a whole-number Double, so intValue only changes the type.
            return attachedLibraryCount.intValue();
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
