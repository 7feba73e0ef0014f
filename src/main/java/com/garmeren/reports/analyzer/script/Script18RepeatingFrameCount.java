/*
 * Counts repeatingFrame elements at any depth of a report's XML, using the document and XPath
 * object held by the ScriptCache singleton.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes repeatingFrames which could be complex
 */
public class Script18RepeatingFrameCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script18RepeatingFrameCount.class);

    public Script18RepeatingFrameCount() {
        super("repeating_frame_count", "Repeating frames", 7.0, 5);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // Matching is by exact element name, so frame elements are not counted here, and
            // repeatingFrame elements are not matched by the plain //frame count.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//repeatingFrame)");
            Double repeatingFrameCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return repeatingFrameCount.intValue();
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
