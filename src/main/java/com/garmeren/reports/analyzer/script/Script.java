/*
 * Base type for one report check. Each subclass passes its id, title, weight and max to this
 * constructor and implements process to return an integer result for a report file. Jackson writes
 * id, title, max and weight in that index order. Subclasses send failures to handleException,
 * which logs through the subclass's own logger and returns zero.
 */
package com.garmeren.reports.analyzer.script;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

import org.slf4j.Logger;

public abstract class Script
{
	@JsonProperty(index = 1)
	@JsonIgnore
	private final String file;
	@JsonProperty(index = 2)
	private final String id;
	@JsonProperty(index = 3)
	private final String title;
	@JsonProperty(index = 5)
	private final double weight;
	@JsonProperty(index = 4)
	private final int max;

	public Script(String id, String title, double weight, int max)
	{
		// Holds the concrete subclass's simple class name, not a path to a file.
		this.file = this.getClass().getSimpleName();
		this.id = id;
		this.title = title;
		this.weight = weight;
		this.max = max;
	}

	public abstract int process(File reportFile);

	protected abstract Logger getLogger();

	protected int handleException(Exception e)
	{
		getLogger().error("Error when executing script", e);
		return 0;
	}

	public String getFile()
	{
		return file;
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public double getWeight()
	{
		return weight;
	}

	public int getMax()
	{
		return max;
	}

	@Override
	public String toString()
	{
		return getId();
	}
}
