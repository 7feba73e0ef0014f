package com.garmeren.reports.model;

import com.garmeren.reports.analyzer.script.Script;

import java.util.List;

/**
 * The outcome of one assessment, as saved to the .rf file.
 */
public record Result(String date, String version, List<Script> scripts, List<Report> reports)
{
}
