/*
 * Downloads the audio file for one item and, depending on Constant.download, its lyrics and
 * background image as well. The work runs on a worker thread, and progress and outcome are
 * reported to the item's DownloadFile entry in DownloadManager's list. start launches a chain:
 * each downFile call invokes the next step through a callback only after its file is fully written
 * and renamed with Constant.append, or at once when that renamed file already exists. Progress and
 * status travel as numbered messages to handler, which updates the shared DownloadFile and shows
 * toasts. downedFileLength is shared by the whole chain and is reset before each file.
 */
package com.zaldenix.music.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldenix.configation.Constant;
import com.zaldenix.configation.RuntimeManager;
import com.zaldenix.core.listener.ActionFinishCallBack;
import com.zaldenix.core.widget.dialog.CustomToast;
import com.zaldenix.music.R;
import com.zaldenix.music.manager.DownloadManager;
import com.zaldenix.music.sqlite.mode.DownloadFile;
import com.zaldenix.music.sqlite.op.LocalInfoOp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 下载任务线程(包括音频，歌词文件，背景图片)
 */
public class DownloadTask {
    //已下载长度
    private long downedFileLength = 0;

    private String soundPath;
    private String singPath;
    private String backgroundPath;
    /**
     * Holds savename, which is parsed as an int to match DownloadFile ids and the local record, so
     * savename must be numeric or parseInt throws NumberFormatException.
     */
    private String voaid;
    /**
     * Base target path: the audio is saved here, the lyrics at this path plus "s" and the
     * background at this path plus "B", each renamed with Constant.append once complete.
     */
    private String saveDir;
    private Context context;
    /**
     * Entry in DownloadManager's list whose id equals voaid; it stays null if no entry matches.
     */
    private DownloadFile downloadFile;
    /**
     * Optional listener, called by the handler on code 2 or 6.
     */
    private ActionFinishCallBack callBack = null;

    /**
     * 这里后面参数传的是本地取的名字不是终点路径
     *
     * @param soundPath
     * @param singPath
     * @param backgroundPath
     * @param savename
     */
    public DownloadTask(String soundPath, String singPath, String backgroundPath, String savename) {
        this.singPath = singPath;
        this.soundPath = soundPath;
        this.backgroundPath = backgroundPath;
        voaid = savename;
        saveDir = Constant.videoAddr + savename;
        // Scans the whole list without stopping, so if several entries share the id the last one
        // is kept.
        int size = DownloadManager.Instance().fileList.size();
        for (int i = 0; i < size; i++) {
            DownloadFile file = DownloadManager.Instance().fileList.get(i);
            if (file.id == Integer.parseInt(voaid)) {
                downloadFile = file;
            }
        }
        context = RuntimeManager.getContext();

    }

    public void setListener(ActionFinishCallBack actionFinishCallBack) {
        callBack = actionFinishCallBack;
    }

    /**
     * A Handler built with no argument binds to the Looper of the thread that constructs the task,
     * so handleMessage and its DownloadFile updates run there, not on the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 total size, 1 bytes so far, 3 first file done, 5 second file done, 2 all
            // done, 6 the background returned 404, 4 failure.
            switch (msg.what) {
                case 0:
                    downloadFile.fileSize = Integer.parseInt(msg.obj.toString());
                    break;
                case 1:
                    // Progress reaches this case up to a second late, because downFile posts each
                    // count with a one-second delay.
                    downloadFile.downloadSize = Integer.parseInt(msg.obj.toString());
                    break;
                case 2:
                    downloadFile.downloadState = "finish";
                    CustomToast.showToast(context, R.string.newslist_islocal);
                    try {
                        if (callBack != null)
                            callBack.onReceived();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    downloadFile.downloadState = "oneOfThree_finish";
                    // Resetting the byte count lets progress for the next file start from zero.
                    downloadFile.downloadSize = 0;
                    break;
                case 5:
                    downloadFile.downloadState = "twoOfThree_finish";
                    downloadFile.downloadSize = 0;
                    break;
                case 4:
                    // On failure the local record is updated with the id and 0, and the matching
                    // entry is removed from DownloadManager's list; the loop breaks right after
                    // remove, so the iterator is never advanced past the change.
                    LocalInfoOp iop = new LocalInfoOp(context);
                    iop.updataByDown(Integer.parseInt(voaid), 0);
                    CustomToast.showToast(context, R.string.newslist_downloadfail);
                    ArrayList<DownloadFile> fileList = DownloadManager.Instance().fileList;
                    Iterator<DownloadFile> it = fileList.iterator();
                    while (it.hasNext()) {
                        DownloadFile el = it.next();
                        if (el.id == Integer.parseInt(voaid)) {
                            fileList.remove(el);
                            break;
                        }
                    }
                    break;
                case 6:
                    // A 404 on the background ends the task as finished, with a toast saying
                    // there is no background resource.
                    downloadFile.downloadState = "finish";
                    CustomToast.showToast(context, R.string.newslist_nobgresource);
                    try {
                        if (callBack != null)
                            callBack.onReceived();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Resets the shared counter that downFile's read loop compares with the content
                // length.
                downedFileLength = 0;
                downFile(soundPath, saveDir, new ActionFinishCallBack() {
                    @Override
                    public void onReceived() {
                        downedFileLength = 0;
                        // Drops progress messages still pending from the finished file, so a
                        // delayed count cannot overwrite the zero that code 3 sets.
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(3);
                        // A Constant.download of 0 goes on to the lyrics and background; any other
                        // value finishes right after the audio.
                        if (Constant.download == 0) {
                            downFile(singPath, saveDir + "s", new ActionFinishCallBack() {
                                @Override
                                public void onReceived() {
                                    downedFileLength = 0;
                                    handler.removeMessages(1);
                                    handler.sendEmptyMessage(5);
                                    downFile(backgroundPath, saveDir + "B", new ActionFinishCallBack() {
                                        @Override
                                        public void onReceived() {
                                            handler.sendEmptyMessage(2);
                                        }
                                    });
                                }
                            });
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
                // Reached only after the whole download chain has returned. Nothing runs on this
                // thread's looper, so it is quit first and loop() returns at once.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        thread.start();
    }


    /**
     * Downloads fileUrl to path and calls downloadFinish on success. Completion is marked by
     * renaming path to path + Constant.append, so if that name already exists the network is
     * skipped. On failure it posts 4 (or 6) and does not call downloadFinish, so later files in
     * the chain are not fetched.
     */
    private void downFile(String fileUrl, String path, final ActionFinishCallBack downloadFinish) {

        File fileTemp = new File(path + Constant.append);
        if (fileTemp.exists()) {
            downloadFinish.onReceived();
        } else {
            // mkdirs also creates any missing parent directories of Constant.videoAddr.
            File file = new File(Constant.videoAddr);
            if (!file.exists()) {
                file.mkdirs();
            }
            // 创建本地文件
            File destFile = new File(path);
            if (!destFile.exists()) {
                try {
                    // A failure here is only logged; the FileOutputStream opened below then throws
                    // an IOException, which reports code 4.
                    destFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                URL url = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();

                // Ten-second connect and read timeouts; exceeding either throws
                // SocketTimeoutException, which is caught below as code 4.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                int code = conn.getResponseCode();
                // Only 200 downloads. A 404 on the background reports code 6; any other status
                // reports failure (4). Neither calls the callback.
                if (code == 200) {
                    // 网络文件输入流
                    InputStream is = conn.getInputStream();
                    // 连接本地目标文件
                    FileOutputStream fos = new FileOutputStream(destFile);

                    // getContentLength returns -1 when the server sends no length.
                    long length = conn.getContentLength();
                    // 创建一个字节数组作临时缓冲区
                    byte[] buffer = new byte[4096];
                    {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = length;
                        handler.sendMessage(msg);
                    }
                    {
                        // 每次读到的数据长度
                        int len;
                        // 不断从输入流中获得数据，写到本地文件
                        while (downedFileLength < length) {

                            len = is.read(buffer);
                            if (len < 0)
                                throw new IOException("stream ended before the content length");
                            downedFileLength += len;
                            fos.write(buffer, 0, len);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = downedFileLength;
                            handler.sendMessageDelayed(msg, 1000);
                        }
                        is.close();
                        fos.flush();
                        fos.close();
                        conn.disconnect();
                        // The rename comes after the streams are closed, so the suffixed name
                        // exists only for a fully written file.
                        reNameFile(path, path + Constant.append);
                        downloadFinish.onReceived();
                    }
                } else {
                    handler.sendEmptyMessage(code == 404 && path.equals(saveDir + "B") ? 6 : 4);
                }

            } catch (MalformedURLException e) {
                handler.sendEmptyMessage(4);
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                handler.sendEmptyMessage(4);
                e.printStackTrace();
            } catch (IOException e) {
                handler.sendEmptyMessage(4);
                e.printStackTrace();
            }
        }
    }

    /**
     * Renames oldFilePath to newFilePath and returns File.renameTo's result.
     */
    private boolean reNameFile(String oldFilePath, String newFilePath) {
        boolean reNameSuccess = false;
        File reNameFile = new File(oldFilePath);
        File reNamedFile = new File(newFilePath);
        if (reNameFile.renameTo(reNamedFile)) {
            reNameSuccess = true;
        }
        return reNameSuccess;
    }
}
