/*
 * Finds XML report files under a chosen directory and scores each one with every concrete Script
 * implementation found on the classpath. findFiles runs first: it puts each .xml file into
 * reports, mapped to the root name attribute, or into non-reports, mapped to the exception that
 * rejected it. analyzeReports returns a task that loads the scripts once and submits one scoring
 * job per report through the listener. The task then collects the jobs in order while reporting
 * percent progress, appends the non-reports and builds a Result with the date and version. Parsed
 * documents stay in ScriptCache from the name check until a file is rejected or fully scored.
 */
package com.garmeren.reports.analyzer;

import com.garmeren.reports.analyzer.script.Script;
import com.garmeren.reports.analyzer.script.ScriptCache;
import com.garmeren.reports.model.PartialResult;
import com.garmeren.reports.model.Report;
import com.garmeren.reports.model.Result;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class ReportsAnalyzer {

	private static final Logger logger = LoggerFactory.getLogger(ReportsAnalyzer.class);

	private static final String PROPERTIES_FILE = "reforms.properties";
	private static final String PROPERTIES_VALUE_KEY = "reforms.version";

	public static class AnalyzerException extends Exception {

		private static final long serialVersionUID = 1L;

		private AnalyzerException(String message) {
			super(message);
		}

		private AnalyzerException(Throwable e) {
			super(e);
		}

		private AnalyzerException(String message, Throwable cause) {
			super(message, cause);
		}

	}

	private String version = null;
	private String selectedPath;
	/**
	 * Insertion-ordered, so results keep the order in which the walk found the files; each value
	 * is the report's root name attribute.
	 */
	private Map<File, String> reportFiles;
	private Map<File, Exception> nonReportFiles;
	private List<Script> scripts;



	/**
	 * Must run before analyzeReports and the getters, since it creates the maps they read. The
	 * maps are reset before the path is validated, so a rejected path leaves them empty rather
	 * than holding a previous scan.
	 */
	public void findFiles(String path) throws AnalyzerException {
		selectedPath = path;
		reportFiles = new LinkedHashMap<>();
		nonReportFiles = new LinkedHashMap<>();
		
		if (StringUtils.isBlank(path)) throw new AnalyzerException("Provided path cannot be empty.");

		File directory = new File(path);

		if (!directory.exists()) throw new AnalyzerException("Provided path does not exist.");
		if (!directory.isDirectory()) throw new AnalyzerException("Provided path is not a directory.");

		try {
			_findXmlFiles(directory);
			logger.info("Found {} report files", reportFiles.size());
			logger.info("Found {} non-report files", nonReportFiles.size());
		}
		catch (Exception e) {
			throw new AnalyzerException("Unexpected error: " + e.getMessage(), e);
		}

	}

	/**
	 * Recurses into subdirectories and checks only regular files whose names end in .xml, ignoring
	 * case. A null listing, as for an unreadable directory, is skipped.
	 */
	private void _findXmlFiles(File directory) {
		File[] files = directory.listFiles();
		if (null != files) {
			for (File file : files) {
				if (file.isDirectory()) {
					_findXmlFiles(file);
				} else if (file.isFile() && StringUtils.endsWithIgnoreCase(file.getName(), ".xml")) {
					try {
						String reportName = _getReportName(file);
						logger.debug("Found report file: {}", file);
						reportFiles.put(file, reportName);
					} catch (AnalyzerException e) {
						logger.debug("Found non-report file: {}", file);
						nonReportFiles.put(file, e);
					}
				}
			}
		}
	}

	private String _getReportName(File xmlFile) throws AnalyzerException {
		// Cleared only just before the successful return, so the finally block evicts the cached
		// document on every failure path.
		boolean error = true;
		try {
			Document document = ScriptCache.getInstance().getDocument(xmlFile);

			if (!StringUtils.equalsIgnoreCase(document.getDocumentElement().getTagName(), "report"))
				throw new AnalyzerException("Document does not have 'report' root entry!");

			if (!document.getDocumentElement().hasAttribute("name"))
				throw new AnalyzerException("Name attribute not found!");

			String name = document.getDocumentElement().getAttribute("name");
			if (StringUtils.isBlank(name))
				throw new AnalyzerException("Name attribute is empty!");

			error = false;
			return name;
		} catch (AnalyzerException e) {
			// Rethrown as is, so the specific rejection message is not wrapped again by the
			// generic handler below.
			throw e;
		} catch (Exception e) {
			logger.error("Unexpected error while trying to check if an xml file is a valid report file: {}", xmlFile, e);
			throw new AnalyzerException(e);
		} finally {
			// documents of rejected files are not needed later, so drop them from the cache
			if (error) {
				ScriptCache.getInstance().removeDocument(xmlFile);
			}
		}
	}

	/**
	 * Strips selectedPath plus a trailing separator from the absolute path: base /data/reports and
	 * file /data/reports/sub/a.xml give sub/a.xml. A file outside the base keeps its absolute
	 * path.
	 */
	private String _getRelativePath(File xmlFile) {
		String basePath = selectedPath;
		if (!StringUtils.endsWith(basePath, File.separator))
			basePath = basePath + File.separator;
		String filePath = xmlFile.getAbsolutePath();
		return StringUtils.startsWith(filePath, basePath)?StringUtils.substring(filePath, basePath.length()):filePath;
	}

	/**
	 * Returns a task instead of running the analysis, so the caller picks the thread. Failures
	 * inside go to onException and make the task return null, while interruption propagates as
	 * InterruptedException.
	 */
	public Callable<Result> analyzeReports(ProgressListener progressListener)
			throws AnalyzerException, InterruptedException {
		return () -> {

			// Scripts are discovered only on the first run. A failed discovery leaves the field
			// null, so the next run tries again.
			if (scripts == null) {
				try {
					initializeScripts();
				} catch (Throwable e) {
					progressListener
							.onException(new AnalyzerException("Unexpected error while scanning for scripts: " + e.getMessage(), e));
					return null;
				}
			}

			List<Report> reports = new ArrayList<>();
			List<Future<Report>> futures = new ArrayList<>();
			int totalReports = reportFiles.size();

			for (Map.Entry<File, String> entry : reportFiles.entrySet()) {
				File file = entry.getKey();
				String reportName = entry.getValue();

				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException();
				}

				futures.add(progressListener.submitTask(() -> processReport(reportName, file)));
			}

			int progress = 0;
			// Waits in submission order, so progress advances only when the earliest pending
			// report completes, even if later ones finished first.
			for (Future<Report> future : futures) {
				try {
					reports.add(future.get());
					progress++;
					// Float division avoids integer truncation to zero: 1 of 3 gives 33 and 3 of 3
					// gives 100. With no reports this loop never runs, so there is no division by
					// zero.
					int currentProgress = (int) ((float) progress / totalReports * 100);
					progressListener.updateProgressBar(currentProgress);
				} catch (InterruptedException e) {
					// canceled by the user, as in the loop above: no error to report
					throw e;
				} catch (Throwable e) {
					progressListener.onException(e);
					return null;
				}
			}

			for (Map.Entry<File, Exception> entry : nonReportFiles.entrySet()) {
				reports.add(new Report(_getRelativePath(entry.getKey()), entry.getValue()));
			}

			progressListener.notifyFinish();

			return new Result(getCurrentDate(), getVersion(), scripts, reports);
		};
	}

	private String getCurrentDate() {
		LocalDateTime now = LocalDateTime.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
		String formattedDate = now.format(formatter);
		return formattedDate;
	}

	/**
	 * Reads the version once and caches it. If loading fails or the key is missing, the value
	 * stays null, the failure is logged, and the next call tries again.
	 */
	private String getVersion() {
	    if (StringUtils.isEmpty(version)) {
	        try {
	            version = PropertiesLoader.loadProperties(PROPERTIES_FILE).getProperty(PROPERTIES_VALUE_KEY);
	            logger.info("Found version property: {}", version);
	        } catch (Throwable e) {
	            logger.error("Could not read version property: {}", e.getMessage(), e);
	        }
	    }
	    return version;
	}
	
	private void initializeScripts() throws Exception {
		scripts = loadScripts();
	}

	/**
	 * Creates every concrete Script in Script's package and its subpackages through a public
	 * no-argument constructor. One class that fails to load or construct aborts the whole load.
	 */
	private List<Script> loadScripts() throws Exception {
		String packageName = Script.class.getPackageName();
		List<Script> scripts = new ArrayList<>();
		List<String> classNames = getClassNamesFromPackage(packageName);
		for (String className : classNames) {
			Class<?> clazz = Class.forName(className);
			if (Script.class.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.getModifiers())) {
				logger.debug("Found script class: " + clazz);
				scripts.add((Script) clazz.getConstructor().newInstance());
			}
		}
		// Sorting by getFile makes scripts always run in the same order, whatever order the
		// classpath lists them in.
		scripts.sort(Comparator.comparing(Script::getFile));
		logger.info("Found {} script classes", scripts.size());
		return scripts;
	}

	/**
	 * Collects fully qualified class names under the package from every classpath root that holds
	 * it, whether a directory or a jar. URLs with any other protocol add nothing.
	 */
	private List<String> getClassNamesFromPackage(String packageName) throws IOException, URISyntaxException {
		List<String> classNames = new ArrayList<>();
		String path = packageName.replace('.', '/');
		Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources(path);
		while (resources.hasMoreElements()) {
			URL resource = resources.nextElement();
			String protocol = resource.getProtocol();
			switch (protocol) {
			case "file":
				classNames.addAll(getClassNamesFromDirectory(new File(resource.toURI()), packageName));
				break;
			case "jar":
				// strip the "!/..." entry part to get the jar's "file:" URI, which decodes to the jar location
				String jarPath = resource.getPath().substring(0, resource.getPath().indexOf("!"));
				try (JarFile jarFile = new JarFile(new File(new URI(jarPath)))) {
					Enumeration<JarEntry> entries = jarFile.entries();
					while (entries.hasMoreElements()) {
						JarEntry entry = entries.nextElement();
						if (entry.getName().startsWith(path) && entry.getName().endsWith(".class")
								&& !entry.isDirectory()) {
							String className = entry.getName().replace('/', '.');
							// Drops the 6-character .class suffix, so com/x/A.class becomes
							// com.x.A.
							classNames.add(className.substring(0, className.length() - 6));
						}
					}
				}
				break;
			}
		}
		return classNames;
	}

	private List<String> getClassNamesFromDirectory(File directory, String packageName) {
		List<String> classNames = new ArrayList<>();
		if (directory.exists()) {
			for (File file : directory.listFiles()) {
				if (file.isDirectory()) {
					classNames.addAll(getClassNamesFromDirectory(file, packageName + "." + file.getName()));
				} else if (file.getName().endsWith(".class")) {
					classNames.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
				}
			}
		}
		return classNames;
	}

	/**
	 * Runs every script on the file in list order and turns each raw count into a rounded-up
	 * partial complexity, summed into the report's total. The cached document is evicted
	 * afterwards because no script reads it again.
	 */
	public Report processReport(String reportName, File reportFile) {
		Report report = new Report(reportName, _getRelativePath(reportFile));
		int complexity = 0;
		for (Script script : scripts) {
			int scriptResult = script.process(reportFile);
			// Rounded up, so any nonzero fraction counts as at least one point: 7.5 becomes 8.
			int partialComplexity = (int) Math.ceil(calculatePartialComplexity(script.getWeight(), script.getMax(), scriptResult));
			report.addPartialResult(script,
					new PartialResult(scriptResult, partialComplexity));
			complexity += partialComplexity;
		}
		report.setComplexity(complexity);
		ScriptCache.getInstance().removeDocument(reportFile);
		return report;
	}

	/**
	 * Scales the weight linearly by count over max, capped at the weight: weight 10 and max 4 give
	 * 7.5 for count 3 and 10 for count 4 or more. A zero weight, max or count gives 0, which also
	 * avoids dividing by zero.
	 */
	private double calculatePartialComplexity(double scriptWeight, int max, int count) {
		if (scriptWeight == 0 || max == 0 || count == 0) {
			return 0;
		}
		if (count >= max) {
			return  scriptWeight;
		}
		return scriptWeight * ((double) count / max);
	}

	public Collection<File> getReportFiles() {
		return reportFiles.keySet();
	}

	public Collection<File> getNonReportFiles() {
		return nonReportFiles.keySet();
	}

	public Exception getException(File file) {
		return nonReportFiles.get(file);
	}

}
