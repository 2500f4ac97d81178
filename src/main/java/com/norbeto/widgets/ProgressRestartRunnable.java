package com.norbeto.widgets;

/**
 * Does the same as ProgressStartRunnable: it starts the animation only when it is not already
 * running.
 */
class ProgressRestartRunnable implements Runnable {
	final ProgressView view;
	ProgressRestartRunnable(ProgressView view){
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.loadingAnimation.isRunning()) {
			view.loadingAnimation.start();
		}
	}
}
