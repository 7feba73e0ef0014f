package com.garmeren.reports.analyzer.script;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Counts format triggers whose PL/SQL has a :name reference that cannot be resolved where the
 * element owning the trigger sits. Each trigger counts at most once.
 */
public class Script01FormatTriggerOutsideContext extends Script
{
	private static final Logger logger = LoggerFactory.getLogger(Script01FormatTriggerOutsideContext.class);
	/**
	 * Captures the word after a colon, so ":emp_name" gives "emp_name". Names are lowercased on
	 * both sides before they are compared.
	 */
	private static final Pattern PATTERN_REFERENCES = Pattern.compile(":(\\w+)");

	public Script01FormatTriggerOutsideContext()
	{
		super("format_trigger_outside_context", "Format triggers outside context", 15.0, 10);
	}

	@Override
	public int process(File reportFile)
	{
		try
		{
			Document document = ScriptCache.getInstance().getDocument(reportFile);
			XPath xPath = ScriptCache.getInstance().getXPath(reportFile);
			// These maps act as sets. The stored value is always 1.
			HashMap<String, Integer> rootLevelVariables = new HashMap<>();
			HashMap<String, Integer> placeholderVariables = new HashMap<>();
			// Keyed by the lowercased repeating frame source, so each source group is searched
			// only once per file.
			HashMap<String, Set<String>> groupChildrenCache = new HashMap<>();

			collectPlaceholdersAndRootVariables(xPath, document, rootLevelVariables, placeholderVariables);

			int count = 0;

			NodeList advancedLayoutNodes = (NodeList) ScriptCache.getInstance().getXPath(reportFile)
																.compile("//advancedLayout[@formatTrigger]")
																.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < advancedLayoutNodes.getLength(); i++)
			{
				Node formatTriggerNode = advancedLayoutNodes.item(i);
				Node nodeWithFormat = formatTriggerNode.getParentNode();
				String formatTriggerValue = formatTriggerNode.getAttributes()
															 .getNamedItem("formatTrigger")
															 .getNodeValue();
				// The function is looked up by the exact trigger name. A trigger with no matching
				// function is never counted.
				Node functionNode = (Node) ScriptCache.getInstance()
													  .getXPath(reportFile)
													  .compile(String.format("//function[@name='%s']", formatTriggerValue))
													  .evaluate(document, XPathConstants.NODE);

				if (functionNode != null)
				{
					Node plsqlCodeNode = (Node) xPath.compile("textSource").evaluate(functionNode, XPathConstants.NODE);
					// A function without textSource yields no references, so it is never counted.
					String plsqlCode = plsqlCodeNode != null ? plsqlCodeNode.getTextContent() : "";
					Set<String> references = extractReferences(plsqlCode);
					HashMap<String, Integer> availableVariables = new HashMap<>();
					boolean hasParentRepeatingFrame = false;

					Node nodeWithFormatParent = nodeWithFormat.getParentNode();
					if (nodeWithFormatParent != null)
					{
						// The search starts above the element that owns the trigger. A repeating
						// frame's own trigger therefore resolves against an enclosing frame, or
						// against root level if there is none.
						Node formatTriggerRepeatingFrame = findParent(nodeWithFormatParent, "repeatingFrame");
						if (formatTriggerRepeatingFrame != null)
						{
							hasParentRepeatingFrame = true;
							// Inside a repeating frame, all placeholders and the named children of
							// the source group are available. Root-level formulas and user
							// parameters are not.
							availableVariables.putAll(placeholderVariables);

							String repeatingFrameSource = formatTriggerRepeatingFrame.getAttributes()
																					 .getNamedItem("source")
																					 .getNodeValue()
																					 .toLowerCase();
							Set<String> groupChildren = groupChildrenCache.get(repeatingFrameSource);

							if (groupChildren == null)
							{
								groupChildren = new HashSet<>();
								// Group names are lowercased with translate so they match the
								// lowercased source.
								NodeList groupNodes = (NodeList) ScriptCache.getInstance()
																			.getXPath(reportFile)
																			.compile(String.format("//group[translate(@name, 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz') = '%s']", repeatingFrameSource))
																			.evaluate(document, XPathConstants.NODESET);

								for (int j = 0; j < groupNodes.getLength(); j++)
								{
									Node groupNode = groupNodes.item(j);
									NodeList childNodes = groupNode.getChildNodes();

									for (int k = 0; k < childNodes.getLength(); k++)
									{
										Node childNode = childNodes.item(k);
										// Only children with a name attribute contribute. Text
										// nodes have no attributes.
										if (childNode.hasAttributes())
										{
											Node nameAttr = childNode.getAttributes()
																	 .getNamedItem("name");
											if (nameAttr != null)
											{
												String name = nameAttr.getNodeValue()
																	  .toLowerCase();
												groupChildren.add(name);
											}
										}
									}
								}
								groupChildrenCache.put(repeatingFrameSource, groupChildren);
							}

							for (String name : groupChildren)
							{
								availableVariables.put(name, 1);
							}
						}
					}

					// Outside any repeating frame, placeholders and ungrouped formulas and user
					// parameters are available.
					if (!hasParentRepeatingFrame)
					{
						availableVariables.putAll(rootLevelVariables);
					}

					for (String reference : references)
					{
						if (!availableVariables.containsKey(reference))
						{
							count++;
							// One unresolved reference is enough. The break keeps the count per
							// trigger, not per reference.
							break;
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

	/**
	 * rootLevelVariables gets all placeholders plus the formulas and user parameters that are not
	 * inside a group. placeholderVariables gets placeholders only. All names are lowercased.
	 */
	private void collectPlaceholdersAndRootVariables(XPath xPath, Document document, HashMap<String, Integer> rootLevelVariables, HashMap<String, Integer> placeholderVariables) throws Exception
	{
		NodeList placeholders = (NodeList) xPath.compile("//placeholder").evaluate(document, XPathConstants.NODESET);
		for (int i = 0; i < placeholders.getLength(); i++)
		{
			Node node = placeholders.item(i);
			String name = node.getAttributes().getNamedItem("name").getNodeValue().toLowerCase();
			rootLevelVariables.put(name, 1);
			placeholderVariables.put(name, 1);
		}

		NodeList formulas = (NodeList) xPath.compile("//formula[not(ancestor::group)]").evaluate(document, XPathConstants.NODESET);
		for (int i = 0; i < formulas.getLength(); i++)
		{
			Node node = formulas.item(i);
			String name = node.getAttributes().getNamedItem("name").getNodeValue().toLowerCase();
			rootLevelVariables.put(name, 1);
		}

		NodeList userParameters = (NodeList) xPath.compile("//userParameter[not(ancestor::group)]").evaluate(document, XPathConstants.NODESET);
		for (int i = 0; i < userParameters.getLength(); i++)
		{
			Node node = userParameters.item(i);
			String name = node.getAttributes().getNamedItem("name").getNodeValue().toLowerCase();
			rootLevelVariables.put(name, 1);
		}
	}

	/**
	 * Returns the node itself if it has tagName, otherwise its nearest ancestor with that name, or
	 * null.
	 */
	private Node findParent(Node node, String tagName)
	{
		while (node != null)
		{
			if (node.getNodeName().equals(tagName))
			{
				return node;
			}
			node = node.getParentNode();
		}
		return null;
	}

	private Set<String> extractReferences(String plsqlCode)
	{
		Set<String> references = new HashSet<>();
		Matcher matcher = PATTERN_REFERENCES.matcher(plsqlCode);
		while (matcher.find())
		{
			references.add(matcher.group(1)
								  .toLowerCase());
		}
		return references;
	}

	@Override
	protected Logger getLogger()
	{
		return logger;
	}
}
