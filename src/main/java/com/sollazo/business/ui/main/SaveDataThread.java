/*
 * Writes a string to fileName + ".data" under Constants.GFile's urls path on its own thread,
 * appending or overwriting as the flag says. BaseActivity.saveDataAsync starts it, and null data
 * writes nothing.
 */
package com.sollazo.business.ui.main;

import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.FileUtils;

class SaveDataThread extends Thread
{

    final BaseActivity activity;

    private final String data;

    private final String fileName;

    private final boolean append;

    SaveDataThread(BaseActivity baseActivity, String data, String fileName, boolean append)
    {
        super();
        this.activity = baseActivity;
        this.data = data;
        this.fileName = fileName;
        this.append = append;
    }

    @Override
    public void run()
    {
        if (this.data != null)
        {
            FileUtils.writeFile(this.activity.context, this.data.getBytes(), Constants.GFile.getUrlsPath(this.activity), this.fileName + ".data", this.append);
        }
    }
}
