package com.garmeren.reports.analyzer.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The counts and context rules of the scripts, on reports/sample.xml.
 */
class ScriptsTest
{
	private final File sample;

	ScriptsTest() throws Exception
	{
		// Going through the URI gives a usable file path even when it holds spaces.
		sample = Path.of(getClass().getResource("/reports/sample.xml").toURI()).toFile();
	}

	@Test
	void formatTriggersReferringOutsideTheirFrame()
	{
		// inside R_EMP only the group's items and placeholders are known: :cf_total is not;
		// outside any frame only root formulas, placeholders and parameters are: :ename is not
		assertEquals(2, new Script01FormatTriggerOutsideContext().process(sample));
	}

	@Test
	void summariesOfAnotherGroupOrOfAFormula()
	{
		// CS_OTHER_GROUP and CS_ROOT sum SAL of G_EMP, CS_OF_FORMULA sums a formula; CS_SAL is in context
		assertEquals(3, new Script02SummaryOutsideContext().process(sample));
	}

	@Test
	void formatTriggeredElementsWithElementsBelowInTheirFrame()
	{
		// F_ENAME has F_SAL below it; F_SAL has nothing below; F_DEPT and F_NAME are in no frame
		assertEquals(1, new Script05ElementsUnderFormatTriggerElementsCount().process(sample));
	}

	@Test
	void repeatingFramesPrintedAcross()
	{
		assertEquals(1, new Script04RepeatingFramePrintDirectionAcross().process(sample));
	}

	@Test
	void plSqlLinesAndOraFfiCalls()
	{
		assertEquals(21, new Script06PlSqlLineCount().process(sample));
		assertEquals(2, new Script29OraFfiOccurrences().process(sample));
	}

	@Test
	void documentIsParsedOnceUntilRemoved() throws Exception
	{
		ScriptCache cache = ScriptCache.getInstance();
		Object first = cache.getDocument(sample);
		// The same instance shows the second call was served from the cache.
		assertSame(first, cache.getDocument(sample));
		cache.removeDocument(sample);
		// After removal the file is parsed again into a new document.
		assertNotSame(first, cache.getDocument(sample));
		// The cache is a shared singleton, so the document is removed again to keep other tests
		// from seeing it.
		cache.removeDocument(sample);
	}
}
