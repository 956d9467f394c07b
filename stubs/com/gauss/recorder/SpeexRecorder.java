// Stand-in for the Speex voice recorder (no microphone): reports level 0 every 100 ms, on stop writes that much silence as 8 kHz 16-bit mono WAV, then tells the listener.
package com.gauss.recorder;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * setRecording(false) or an interrupt ends the loop; a 2.5 s take gives 20000 samples and 40000
 * data bytes, and sendPendingAudio gets false if the file can't be written.
 */
public class SpeexRecorder extends Thread {

	public interface TimerStart {
		void onTimerStart();
	}

	public interface SpeexRecorderWriteAudioOKListener {
		void sendPendingAudio(boolean isWritten);
	}

	private static final int SAMPLE_RATE = 8000;

	private final String fileName;
	private final Handler handler;
	private volatile boolean isRecording;
	private TimerStart timerStart;
	private SpeexRecorderWriteAudioOKListener writeAudioOKListener;

	public SpeexRecorder(String fileName, Handler handler) {
		this.fileName = fileName;
		this.handler = handler;
	}

	public void setTimerStart(TimerStart timerStart) {
		this.timerStart = timerStart;
	}

	public void setWriteAudioOKListener(SpeexRecorderWriteAudioOKListener listener) {
		this.writeAudioOKListener = listener;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	@Override
	public synchronized void start() {
		isRecording = true;
		super.start();
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (timerStart != null) {
					timerStart.onTimerStart();
				}
			}
		});
		while (isRecording) {
			handler.obtainMessage(1, 0, 0).sendToTarget();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				isRecording = false;
			}
		}
		final boolean written = writeSilence((int) ((System.currentTimeMillis() - startTime) * SAMPLE_RATE / 1000));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (writeAudioOKListener != null) {
					writeAudioOKListener.sendPendingAudio(written);
				}
			}
		});
	}

	private boolean writeSilence(int samples) {
		int dataSize = samples * 2;
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
				.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
		try {
			OutputStream out = new FileOutputStream(fileName);
			try {
				out.write(header.array());
				out.write(new byte[dataSize]);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
