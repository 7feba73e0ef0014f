/*
 * Adds up the line counts of the text inside every textSource element in the report, using the
 * document and XPath from ScriptCache. Any exception makes the total zero through handleException.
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

public class Script06PlSqlLineCount extends Script
{
	private static final Logger logger = LoggerFactory.getLogger(Script06PlSqlLineCount.class);

	public Script06PlSqlLineCount()
	{
		super("pl_sql_line_count", "PL/SQL lines", 3, 2000);
	}

	@Override
	public int process(File reportFile)
	{
		try
		{
			Document document = ScriptCache.getInstance()
										   .getDocument(reportFile);
			XPathExpression expr = ScriptCache.getInstance()
											  .getXPath(reportFile)
											  .compile("//textSource");

			NodeList nodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);

			if (nodes == null)
			{
				logger.warn("No nodes found for the specified XPath expression in the document.");
				return 0;
			}

			int totalLineCount = 0;

			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item(i);
				String cdataContent = node.getTextContent();

				if (cdataContent != null)
				{
					// split drops trailing empty strings, so "a\nb\n" counts 2 and "\n" alone
					// counts 0. An empty text still counts 1, because splitting "" yields one
					// element.
					int lineCount = cdataContent.split("\n").length;
					totalLineCount += lineCount;
				}
			}

			return totalLineCount;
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
