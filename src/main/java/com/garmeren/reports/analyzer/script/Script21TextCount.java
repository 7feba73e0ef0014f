/*
 * Counts text elements at any depth of a report's XML, returning 0 if there are none.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes text data
 */
public class Script21TextCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script21TextCount.class);

    public Script21TextCount() {
        super("text_count", "Texts", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // Here text is an element name test, not the text() node test, so only elements called
            // text are counted and plain character data is not.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//text)");
            Double textCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return textCount.intValue();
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
