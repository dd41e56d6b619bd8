/*
 * Extends ProgressDialog so that cancelling the dialog also cancels the AsyncTask it was given;
 * without a task, cancelling only closes it.
 */
package com.talvetra.gamesdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Progress dialog shown while a task runs; cancelling the dialog cancels the task.
 */
public class MProgressDialog extends ProgressDialog {

	public MProgressDialog(Context context) {
		super(context);
	}

	public MProgressDialog(Context context, final AsyncTask task) {
		super(context);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) allows the task's running thread to be interrupted, not only
				// skipped if it has not started yet.
				task.cancel(true);
			}
		});
	}

	public MProgressDialog(Context context, String message, AsyncTask task) {
		this(context, task);
		setMessage(message);
	}
}
