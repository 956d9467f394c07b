package com.sollazo.business.db.observer;

import com.sollazo.business.db.afinal.FinalDBDemai;

/**
 * Runs one resend pass on the observer's executor.
 */
class DBObserverMsgFailMark$1 implements Runnable {
    final   DBObserverMsgFailMark observer;

    private final FinalDBDemai demai;

    DBObserverMsgFailMark$1(DBObserverMsgFailMark observer,FinalDBDemai demai  ) {
        this.observer = observer;
        this.demai = demai;
    }

    @Override
    public void run() {
        // Locking on the class keeps passes from overlapping even if several instances exist.
        synchronized (DBObserverMsgFailMark.class) {
            observer.resendFailedMessages(this.demai);
        }
    }

}
