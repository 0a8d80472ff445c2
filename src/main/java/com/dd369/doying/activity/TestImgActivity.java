/*
 * Round-trips one fixed image file through ImgHelper on a button tap. The file is encoded to a
 * string, line breaks are stripped, and the string is decoded back to bytes, turned into a Bitmap
 * and shown in iv_show.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dd369.doying.utils.ImgHelper;
import com.example.doying.R;

import java.io.IOException;

public class TestImgActivity extends Activity{
	Button bt_encode;
	ImageView iv_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_testimg);

		bt_encode= (Button) findViewById(R.id.bt_encode);
		iv_show= (ImageView) findViewById(R.id.iv_show);

		bt_encode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// 2.将图片编码成字符串
					String string = ImgHelper.encodeImage("/storage/emulated/0/tencent/tassistant/skin_pkg/using_skin_res/97_2/drawable-hdpi/ic_launcher.png");
					// The pattern \r|\n removes each CR and each LF separately, so CRLF pairs
					// vanish too and the decoder gets one unbroken string.
					string= string.replaceAll("\r|\n", "");

					// 3.将字符串解码成字节
					byte[] bytes = ImgHelper.decode(string);

					// 4.将字节转换成Bitmap
					Bitmap bitmap = ImgHelper.bytes2Bimap(bytes);

					iv_show.setImageBitmap(bitmap);
				} catch (IOException e) {
					// On an IOException only the stack trace is printed, and the image view keeps
					// whatever it showed before.
					e.printStackTrace();
				}
			}
		});

	}


}
