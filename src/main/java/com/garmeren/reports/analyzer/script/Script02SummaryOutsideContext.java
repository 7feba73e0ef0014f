/*
 * Counts summary references that reach outside their own context. For each summary with a
 * non-empty source attribute, it finds every element whose name attribute equals that source,
 * ignoring ASCII case. A match counts if it is a formula, or if it is inside a named group while
 * the summary is in no group or in a differently named group. The document and XPath come from
 * ScriptCache for the report file, and any exception turns the whole result into zero through
 * handleException.
 */
package com.garmeren.reports.analyzer.script;

import java.io.File;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Script02SummaryOutsideContext extends Script
{
	private static final Logger logger = LoggerFactory.getLogger(Script02SummaryOutsideContext.class);

	public Script02SummaryOutsideContext()
	{
		super("summary_outside_context", "Summaries outside context", 20.0, 8);
	}

	@Override
	public int process(File reportFile)
	{
		try
		{
			Document document = ScriptCache.getInstance().getDocument(reportFile);
			XPath xpath = ScriptCache.getInstance().getXPath(reportFile);

			String summaryXPath = "//summary";
			// The %s is filled with the source value, and translate lowercases both sides, so a
			// source "Sum_Sal" matches name="SUM_SAL".
			String nameElementXPath = "//*[translate(@name, 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz') = translate('%s', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')]";

			// Compilar la expresión XPath para todos los nodos 'summary'
			XPathExpression summaryExpr = xpath.compile(summaryXPath);
			NodeList summaryNodes = (NodeList) summaryExpr.evaluate(document, XPathConstants.NODESET);

			int count = 0;

			// Iterar sobre todos los nodos 'summary'
			for (int i = 0; i < summaryNodes.getLength(); i++)
			{
				Node summaryElement = summaryNodes.item(i);
				String sourceValue = xpath.evaluate("@source", summaryElement);

				// Evaluating a missing attribute as a string yields an empty string, so summaries
				// without a source are skipped here.
				if (sourceValue == null || sourceValue.isEmpty())
				{
					continue; // Si no hay fuente, pasar al siguiente nodo 'summary'
				}

				// This is the nearest enclosing group element, or null when there is none; the
				// group name is then null too.
				Node summaryElementGroup = findParent(summaryElement, "group");
				String summaryElementGroupName = getNodeAttributeValue(summaryElementGroup, "@name");

				// Compilar la consulta dinámica desde el source usando format
				String nameElementQuery = String.format(nameElementXPath, sourceValue);
				XPathExpression nameElementExpr = xpath.compile(nameElementQuery);
				NodeList nameElements = (NodeList) nameElementExpr.evaluate(document, XPathConstants.NODESET);

				// Iterar sobre todos los nodos coincidentes
				for (int j = 0; j < nameElements.getLength(); j++)
				{
					Node nameElement = nameElements.item(j);
					Node nameElementGroup = findParent(nameElement, "group");
					String nameElementGroupName = getNodeAttributeValue(nameElementGroup, "@name");

					// Formula matches always count. With a summary in group G1, a match in G2
					// counts, while a match in G1 or in no group does not.
					if ("formula".equals(nameElement.getNodeName()))
					{
						count++;
					}
					else if (summaryElementGroupName == null && nameElementGroupName != null)
					{
						count++;
					}
					else if (summaryElementGroupName != null && nameElementGroupName != null && !summaryElementGroupName.equals(nameElementGroupName))
					{
						count++;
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

	// Método recursivo para buscar un nodo padre con el nombre especificado
	private Node findParent(Node node, String tagname)
	{
		// The node itself is checked before its ancestors. The climb ends with null at the
		// Document node, because its type is not ELEMENT_NODE.
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
		{
			return null;
		}
		if (node.getNodeName()
				.equals(tagname))
		{
			return node;
		}
		return findParent(node.getParentNode(), tagname);
	}

	// Método para obtener el valor de un atributo de un nodo
	private String getNodeAttributeValue(Node node, String xpathExpression)
	{
		// The first character of the expression is dropped, so "@name" looks up the attribute
		// "name". A null node, a non-element or an absent attribute all give null.
		if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
		{
			Node attrNode = node.getAttributes()
								.getNamedItem(xpathExpression.substring(1));
			if (attrNode != null)
			{
				return attrNode.getNodeValue();
			}
		}
		return null;
	}

	@Override
	protected Logger getLogger()
	{
		return logger;
	}
}
