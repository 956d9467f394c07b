package org.brametra.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.MineScanQRResultErrorActivity;
import com.sollazo.business.ui.mine.MineScanQRResultLoginActivity;
import com.sollazo.business.utils.LinkUtil;
import com.sollazo.business.widget.ToastHelper;

import org.brametra.camera.CameraManager;
import org.brametra.decoding.AsyncTaskExecManager;
import org.brametra.view.ViewfinderView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫二维码. 预览帧逐帧交给解码任务, 解出后: 带 uuid 的是网页登录码, 站内链接交给 LinkUtil,
 * 其余(文字、网址)交给扫描结果页
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private SurfaceView previewView;
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final AsyncTaskExecManager taskExecManager = new AsyncTaskExecManager();

	@Override
	protected void initData() {
		setContentView(R.layout.activity_capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
	}

	@Override
	protected void initView() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);
		SurfaceHolder holder = previewView.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		cameraManager.stopPreview();
		cameraManager.closeDriver();
		if (!hasSurface) {
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(this);
		} catch (IOException e) {
			ToastHelper.makeToastText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		taskExecManager.build().execute(new DecodeTask(size.width, size.height), data);
	}

	/**
	 * 解不出时再要下一帧
	 */
	class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... params) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					cameraManager.buildLuminanceSource(params[0], width, height)));
			try {
				return reader.decodeWithState(bitmap);
			} catch (ReaderException e) {
				return null;
			} finally {
				reader.reset();
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				handleDecode(result.getText());
			} else {
				cameraManager.requestPreviewFrame(CaptureActivity.this);
			}
		}
	}

	void handleDecode(String text) {
		Uri uri = Uri.parse(text);
		String uuid = uri.isHierarchical() ? uri.getQueryParameter("uuid") : null;
		if (uuid != null) {
			startActivity(new Intent(this, MineScanQRResultLoginActivity.class)
					.putExtra("SCAN_QRCODE_HANDLE_RESULT", uuid));
		} else if (text.startsWith("http") || text.startsWith("www.") || !LinkUtil.openLink(this, text)) {
			startActivity(new Intent(this, MineScanQRResultErrorActivity.class)
					.putExtra("SCAN_QRCODE_HANDLE_RESULT", text)
					.putExtra("SCAN_QRCODE_HANDLE_TYPE", 1));
		}
		finish();
	}
}
