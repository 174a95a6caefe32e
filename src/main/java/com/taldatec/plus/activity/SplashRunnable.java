/*
 * Runnable that calls checkState on the given MBPSplash when run.
 */
package com.taldatec.plus.activity;

final class SplashRunnable implements Runnable {

	private MBPSplash splash;

	SplashRunnable(MBPSplash splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		splash.checkState();
	}
}
