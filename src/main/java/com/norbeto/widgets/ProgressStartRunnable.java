/*
 * Starts the view's loading animation when run, unless it is already running.
 */
package com.norbeto.widgets;

class ProgressStartRunnable implements Runnable {
	final ProgressView view;
	
	ProgressStartRunnable(ProgressView view){
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.loadingAnimation.isRunning()) {
			view.loadingAnimation.start();
		}
	}
}
