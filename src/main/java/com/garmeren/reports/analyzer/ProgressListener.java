package com.garmeren.reports.analyzer;

import com.garmeren.reports.model.Report;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Callbacks through which the analysis task runs per-report jobs, reports percent progress,
 * signals completion and passes on failures.
 */
interface ProgressListener {

	Future<Report> submitTask(Callable<Report> task);

	void updateProgressBar(int progress);

	void notifyFinish();

	void onException(Throwable e);

}
