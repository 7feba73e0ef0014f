/*
 * Counts case-insensitive occurrences of ora_ffi in the text of every textSource element in a
 * report's XML. process collects the textSource nodes, passes each node's text, CDATA included, to
 * countOccurrences, and sums the results; a report with no textSource elements gives 0.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Script29OraFfiOccurrences extends Script {

    private static final Logger logger = LoggerFactory.getLogger(Script29OraFfiOccurrences.class);

    private static final String ORA_FFI = "ora_ffi";

    public Script29OraFfiOccurrences() {
        super("ora_ffi_occurences", "ORA_FFI occurrences", 50, 1);
    }

    @Override
    public int process(File reportFile) {
        try {
            Document document = ScriptCache.getInstance().getDocument(reportFile);

            XPathExpression expression = ScriptCache.getInstance().getXPath(reportFile).compile("//textSource");
            NodeList nodes = (NodeList) expression.evaluate(document, XPathConstants.NODESET);

            if (nodes == null) {
                logger.warn("No nodes found for the specified XPath expression in the document.");
                return 0;
            }

            int totalKeywordCount = 0;

            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                String cdataContent = node.getTextContent();
                if (cdataContent != null) {
                    totalKeywordCount += countOccurrences(cdataContent, ORA_FFI);
                }
            }


            return totalKeywordCount;
        } catch (Exception e) {
            return handleException(e);
        }
    }

    /**
     * Scans with StringUtils.indexOfIgnoreCase from the end of the last match, so case is ignored
     * and matches never overlap; for example, "ORA_FFI.load; Ora_Ffi.call" gives 2. It also
     * matches inside longer names such as my_ora_ffi_x.
     */
    private int countOccurrences(String text, String word) {
        int count = 0;
        int index = 0;
        while ((index = StringUtils.indexOfIgnoreCase(text, word, index)) != -1) {
            count++;
            // Jumping past the whole match moves the search forward; without it, the same index
            // would be found again and the loop would never end.
            index += word.length();
        }
        return count;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
