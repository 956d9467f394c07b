package com.sollazo.business.ui.main;

import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.task.AppUseLongTimeTask;
import com.sollazo.business.utils.StringUtils;

class MainActivity$4$1 implements Runnable{
    final MainActivity$4 outerListener;
    MainActivity$4$1(MainActivity$4 listener){
        outerListener = listener;
    }

    @Override
    public void run() {
        if(StringUtils.isAppRunning(outerListener.outerActivity.context2))
            ThreadPoolQueue.execute(new AppUseLongTimeTask.AppUseLongTimeTaskRead(outerListener.outerActivity.context2, "ScreenKeyApp"));
    }
}
