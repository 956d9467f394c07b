/*
 * Polls a red package order's status with a limited number of attempts inside a time window that
 * starts when the controller is constructed. pollRedPackage counts an attempt and sends a query.
 * OrderQueryCallback calls onSuccess when success is 1; otherwise it posts pollTask on handler to
 * poll again after 30 seconds. Once canRetry returns false, the next poll calls onFailure instead
 * of querying.
 */
package com.sollazo.business.component;

import android.app.Application;
import android.os.Handler;
import com.sollazo.business.bean.GetRedPackage;
import com.sollazo.business.utils.GsonUtils;

public class PayNoticeController {
    private final Application application;
    private String userId;
    private String token;
    private String requestType;
    private int maxCount = 0;
    private int timeoutSeconds = 0;
    private int count = 0;
    private long startTime = 0;
    ICallback callback;

    /**
     * Created with the constructing thread's looper, so the delayed retries run on that thread.
     */
    Handler handler = new Handler();
    Runnable pollTask = new PollTask(this);

    /**
     * For example, maxCount 3 with timeoutSeconds 120 allows queries at about 0, 30 and 60 seconds
     * plus response times. The fourth call fails the count test and reports failure. Reaching
     * either limit stops the retries.
     */
    private boolean canRetry() {
        if (System.currentTimeMillis() - startTime > timeoutSeconds * 1000) {
            return false;
        }
        if (count < maxCount) {
            return true;
        }
        return false;
    }

    public PayNoticeController(Application application, String userId, String token, String requestType, int maxCount, int timeoutSeconds) {
        this.userId = userId;
        this.token = token;
        this.requestType = requestType;
        this.maxCount = maxCount;
        this.timeoutSeconds = timeoutSeconds;
        this.application = application;
        startTime = System.currentTimeMillis();
    }

    public void pollRedPackage() {
        if (canRetry()) {
            count++;
            RedpackageEncapsulationController.getInstance().queryRedPackageOrder(application,
                    new OrderQueryCallback(this), requestType, userId, token);
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public interface ICallback
    {
      void onSuccess();

      void onFailure();
    }

    private static class PollTask implements Runnable {
        final PayNoticeController controller;

        PollTask(PayNoticeController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            this.controller.pollRedPackage();
        }
    }

    private static class OrderQueryCallback implements RedpackageEncapsulationController.RPCallback {
        final PayNoticeController controller;

        OrderQueryCallback(PayNoticeController controller) {
            this.controller = controller;
        }

        @Override
        public void onResult(String result, String sign) {
            GetRedPackage getRedPackage = GsonUtils.fromJson(result, GetRedPackage.class);

            // A null parse result or any success value other than 1 counts as not yet paid and
            // schedules another poll.
            if ((getRedPackage != null) && (1 == getRedPackage.success)) {
                if (this.controller.callback != null) this.controller.callback.onSuccess();
            }else this.controller.handler.postDelayed(
                    this.controller.pollTask, 30000L);
        }
    }
}
