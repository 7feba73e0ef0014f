/*
 * Counts binaryData elements anywhere in the report, nested ones included, using the document and
 * XPath from ScriptCache. An exception returns zero through handleException.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Script08BinaryDataCount extends Script
{
	private static final Logger logger = LoggerFactory.getLogger(Script08BinaryDataCount.class);

	public Script08BinaryDataCount()
	{
		super("binary_data_count", "No of binary data", 0, 130);
	}

	@Override
	public int process(File reportFile)
	{
		try
		{
			Document document = ScriptCache.getInstance().getDocument(reportFile);
			XPathExpression expr = ScriptCache.getInstance().getXPath(reportFile).compile("//binaryData");

			NodeList nodeList = (NodeList) expr.evaluate(document, XPathConstants.NODESET);

			// The result is the node-set size, so a report without binaryData yields zero rather
			// than an error.
			return nodeList.getLength();
		}
		catch (Exception e)
		{
			return handleException(e);
		}
	}

	@Override
	protected Logger getLogger()
	{
		return logger;
	}
}
