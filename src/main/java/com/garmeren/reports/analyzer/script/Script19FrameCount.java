/*
 * Counts frame elements at any depth of a report's XML, returning 0 when the report has none.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes frame data
 */
public class Script19FrameCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script19FrameCount.class);

    public Script19FrameCount() {
        super("frame_count", "Frames", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // Only elements named exactly frame match; repeatingFrame elements are counted
            // separately by Script18RepeatingFrameCount.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//frame)");
            Double frameCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            // The Double from count() is always a whole number, so intValue loses nothing here.
            return frameCount.intValue();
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
