/*
 * Builds a new NetworkManager on the view, fetches the bitmap named by the view's updateInfo and
 * writes it as a PNG to ACDownload/update_content.png on external storage. Only after a successful
 * write does it send what 0 to updateDialogHandler; any exception prints and skips the message.
 */
package com.welrafen.soundwavtd.subview;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.welrafen.soundwavtd.http.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 说明 ：下载更新图片并保存到本地。
 */
final class UpdateImageTask implements Runnable {
	
	private HomePageSubView homePageSubView;		/** HomePageSubView引用 **/
	
	/**
     * 功能：构造函数
     * @param homePageSubView 申请引用
     */
	UpdateImageTask(HomePageSubView homePageSubView) {
		this.homePageSubView = homePageSubView;
	}
    
	/**
     * 功能：获得最新图片
     */
    @Override
    public void run() {
        homePageSubView.networkManager = new NetworkManager();
        FileOutputStream fos = null;
        try {
            Bitmap bitmap = homePageSubView.networkManager.getNetBitmap(homePageSubView.updateInfo);
            File file = new File(Environment.getExternalStorageDirectory() + "/ACDownload/update_content.png");
            // The missing ACDownload directory is created before the stream opens; an existing
            // file is overwritten.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            file = new File(Environment.getExternalStorageDirectory() + "/ACDownload/update_content.png");
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 80 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            Log.i("TAG", ">>>>>>save bitmap successful...");
            Message.obtain(homePageSubView.updateDialogHandler, 0).sendToTarget();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The stream is closed whether or not the write succeeded, and close errors are
            // ignored.
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException ex) {
                }
        }
    }
}
