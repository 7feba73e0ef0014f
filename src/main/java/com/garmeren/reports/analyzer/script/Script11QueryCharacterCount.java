/*
 * Sums the text length of every select element in a report's XML, measuring the size of its query
 * text; a report with no select elements gives 0.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Complexity includes select which is a complex data
 */
public class Script11QueryCharacterCount extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script11QueryCharacterCount.class);

    public Script11QueryCharacterCount() {
        super("query_character_count", "Total SQL Queries characters", 0.0, 2000);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);
            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("//select");
            NodeList nodes = (NodeList)expression.evaluate(document, XPathConstants.NODESET);
            int totalCharCount = 0;
            for (int i=0; i<nodes.getLength(); i++) {
                Node selectNode = nodes.item(i);
                // getTextContent joins the text of all descendants, CDATA included, so whitespace
                // and line breaks count as characters too; for example, select nodes holding
                // "SELECT 1 FROM dual" and "SELECT x FROM t" give 18 + 15 = 33.
                String textContent = selectNode.getTextContent();
                if (textContent != null) {
                    totalCharCount = totalCharCount + textContent.length();
                }
            }
            return totalCharCount;
        } catch (Exception e) {
            // Any exception drops the partial sum and returns whatever handleException gives.
            return handleException(e);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
