/*
 * Counts elements with a format trigger that have at least one sibling with a larger y coordinate.
 * For each advancedLayout carrying a formatTrigger attribute, its parent is the formatted element,
 * and only those directly inside a repeatingFrame are considered. The formatted element's y is
 * compared with the y of every other element child of that frame, and it counts once as soon as
 * one sibling's y is larger. Any exception, including an unparsable y, makes the whole result
 * zero.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Script05ElementsUnderFormatTriggerElementsCount extends Script
{
	private static final Logger logger = LoggerFactory.getLogger(Script05ElementsUnderFormatTriggerElementsCount.class);

	public Script05ElementsUnderFormatTriggerElementsCount()
	{
		super("elements_under_format_trigger_elements_count", "Elements below conditional visibility elements", 14, 3);
	}

	@Override
	public int process(File reportFile)
	{
		try
		{
			Document document = ScriptCache.getInstance().getDocument(reportFile);
			XPathExpression expr = ScriptCache.getInstance().getXPath(reportFile).compile("//advancedLayout[@formatTrigger]");

			NodeList nodeList = (NodeList) expr.evaluate(document, XPathConstants.NODESET);
			int count = 0;

			for (int i = 0; i < nodeList.getLength(); i++)
			{
				Node advancedLayoutNode = nodeList.item(i);
				Node nodeWithFormat = advancedLayoutNode.getParentNode();

				if (nodeWithFormat instanceof Element)
				{
					Node repeatingFrame = nodeWithFormat.getParentNode();
					if (repeatingFrame instanceof Element && "repeatingFrame".equals(repeatingFrame.getNodeName()))
					{
						// The helper returns the first geometryInfo among all descendants in
						// document order, not only among direct children.
						Element geometryInfo = getFirstGeometryInfo((Element) nodeWithFormat);
						if (geometryInfo != null)
						{
							// getAttribute gives "" for a missing y, and parsing "" throws, which
							// ends the whole scan with zero.
							double yCoordinate = Double.parseDouble(geometryInfo.getAttribute("y"));

							NodeList children = repeatingFrame.getChildNodes();
							boolean foundBelow = false;

							for (int j = 0; j < children.getLength(); j++)
							{
								Node child = children.item(j);
								if (child instanceof Element && !child.isSameNode(nodeWithFormat))
								{
									Element childGeometryInfo = getFirstGeometryInfo((Element) child);
									if (childGeometryInfo != null)
									{
										double childYCoordinate = Double.parseDouble(childGeometryInfo.getAttribute("y"));

										// For example, a trigger element at y 1.5 with a sibling
										// at y 2.0 counts; siblings at an equal or smaller y do
										// not.
										if (yCoordinate < childYCoordinate)
										{
											foundBelow = true;
											break;
										}
									}
								}
							}

							if (foundBelow)
							{
								count++;
							}
						}
					}
				}
			}

			return count;
		}
		catch (Exception e)
		{
			return handleException(e);
		}
	}

	private Element getFirstGeometryInfo(Element parentElement)
	{
		NodeList nodeList = parentElement.getElementsByTagName("geometryInfo");
		if (nodeList.getLength() > 0)
		{
			return (Element) nodeList.item(0);
		}
		return null;
	}

	@Override
	protected Logger getLogger()
	{
		return logger;
	}
}
