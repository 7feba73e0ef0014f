/*
 * Adds up the line counts of the text inside every webSource element, using the document and XPath
 * from ScriptCache. Any exception gives zero through handleException.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Script07WebSourceHtmlLineCount extends Script
{
	private static final Logger logger = LoggerFactory.getLogger(Script07WebSourceHtmlLineCount.class);

	public Script07WebSourceHtmlLineCount()
	{
		super("web_source_html_line_count", "Web sources HTML lines", 0, 2000);
	}

	@Override
	public int process(File reportFile)
	{
		try
		{
			Document document = ScriptCache.getInstance().getDocument(reportFile);
			XPathExpression expr = ScriptCache.getInstance().getXPath(reportFile).compile("//webSource");

			NodeList nodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);

			int totalLineCount = 0;
			for (int i = 0; i < nodes.getLength(); i++)
			{

				String cdataContent = nodes.item(i)
										   .getTextContent();
				// isEmpty is true for both null and "", so an empty source adds nothing here.
				// Splitting it would otherwise count one line.
				if (!StringUtils.isEmpty(cdataContent))
				{
					// Dividir el texto por líneas y contar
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
