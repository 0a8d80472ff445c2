/*
 * Forwards each received broadcast to a registered listener, but only while the download service's
 * static downloading flag is false.
 */
package com.dd369.doying.mybroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dd369.doying.service.DownLoadUseService;

public class DownloadServiceBrodcastReceiver extends BroadcastReceiver{
	private InstallFinishListener mInstallFinishListener;

	public void setOnBroadcastReceiverListener(
			InstallFinishListener mInstallFinishListener) {
		this.mInstallFinishListener = mInstallFinishListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener must be set before any broadcast arrives; broadcasts received mid-download
		// are dropped, not queued.
		if (!DownLoadUseService.downloading) {
			mInstallFinishListener.onInstallFinishListening();
		}
	}
	
	public interface InstallFinishListener{
		public void onInstallFinishListening();
		
	}

}
