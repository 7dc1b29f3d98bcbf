/*
 * Fetches an item's details and then its lyrics over ClientSession, keeping both in VoaDataManager
 * and saving them through the sqlite ops. run sends a DetailRequest; a response with data == 1
 * stores the details, posts message 0 to handler and saves them. handler answers message 0 by
 * sending an LrcRequest; a response with data == 1 stores the lyrics, calls finish if it is set,
 * and then saves them. A response with any other data value ends that step silently.
 */
package com.zaldenix.music.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldenix.configation.RuntimeManager;
import com.zaldenix.core.listener.ActionFinishCallBack;
import com.zaldenix.core.network.ClientSession;
import com.zaldenix.core.network.IResponseReceiver;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.protocol.news.DetailRequest;
import com.zaldenix.music.protocol.news.DetailResponse;
import com.zaldenix.music.protocol.news.LrcRequest;
import com.zaldenix.music.protocol.news.LrcResponse;
import com.zaldenix.music.sqlite.op.LrcDetailOp;
import com.zaldenix.music.sqlite.op.VoaDetailOp;

/**
 * 获取文件详情的线程
 */
public class GetDetail extends Thread {

    /**
     * Item id sent in both the detail and the lyrics request.
     */
    private int id;
    /**
     * Optional; called only when lyrics arrive with data 1, and before they are saved to the
     * database.
     */
    private ActionFinishCallBack finish = null;

    public GetDetail(int id) {
        this.id = id;
    }


    public GetDetail(int id, ActionFinishCallBack finish) {
        this.id = id;
        this.finish = finish;
    }

    /**
     * A Handler built with no argument binds to the Looper of the thread that creates this
     * GetDetail, so message 0 is handled there rather than on this thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ClientSession.Instace().asynGetResponse(
                            new LrcRequest(id), new IResponseReceiver() {
                                @Override
                                public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                                       int rspCookie) {
                                    LrcResponse tr = (LrcResponse) response;
                                    if (tr.data == 1) {
                                        LrcDetailOp ldop = new LrcDetailOp(RuntimeManager.getContext());
                                        // lrcDetailsTemp is set before finish runs, so the
                                        // callback can read the lyrics from VoaDataManager.
                                        VoaDataManager.Instace().lrcDetailsTemp = tr.voaDetailsTemps;
                                        if (finish != null) {
                                            finish.onReceived();
                                        }

                                        ldop.saveData(tr.voaDetailsTemps);
                                    }

                                }
                            }
                    );
                    break;
            }
        }
    };


    @Override
    public void run() {
        // Thread.run does nothing when no Runnable was given; the real work is the asynchronous
        // request below, so this thread ends once the request is handed off.
        super.run();

        ClientSession.Instace().asynGetResponse(
                new DetailRequest(id), new IResponseReceiver() {
                    @Override
                    public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                           int rspCookie) {
                        DetailResponse tr = (DetailResponse) response;
                        // Only data == 1 counts as success; otherwise no lyrics request is made.
                        if (tr.data == 1) {
                            VoaDetailOp vdop = new VoaDetailOp(RuntimeManager.getContext());
                            VoaDataManager.Instace().voaDetailsTemp = tr.voaDetailsTemps;
                            // Looper.prepare runs on the thread delivering onResponse, which must
                            // not already have a Looper; nothing is posted to it, so it is quit
                            // and loop() returns at once. The lyrics request is posted before the
                            // details are saved, so the two can overlap.
                            Looper.prepare();
                            handler.sendEmptyMessage(0);
                            vdop.saveData(tr.voaDetailsTemps);
                            Looper.myLooper().quit();
                            Looper.loop();

                        }

                    }
                }
        );
    }
}
