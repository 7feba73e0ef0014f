/*
 * Counts field elements at any depth of a report's XML through XPath count(), returning the total
 * as an int, or 0 when there are none.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes field data
 */
public class Script20FieldCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script20FieldCount.class);

    public Script20FieldCount() {
        super("field_count", "Fields", 3.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // The descendant search covers the whole document, so fields in every part of the
            // report add to one total.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("count(//field)");
            Double fieldCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return fieldCount.intValue();
        } catch (Exception e) {
            // On any exception, handleException supplies the result.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
