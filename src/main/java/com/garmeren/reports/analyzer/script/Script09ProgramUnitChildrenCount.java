/*
 * Counts the element children of every programUnits element in a report's XML, using the document
 * and XPath object from the ScriptCache singleton; if none are found the result is 0.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Complexity includes programUnits which is a complex data
 */
public class Script09ProgramUnitChildrenCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script09ProgramUnitChildrenCount.class);

    public Script09ProgramUnitChildrenCount() {
        super("program_units_children_count", "No of program units", 0.0, 130);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // The star matches element children only, so text and comment nodes are skipped, and
            // the children of separate programUnits elements are summed into one total.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("//programUnits/*");
            NodeList nodeList = (NodeList)expression.evaluate(document, XPathConstants.NODESET);
            return nodeList.getLength();
        } catch (Exception e) {
            // Any failure while fetching or evaluating goes to handleException, and its return
            // value becomes the result.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

}
