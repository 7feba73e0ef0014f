/*
 * Adds two formula counts from a report's XML: formulas directly under report/data, and formulas
 * in groups that sit directly under report/data/dataSource.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Complexity includes report and group level formulas
 */
public class Script15FormulaCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script15FormulaCount.class);

    public Script15FormulaCount() {
        super("formula_count", "Formulas", 6.0, 25);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // One XPath object from the cache compiles both expressions in turn.
            XPath xpath = ScriptCache.getInstance().getXPath(reportFile);
            XPathExpression expression = xpath.compile("count(report/data/formula)");
            Double formulaCount = (Double)expression.evaluate(document, XPathConstants.NUMBER);
            expression = xpath.compile("count(report/data/dataSource/group/formula)");
            // The second count is added to the first before truncation; for example, 2
            // report-level and 3 group-level formulas give 5. Formulas at other paths, such as
            // those in nested groups, are not counted.
            formulaCount = formulaCount + (Double)expression.evaluate(document, XPathConstants.NUMBER);
            return formulaCount.intValue();
        } catch (Exception e) {
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
