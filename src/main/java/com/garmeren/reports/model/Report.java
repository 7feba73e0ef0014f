/*
 * Holds one XML file's assessment. A report built with a name and path collects one partial result
 * per script and a total complexity that the caller sets, which stays 0 until then. A file that is
 * not a report keeps only its path and the exception, and its name is null.
 */
package com.garmeren.reports.model;

import com.garmeren.reports.analyzer.script.Script;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analysed report, or an XML file that is not a report together with the reason.
 */
public class Report
{
	private final String name;
	private final String path;
	private final Exception exception;
	/**
	 * The LinkedHashMap keeps the partial results in the order the scripts were added.
	 */
	private final Map<Script, PartialResult> partialResults = new LinkedHashMap<>();
	private int complexity;

	public Report(String name, String path)
	{
		this.name = name;
		this.path = path;
		this.exception = null;
	}

	public Report(String path, Exception exception)
	{
		this.name = null;
		this.path = path;
		this.exception = exception;
	}

	public void addPartialResult(Script script, PartialResult partialResult)
	{
		partialResults.put(script, partialResult);
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public int getComplexity()
	{
		return complexity;
	}

	public void setComplexity(int complexity)
	{
		this.complexity = complexity;
	}

	public Map<Script, PartialResult> getPartialResults()
	{
		return partialResults;
	}

	public Exception getException()
	{
		return exception;
	}
}
