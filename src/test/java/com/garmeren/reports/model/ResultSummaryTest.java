/*
 * Checks that ResultSummary counts reports into bands at each complexity boundary and leaves out
 * any report that carries an exception.
 */
package com.garmeren.reports.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResultSummaryTest
{
	@Test
	void ratesAnalysedReportsByTheirComplexity()
	{
		List<Report> reports = new ArrayList<>();
		// There are two values per band, one at each edge: 0 and 24 give A, 25 and 49 give B, 50
		// and 99 give C, and 100 and 244 give D.
		for (int complexity : new int[] { 0, 24, 25, 49, 50, 99, 100, 244 })
		{
			Report report = new Report("r" + complexity, "r" + complexity + ".xml");
			report.setComplexity(complexity);
			reports.add(report);
		}
		reports.add(new Report("other.xml", new Exception("not a report")));

		ResultSummary summary = new ResultSummary(new Result("2026/12/10 12:00", "1.0.0", List.of(), reports));

		assertEquals(List.of(2, 2, 2, 2), List.of(summary.countA(), summary.countB(), summary.countC(), summary.countD()));
		assertEquals(8, summary.getTotal());
	}
}
