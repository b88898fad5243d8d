/*
 * Runs doInBackground on a new thread. If cancel(true) was called meanwhile, onCancelled runs on
 * that same thread; otherwise onPostExecute is posted to the owner activity's UI thread.
 * Cancellation is checked only after the work returns, and with no owner activity the result is
 * dropped.
 */
package com.obvifen.commonsdk;

import android.app.Activity;

public abstract class commAsyncTask<T>{

	/**
	 * volatile so that a flag set from another thread is seen by the worker thread.
	 */
	private volatile boolean isCancelled = false;
	private Thread thread = null;
	
	public commAsyncTask() {}
	public void cancel(boolean flag){
		
		isCancelled = flag;
	}
	
	protected abstract void onCancelled();

	protected abstract T doInBackground();
	
	protected abstract void onPostExecute(T result);
	
	public void execute(){
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final T obj = doInBackground();
				if (isCancelled){
					onCancelled();
				}else if (getOwnerActivity() != null){
					getOwnerActivity().runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							onPostExecute(obj);
						}
						
					});
				}
			}
			
		});
		
		thread.start();
	}
	
	public abstract Activity getOwnerActivity();
}
