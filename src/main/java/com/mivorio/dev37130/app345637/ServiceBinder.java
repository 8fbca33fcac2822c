package com.mivorio.dev37130.app345637;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handed to local clients so they can call the bound service directly.
 */
public final class ServiceBinder extends Binder {
	private final Service service;

	public ServiceBinder(final Service service) {
		this.service = service;
	}

	public Service getService() {
		return this.service;
	}
}
