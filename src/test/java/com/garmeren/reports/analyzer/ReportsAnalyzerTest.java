/*
 * Tests the analyzer end to end on the /reports test resources: finding reports and other XML
 * files, rejecting bad paths, running the assessment, finding scripts packed in a jar, cancelling,
 * the partial complexity arithmetic and JSON output. Before each test a fresh analyzer has already
 * searched the folder. A shared listener sends report tasks to a two-thread pool and records
 * progress values, finish calls and exceptions in fields that the assertions then read. Setting
 * the held latch makes the listener return futures that never complete, which lets the cancel test
 * stall an assessment.
 */
package com.garmeren.reports.analyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garmeren.reports.analyzer.ReportsAnalyzer.AnalyzerException;
import com.garmeren.reports.analyzer.json.JsonWriter;
import com.garmeren.reports.analyzer.script.Script;
import com.garmeren.reports.model.PartialResult;
import com.garmeren.reports.model.Report;
import com.garmeren.reports.model.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

class ReportsAnalyzerTest {

	/**
	 * The pool runs the report tasks that the listener submits, and it is shut down after every
	 * test.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final List<Integer> progress = new ArrayList<>();
	private final List<Throwable> exceptions = new ArrayList<>();
	private int finishes;
	// while set, report tasks are held and never done, as when the user cancels during the analysis
	private CountDownLatch held;
	private String folder;
	private ReportsAnalyzer analyzer;

	private final ProgressListener listener = new ProgressListener() {

		@Override
		public Future<Report> submitTask(Callable<Report> task) {
			if (held != null) {
				held.countDown();
				// The task is never run, so the future stays incomplete and anything waiting on it
				// blocks until it is interrupted.
				return new CompletableFuture<>();
			}
			return executor.submit(task);
		}

		@Override
		public void updateProgressBar(int currentProgress) {
			// Values are appended in call order, so a test can compare the whole sequence.
			progress.add(currentProgress);
		}

		@Override
		public void notifyFinish() {
			finishes++;
		}

		@Override
		public void onException(Throwable e) {
			exceptions.add(e);
		}
	};

	@BeforeEach
	void findReports() throws Exception {
		// Turns the /reports test resource into a file system path string; each test starts after
		// findFiles has run on it.
		folder = Path.of(getClass().getResource("/reports").toURI()).toString();
		analyzer = new ReportsAnalyzer();
		analyzer.findFiles(folder);
	}

	@AfterEach
	void stopExecutor() {
		// shutdownNow also interrupts any task still running, so no work from one test carries
		// over into the next.
		executor.shutdownNow();
	}

	private Map<String, Report> byPath(Result result) {
		// Collectors.toMap throws on a duplicate key, so this also checks that every report path
		// is unique; the keys are paths relative to the folder, such as "sub" plus the separator
		// plus "plain.xml".
		return result.reports().stream().collect(Collectors.toMap(Report::getPath, report -> report));
	}

	@Test
	void findsReportsAndOtherXmlFilesBelowTheFolder() {
		// Only file names are compared, and they are sorted, so the search order and the subfolder
		// a file lies in make no difference.
		assertEquals(List.of("plain.xml", "sample.xml"), names(analyzer.getReportFiles()));
		assertEquals(List.of("broken.xml", "nameless.xml", "other.xml"), names(analyzer.getNonReportFiles()));

		assertEquals("Document does not have 'report' root entry!", exceptionOf("other.xml").getMessage());
		assertEquals("Name attribute not found!", exceptionOf("nameless.xml").getMessage());
		// A file that fails to parse is kept with an exception whose cause is the SAX parse error.
		assertInstanceOf(SAXParseException.class, exceptionOf("broken.xml").getCause());
		assertNull(analyzer.getException(new File(folder, "sample.xml")));
	}

	private List<String> names(Collection<File> files) {
		return files.stream().map(File::getName).sorted().toList();
	}

	private Exception exceptionOf(String name) {
		// orElseThrow fails the test if no file that is not a report has this name.
		return analyzer.getNonReportFiles().stream().filter(file -> file.getName().equals(name))
				.map(analyzer::getException).findFirst().orElseThrow();
	}

	@Test
	void rejectsAPathThatIsNotAFolder() {
		// The three messages cover a blank path, a missing path and a path to a plain file.
		assertEquals("Provided path cannot be empty.",
				assertThrows(AnalyzerException.class, () -> analyzer.findFiles(" ")).getMessage());
		assertEquals("Provided path does not exist.",
				assertThrows(AnalyzerException.class, () -> analyzer.findFiles(folder + "/missing")).getMessage());
		assertEquals("Provided path is not a directory.",
				assertThrows(AnalyzerException.class, () -> analyzer.findFiles(folder + "/sample.xml")).getMessage());
	}

	@Test
	void assessesEveryReportAndKeepsTheOtherFiles() throws Exception {
		// Calling the Callable on the test thread runs the whole assessment; the report tasks go
		// through the listener to the pool.
		Result result = analyzer.analyzeReports(listener).call();

		// With two reports, progress is reported once per finished report: 1 of 2 gives 50 and 2
		// of 2 gives 100.
		assertEquals(List.of(50, 100), progress);
		assertEquals(1, finishes);
		assertTrue(exceptions.isEmpty());
		assertEquals(29, result.scripts().size());
		assertNotNull(result.version());
		assertFalse(result.version().contains("${"));

		Map<String, Report> reports = byPath(result);
		assertEquals(144, reports.get("sample.xml").getComplexity());
		assertEquals(0, reports.get("sub" + File.separator + "plain.xml").getComplexity());
		assertEquals("Name attribute not found!", reports.get("sub" + File.separator + "nameless.xml").getException().getMessage());
		// The 5 entries are the 2 reports plus the 3 XML files that are not reports.
		assertEquals(5, reports.size());

		// run again, as after Back: the reports' documents were dropped and are read anew
		Result again = analyzer.analyzeReports(listener).call();
		assertEquals(144, byPath(again).get("sample.xml").getComplexity());
	}

	@Test
	void findsTheScriptsInAJarWhoseFolderHasASpace(@TempDir Path temp) throws Exception {
		// the scripts packed in a jar, as when the tool runs installed, and nothing else on the loader
		Path scripts = Path.of(Script.class.getResource("Script.class").toURI()).getParent();
		// The entry name is the package path with slashes and a trailing slash, which is the jar's
		// directory entry for the scripts.
		String path = Script.class.getPackageName().replace('.', '/') + "/";
		// The folder name contains a space, so the jar's URL holds an encoded space.
		File jar = Files.createDirectories(temp.resolve("app dir")).resolve("tool.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> classes = Files.list(scripts)) {
			out.putNextEntry(new JarEntry(path));
			for (Path file : (Iterable<Path>) classes::iterator) {
				out.putNextEntry(new JarEntry(path + file.getFileName()));
				Files.copy(file, out);
			}
		}
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		Result result;
		// The loader's parent is null, so through the context loader only the jar's copies of the
		// script classes and the bootstrap classes can be reached.
		try (URLClassLoader jarLoader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null)) {
			thread.setContextClassLoader(jarLoader);
			result = analyzer.analyzeReports(listener).call();
		} finally {
			// The original context loader is restored even if the call fails, so later code on
			// this thread is unaffected.
			thread.setContextClassLoader(loader);
		}

		assertTrue(exceptions.isEmpty(), () -> exceptions.toString());
		assertEquals(29, result.scripts().size());
	}

	@Test
	void cancelingEndsTheAssessmentWithoutAnError() throws Exception {
		// A count of two means await returns only after both reports have been submitted and are
		// held.
		held = new CountDownLatch(2);
		FutureTask<Result> assessment = new FutureTask<>(analyzer.analyzeReports(listener));
		Thread thread = new Thread(assessment);
		thread.start();
		held.await();
		// The interrupt reaches the assessment while it waits on held futures. FutureTask wraps
		// the resulting InterruptedException in an ExecutionException, and the listener must see
		// neither onException nor notifyFinish.
		thread.interrupt();

		assertInstanceOf(InterruptedException.class, assertThrows(ExecutionException.class, assessment::get).getCause());
		assertTrue(exceptions.isEmpty());
		assertEquals(0, finishes);
	}

	@Test
	void partialComplexityIsTheWeightScaledByCountOverMax() throws Exception {
		Report sample = byPath(analyzer.analyzeReports(listener).call()).get("sample.xml");
		// Partial results are keyed by script id so they can be looked up by name.
		Map<String, PartialResult> partials = sample.getPartialResults().entrySet().stream()
				.collect(Collectors.toMap(entry -> entry.getKey().getId(), Map.Entry::getValue));

		// weight 7, max 5, count 2: 2.8 rounded up
		assertEquals(new PartialResult(2, 3), partials.get("query_count"));
		// weight 50, max 1, count 2: capped at the weight
		assertEquals(new PartialResult(2, 50), partials.get("matrix_count"));
		// weight 0
		assertEquals(new PartialResult(3, 0), partials.get("data_item_count"));
		// weight 0 and max 0
		assertEquals(new PartialResult(0, 0), partials.get("attached_library_count"));
		// count 0
		assertEquals(new PartialResult(0, 0), partials.get("page_protected_frames_count"));
		// The report's complexity is the sum of its partial complexities; for sample.xml that sum
		// is 144.
		assertEquals(sample.getComplexity(), partials.values().stream().mapToInt(PartialResult::complexity).sum());
	}

	@Test
	void savesTheResultAsJson() throws Exception {
		Result result = analyzer.analyzeReports(listener).call();

		// The result is written with JsonWriter and read back with Jackson, so the checks run on
		// the JSON itself.
		JsonNode json = new ObjectMapper().readTree(new JsonWriter().toJsonString(result));

		assertEquals(result.date(), json.get("date").asText());
		assertEquals(result.version(), json.get("version").asText());
		// The first entry is the first script of the result, which shows that the scripts keep
		// their order in the JSON.
		JsonNode script = json.get("scripts").get(0);
		assertEquals("format_trigger_outside_context", script.get("id").asText());
		assertEquals("Format triggers outside context", script.get("title").asText());
		assertEquals(15.0, script.get("weight").asDouble());
		assertEquals(10, script.get("max").asInt());
		assertFalse(script.has("file"));

		Map<String, JsonNode> reports = new HashMap<>();
		json.get("reports").forEach(report -> reports.put(report.get("path").asText(), report));
		JsonNode sample = reports.get("sample.xml");
		assertEquals("sample", sample.get("name").asText());
		assertEquals(144, sample.get("complexity").asInt());
		// Partial results are written as one JSON object keyed by script id, with 29 entries, one
		// for each script.
		assertEquals(29, sample.get("partialResults").size());
		assertEquals(2, sample.get("partialResults").get("query_count").get("count").asInt());
		assertEquals(3, sample.get("partialResults").get("query_count").get("complexity").asInt());
		// For a file that is not a report, the exception is written as stack trace text that
		// includes its message.
		assertTrue(reports.get("sub" + File.separator + "other.xml").get("exception").get("stackTrace").asText()
				.contains("Document does not have 'report' root entry!"));
	}
}
