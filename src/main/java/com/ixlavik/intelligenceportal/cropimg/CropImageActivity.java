package com.ixlavik.intelligenceportal.cropimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "path" extra to the square avatar: the picture is turned upright,
 * its centre square kept and scaled to at most MAX_SIZE pixels. Confirming saves it as a JPEG and
 * returns its path in the "path" extra of the result.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	static final int MAX_SIZE = 300;
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		String path = getIntent().getStringExtra("path");
		// A missing extra or an unreadable file ends the screen with a cancelled result.
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropped = crop(source, ExifRotation.getRotationDegree(new File(path)));
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	/** The upright centre square of source, at most MAX_SIZE pixels wide. */
	static Bitmap crop(Bitmap source, int degree) {
		// side is the shorter edge, and x, y centre the square: 400x300 gives side 300 at x 50, y
		// 0.
		int side = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - side) / 2;
		int y = (source.getHeight() - side) / 2;
		Matrix matrix = new Matrix();
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		// Scaling only ever shrinks: a side of 600 gives scale 0.5 and a 300 square, while smaller
		// pictures keep their size.
		if (side > MAX_SIZE) {
			float scale = MAX_SIZE / (float) side;
			matrix.postScale(scale, scale);
		}
		// Rotation and scale apply to the cut square, so a turn of 90, 180 or 270 keeps it square.
		return Bitmap.createBitmap(source, x, y, side, side, matrix, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_ok) {
			// A new name each time, inside the app's cache folder.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				Intent data = new Intent();
				data.putExtra("path", file.getAbsolutePath());
				setResult(RESULT_OK, data);
			} catch (IOException e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
			}
		} else {
			// Cancel, and any other view, gives a cancelled result.
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
