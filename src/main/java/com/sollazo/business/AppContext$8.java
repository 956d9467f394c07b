package com.sollazo.business;

class AppContext$8 implements Runnable {
   @Override
   public void run() {
      // Marked inactive before the process ends at System.exit.
      AppContext.instance.setActive(false);
      AppManager.getInstance().restartApp(AppContext.instance);
      System.exit(0);
   }
}
