/*
 * OkHttp callback that streams a response body into the file at path and reports the outcome to an
 * AjaxCallBack. Transport failures, non-success statuses and write errors all become onFailure
 * with an empty message. A full copy becomes onSuccess with the written file.
 */
package com.sollazo.business.task.afinal;

import com.sollazo.business.utils.LogUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * 
 * 下载回调，处理下载事件 
 */  
class DownloadResponseCallback implements Callback {  
    private String path;  
    private AjaxCallBack<File> callback;  

    DownloadResponseCallback(String path, AjaxCallBack<File> callback) {
        this.path = path;
        this.callback = callback;
    }
    @Override  
    public void onFailure(Request request, IOException arg1) {  
    	LogUtils.e("download", "onFailure error ", arg1);
    	callback.onFailure(arg1, "");
    }  
  
    @Override  
    public void onResponse(Response response) {  
        InputStream is = null;  
        byte[] buf = new byte[2048];  
        int len = 0;  
        FileOutputStream fos = null;  
        try {  
            is = response.body().byteStream();  
            // The status is checked after the body stream is opened, so the finally block still
            // closes that stream on the error path.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP status " + response.code());
            }
            File file = new File(path);  
            // Creates the file or truncates an existing one, so any earlier partial download is
            // overwritten.
            fos = new FileOutputStream(file);  
            while ((len = is.read(buf)) !=-1) {  
                fos.write(buf, 0, len);  
            }  
            fos.flush();  
            LogUtils.d("download", "success " + file.getAbsolutePath());
            // Runs inside the try, so an exception thrown by onSuccess is caught below and also
            // reported as onFailure.
            callback.onSuccess(file);
        } catch (IOException e) {  
            LogUtils.e("download",  "IOException ", e);
        	callback.onFailure(e, "");
        } catch (Exception e) {
        	LogUtils.e("download", "Exception ", e);
        	callback.onFailure(e, "");
        } finally {  
            try {  
                if (is != null)  
                    is.close();  
            } catch (IOException e) {  
            }  
            try {  
                if (fos != null)  
                    fos.close();  
            } catch (IOException e) {  
            }  
        }  
    }  
}
