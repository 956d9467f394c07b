/*
 * Holds the context and database that UpdateMyCircleAllRunnable reads, set from within the
 * package.
 */
package com.sollazo.business.task;

import com.sollazo.business.AppContext;
import com.sollazo.business.db.afinal.FinalDBDemai;

public class UpdateMyCircleAllTask {
	AppContext context;
	FinalDBDemai db;
}
