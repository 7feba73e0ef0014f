package com.garmeren.reports.analyzer.script;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Keeps the parsed document of each report file, so that all scripts share one parse,
 * until the file is removed. Each file is read by one thread at a time.
 */
public class ScriptCache
{
	private static final ScriptCache INSTANCE = new ScriptCache();

	private final Map<File, Document> documents = new ConcurrentHashMap<>();
	private final Map<File, XPath> xPaths = new ConcurrentHashMap<>();

	private ScriptCache()
	{
	}

	public static ScriptCache getInstance()
	{
		return INSTANCE;
	}

	public Document getDocument(File file) throws ParserConfigurationException, SAXException, IOException
	{
		// Get then put is not atomic; only the one-thread-per-file rule keeps each file parsed
		// once.
		Document document = documents.get(file);
		if (document == null)
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			documents.put(file, document);
		}
		return document;
	}

	public XPath getXPath(File file)
	{
		// XPath objects are not thread-safe, so each file gets its own, used by that file's one
		// reading thread.
		return xPaths.computeIfAbsent(file, f -> XPathFactory.newInstance().newXPath());
	}

	/**
	 * Drops both, so the next getDocument parses the file anew.
	 */
	public void removeDocument(File file)
	{
		documents.remove(file);
		xPaths.remove(file);
	}
}
