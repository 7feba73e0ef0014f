/*
 * Counts userParameter elements at any depth of a report's XML and returns the node-set size, or 0
 * when there are none.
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
 * Complexity includes userParameter which is a complex data
 */
public class Script10UserParameterCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script10UserParameterCount.class);

    public Script10UserParameterCount() {
        super("user_parameter_count", "User parameters", 7.0, 50);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            // The double slash searches the whole tree, not just the root's children, so every
            // userParameter is counted wherever it sits.
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("//userParameter");
            NodeList nodeList = (NodeList)expression.evaluate(document, XPathConstants.NODESET);
            return nodeList.getLength();
        } catch (Exception e) {
            // Exceptions from the cache lookup or the XPath evaluation go to handleException, and
            // its value is returned instead of a count.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
