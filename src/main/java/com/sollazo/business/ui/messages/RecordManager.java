/*
 * Records microphone audio into a 3GPP file and, when given an ImageView, animates a volume
 * indicator while recording. startRecord prepares and starts a MediaRecorder and begins a handler
 * loop that samples the peak amplitude every 10 ms, maps it to a decibel level and swaps the
 * image. stopRecord stops and releases the recorder, which ends the loop, and returns the elapsed
 * milliseconds. All three methods share the recorder field, and null there means no recording is
 * active.
 */
package com.sollazo.business.ui.messages;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class RecordManager {

    private final String TAG = "RecordManager";
    private MediaRecorder mMediaRecorder;
    private File file;
    public static final int MAX_LENGTH = 1000 * 600;// 最大录音时长1000*60*10;
    private ImageView view;
    /**
     * Set by stopRecord so the amplitude loop stops rescheduling itself.
     */
    boolean isStop = false;
    private long startTime;

    private long endTime;

    /**
     * Each queued message runs one amplitude sample, and only updateMicStatus posts these
     * messages.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateMicStatus();
        }
    };
    /**
     * Divisor that scales the raw amplitude before the logarithm is taken; see updateMicStatus.
     */
    private int BASE = 600;
    private int SPACE = 2000;

    /**
     * Without a view, recording still works but no level indicator is drawn.
     */
    public RecordManager(final File file) {
        this.file = file;
    }

    public RecordManager(final File file, ImageView view) {
        this.file = file;
        this.view = view;
    }

    public void startRecord() {

        // A recorder left over from an earlier call is reused rather than recreated.
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (file != null) {
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 录音指定音频文件输出格式为.3gpp格式
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);// 当前编码器输出音频的编码格式
                mMediaRecorder.setOutputFile(file.getAbsolutePath());
            }
            // Caps the recording at 60000 ms, independently of MAX_LENGTH.
            mMediaRecorder.setMaxDuration(60000);// 设置最大录音时间为60秒
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            updateMicStatus();
            Log.i("ACTION_START", "startTime" + startTime);
        } catch (IllegalStateException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
            // On failure the recorder is released and cleared, so the next startRecord builds a
            // new one and stopRecord returns 0.
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Returns the recording length in ms. For example, starting at 1000 and stopping at 4500 gives
     * 3500. It returns 0 if no recorder is active.
     */
    public long stopRecord() {
        if (mMediaRecorder == null) {
            return 0L;

        }
        isStop = true;

        Log.i("ACTION_END", "isStop=true");

        endTime = System.currentTimeMillis();
        Log.i("ACTION_END", "endTime" + endTime);


        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, as
            // after a very short press. The exception is logged and the recorder is still
            // released.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.i(TAG, "stop failed!" + e.getMessage());
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mMediaRecorder.release();
        mMediaRecorder = null;

        Log.i("ACTION_LENGTH", "Time" + (endTime - startTime));
        Log.i("ZsxActivity", "Time:" + (endTime - startTime));

        return endTime - startTime;
    }

    private void updateMicStatus() {
        if (mMediaRecorder != null && view != null) {
            // getMaxAmplitude gives the peak since the previous call. For example, 6000/600 is
            // ratio 10, 20*log10(10) is 20 dB, and 20/4 is 5, which shows voice_hint_06. A peak of
            // 1800 gives ratio 3, about 9.5 dB truncated to 9, which is case 2 and shows
            // voice_hint_03. A ratio of 0 or 1 keeps db at 2, which clears the image.
            int ratio = mMediaRecorder.getMaxAmplitude() / BASE;
            int db = 2;// 分贝
            if (ratio > 1)
                db = (int) (20 * Math.log10(ratio));
            LogUtils.d("ZsxActivity", "---------------->>分贝值： " + db);
            // Levels of 24 dB or more hit default and leave the image unchanged. For example, a
            // peak of 32767 gives ratio 54 and 34 dB.
            switch (db / 4) {
                case 0://2~4
                    view.setImageBitmap(null);
                    LogUtils.d("ZsxActivity", "---------------->>0： " + db);
                    break;
                case 1://4~8
                    view.setImageResource(R.drawable.voice_hint_02);
                    LogUtils.d("ZsxActivity", "---------------->>1： " + db);
                    break;
                case 2://8~12
                    view.setImageResource(R.drawable.voice_hint_03);
                    LogUtils.d("ZsxActivity", "---------------->>2： " + db);
                    break;
                case 3://12~16
                    view.setImageResource(R.drawable.voice_hint_04);
                    LogUtils.d("ZsxActivity", "---------------->>3： " + db);
                    break;
                case 4://16~20
                    view.setImageResource(R.drawable.voice_hint_05);
                    LogUtils.d("ZsxActivity", "---------------->>4： " + db);
                    break;
                case 5://20~24
                    view.setImageResource(R.drawable.voice_hint_06);
                    LogUtils.d("ZsxActivity", "---------------->>5： " + db);
                    break;
                default:
                    LogUtils.d("ZsxActivity", "---------------->>default： " + db);
            }
            // Polls again in 10 ms until stopRecord sets isStop, and the loop also ends once the
            // recorder is null.
            if (!isStop) {
                mHandler.sendEmptyMessageDelayed(1, 10);
            }
            LogUtils.d("ZsxActivity", "---------------->>mHandler__Post ");
        }

    }
}
