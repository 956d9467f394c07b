/*
 * Runnable that dismisses the WarnToast held in its package-level field when run.
 */
package com.sollazo.business.widget;

class DismissRunnable implements Runnable {
    WarnToast toast;

    @Override
    public void run() {
        toast.dismiss();
    }
}
