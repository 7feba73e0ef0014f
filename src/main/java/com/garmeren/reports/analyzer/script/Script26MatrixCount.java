/*
 * Counts matrix elements at any depth of a report's XML through XPath count(), returning 0 when
 * there are none.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes matrix data
 */
public class Script26MatrixCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script26MatrixCount.class);

    public Script26MatrixCount() {
        super("matrix_count", "Matrices", 50.0, 1);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // Each matrix element counts once, even when it is nested inside another matrix.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//matrix)");
            Double matrixCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            // The Double from count() is a whole number, so intValue only changes its type.
            return matrixCount.intValue();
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
