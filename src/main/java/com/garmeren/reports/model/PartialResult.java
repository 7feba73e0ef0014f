package com.garmeren.reports.model;

/**
 * One script's count on one report and the complexity that it adds.
 */
public record PartialResult(int count, int complexity)
{
}
