/*
 * Handles the reply of a business topic publish on the looper the handler was created on. A
 * message with what 1 carries a two-string array: the raw reply and the draft's client id. When
 * both strings are non-empty and the reply parses with no error, the photos uploaded for the post
 * are dropped and the matching draft file under jiyu/<uid>/Publish is deleted. Other messages are
 * ignored.
 */
package com.sollazo.business.service;

import android.os.Handler;
import android.os.Message;

import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;

class PhotoUploadService$MyPublishHandler extends Handler {
    final PhotoUploadService service;

    PhotoUploadService$MyPublishHandler(
            final PhotoUploadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            final String[] resultSet = (String[]) msg.obj;
            if (resultSet != null) {
                new InfoMethod();
                if (StringUtils.isNotEmpty(resultSet[0])) {
                    new InfoMethod();
                    if (StringUtils.isNotEmpty(resultSet[1])
                            && GsonUtils.fromJson(resultSet[0], FirstRequest.class).error == null) {
                        this.service.uploadedPhotos.clear();
                        FileUtils.deleteFile("/jiyu/" + StringUtils.getUid(this.service.getApplicationContext()) + "/Publish/" + resultSet[1]);
                    }
                }
            }
        }
    }
}
