/*
 * Counts dataSource elements under report/data that have more than one direct group child. The
 * document and XPath are supplied by ScriptCache, and any exception makes the result zero through
 * handleException.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class Script03MultiGroupedQueryCount extends Script
{
	private static final Logger logger = LoggerFactory.getLogger(Script03MultiGroupedQueryCount.class);

	public Script03MultiGroupedQueryCount()
	{
		super("multi_grouped_query_count", "Multi-level query groups", 10.0, 1);
	}

	@Override
	public int process(File reportFile)
	{
		try
		{
			Document document = ScriptCache.getInstance().getDocument(reportFile);
			// The path is relative to the document node, so it only matches when the root element
			// is report.
			XPathExpression expr = ScriptCache.getInstance()
											  .getXPath(reportFile)
											  .compile("count(report/data/dataSource[count(group) > 1])");

			// NUMBER evaluation returns a Double, which intValue truncates; a count is always
			// whole.
			Double queryCount = (Double) expr.evaluate(document, XPathConstants.NUMBER);
			return queryCount.intValue();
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
