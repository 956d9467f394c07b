/*
 * Holds one process-wide Otto Bus, so every caller posts to and registers with the same instance.
 */
package com.sollazo.business.utils;

import com.squareup.otto.Bus;

public class BusProvider {

	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}
}
