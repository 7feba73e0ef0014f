/*
 * Counts repeatingFrame elements anywhere in the report whose printDirection is across, downAcross
 * or acrossDown. Values are compared exactly, so case matters. On failure the exception is logged
 * here and again inside handleException, which returns zero.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Script04RepeatingFramePrintDirectionAcross extends Script
{
	private static final Logger logger = LoggerFactory.getLogger(Script04RepeatingFramePrintDirectionAcross.class);

	public Script04RepeatingFramePrintDirectionAcross()
	{
		super("repeating_frame_print_direction_across", "Repeating frames with print direction 'across'", 34, 2);
	}

	@Override
	public int process(File reportFile)
	{
		try
		{
			Document document = ScriptCache.getInstance()
										   .getDocument(reportFile);
			XPath xPath = ScriptCache.getInstance()
									 .getXPath(reportFile);

			XPathExpression expr = xPath.compile("//repeatingFrame[@printDirection='across' or @printDirection='downAcross' or @printDirection='acrossDown']");

			NodeList nodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);

			if (nodes == null)
			{
				return 0;
			}

			// Each matching element counts once, so a matching frame nested in another matching
			// frame adds one of its own to the total.
			return nodes.getLength();
		}
		catch (Exception e)
		{
			logger.error("Exception occurred while processing the report file.", e);
			return handleException(e);
		}
	}

	@Override
	protected Logger getLogger()
	{
		return logger;
	}
}
