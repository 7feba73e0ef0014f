package com.garmeren.reports.model;

/**
 * Rates each analysed report of a result from A to D by its complexity.
 */
public class ResultSummary
{
	// lowest complexity of each rating; A is everything below B
	private static final int COMPLEXITY_B_FROM = 25;
	private static final int COMPLEXITY_C_FROM = 50;
	private static final int COMPLEXITY_D_FROM = 100;

	private int countA;
	private int countB;
	private int countC;
	private int countD;

	public ResultSummary(Result result)
	{
		for (Report report : result.reports())
		{
			// Files that are not reports get no rating and are left out of the total.
			if (report.getException() != null)
			{
				continue;
			}
			int complexity = report.getComplexity();
			// Highest bound first, so each report gets exactly one rating: 100 is D, 99 is C.
			if (complexity >= COMPLEXITY_D_FROM)
			{
				countD++;
			}
			else if (complexity >= COMPLEXITY_C_FROM)
			{
				countC++;
			}
			else if (complexity >= COMPLEXITY_B_FROM)
			{
				countB++;
			}
			else
			{
				countA++;
			}
		}
	}

	public int countA()
	{
		return countA;
	}

	public int countB()
	{
		return countB;
	}

	public int countC()
	{
		return countC;
	}

	public int countD()
	{
		return countD;
	}

	public int getTotal()
	{
		return countA + countB + countC + countD;
	}
}
