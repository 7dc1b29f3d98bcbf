/*
 * Binds a list of LrcDetail sentences to list rows that show an index, the English text and the
 * Chinese text, and expands a control strip only on the row at clickPosition. Buttons in that
 * strip play the sentence through VoaPlayManager, record and replay the user's voice through
 * RecordManager, and upload the recording on a worker thread. Each click stores its row in
 * clickViewHolder and clickDetail, then posts codes to handler, which redraws that row's progress
 * bars. Playback codes 0 and 4 repost themselves every 100 ms and end in reset codes 1 and 5.
 * Callers should switch rows with setClickPosition, which stops all audio before the expanded row
 * changes.
 */
package com.zaldenix.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.Login;
import com.zaldenix.core.listener.OperateCallBack;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.manager.BackgroundManager;
import com.zaldenix.core.thread.UploadFile;
import com.zaldenix.core.util.NetWorkState;
import com.zaldenix.core.widget.BackPlayer;
import com.zaldenix.core.widget.dialog.CustomToast;
import com.zaldenix.music.R;
import com.zaldenix.music.manager.RecordManager;
import com.zaldenix.music.manager.TempDataManager;
import com.zaldenix.music.manager.VoaPlayManager;
import com.zaldenix.music.sqlite.mode.LrcDetail;
import com.zaldenix.music.util.FastClickUtils;
import com.zaldenix.music.widget.CircleProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 句子适配器
 */
public class SenListAdapter extends BaseAdapter {
    private static final String TAG = "SenListAdapter";
    /**
     * The detail and holder of the row whose button was pressed last; every click listener sets
     * them before posting to handler, and handler cases 0 to 5 draw on this holder.
     */
    private LrcDetail clickDetail;
    private ViewHolder clickViewHolder;
    private Context mContext;
    private List<LrcDetail> mList = new ArrayList<LrcDetail>();
    /**
     * Index of the only row whose control strip is visible; setClickPosition also stops audio and
     * clears both status fields, so writing this public field directly skips that.
     */
    public int clickPosition = 0;
    /**
     * Copied from clickPosition before sentence playback or recording starts; playSen receives
     * this index.
     */
    private int senIndex;
    /**
     * Becomes 1 when sentence playback starts from senPlay and returns to 0 in setClickPosition;
     * stopAll stops the sentence player only when this is 1.
     */
    private int playStatus = 0;
    private int playRecordStatus = 0;

    private BackPlayer vv = null;

    public RecordManager recordManager;
    public VoaPlayManager voaPlayManager; // 播放VOA播放管理对象

    /**
     * True while an upload thread is between its start and its end, so a second tap on send shows
     * a toast instead of starting another upload.
     */
    private boolean isUpload;

    /**
     * The list must hold at least one item, because the mp3 address comes from the first item's
     * voaid. The handler field initializer runs before this body, so recordManager receives a
     * non-null handler.
     */
    public SenListAdapter(Context c, List<LrcDetail> list) {
        vv = BackgroundManager.Instace().bindService.getPlayer();
        Log.e(TAG, "create a senListAdapter");
        this.mContext = c;
        this.mList = list;

        recordManager = RecordManager.Instance();
        recordManager.initRecordManager(mContext, handler);

        voaPlayManager = VoaPlayManager.Instance();
        voaPlayManager.initVoaPlayer(mContext, Constant.songurl + list.get(0).voaid + ".mp3");
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled row's ViewHolder from its tag and creates one only for a new view. It
     * then rebinds the texts and the strip's visibility, and attaches new listeners that capture
     * this row's detail, holder and position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final LrcDetail curDetail = mList.get(position);
        int curPosition = position;
        ViewHolder holder;
        final ViewHolder curViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_read, null);
            holder = new ViewHolder();
            holder.senIndex = (TextView) convertView
                    .findViewById(R.id.sen_index);
            holder.senEn = (TextView) convertView.findViewById(R.id.sen_en);
            holder.senZh = (TextView) convertView.findViewById(R.id.sen_zh);
            holder.senPlay = (CircleProgressBar) convertView
                    .findViewById(R.id.sen_play);
            holder.senIRead = (CircleProgressBar) convertView
                    .findViewById(R.id.sen_i_read);
            holder.senReadPlayButton = convertView
                    .findViewById(R.id.sen_read_button);
            holder.senReadPlay = (ImageView) convertView
                    .findViewById(R.id.sen_read_play);
            holder.senReadPlaying = (CircleProgressBar) convertView
                    .findViewById(R.id.sen_read_playing);
            holder.senReadSend = (ImageView) convertView
                    .findViewById(R.id.sen_read_send);
            holder.sepLine = (ImageView) convertView.findViewById(R.id.sep_line);
            holder.bottomView = convertView.findViewById(R.id.bottom_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        curViewHolder = holder;

        // Rows are shown starting from 1, so position 0 appears as "1".
        holder.senIndex.setText(String.valueOf(position+1));
        holder.senEn.setText(curDetail.sentence);
        holder.senZh.setText(curDetail.sentence_cn);

        // Asks the parent of the control strip not to intercept touch events, so taps reach the
        // buttons inside the strip.
        holder.bottomView.getParent().requestDisallowInterceptTouchEvent(true);
        // Recycled views can come from the expanded row, so the strip is hidden explicitly on
        // every other row.
        if (curPosition != clickPosition) {
            holder.sepLine.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.GONE);
        } else {
            holder.sepLine.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.VISIBLE);

            // A sentence counts as read once handler case 6 has marked it; only then are the
            // replay and send buttons shown.
            if (curDetail.isRead) {
                holder.senReadPlayButton.setVisibility(View.VISIBLE);
                holder.senReadSend.setVisibility(View.VISIBLE);
                holder.senIRead
                        .setBackgroundResource(R.drawable.sen_i_read);
            } else {
                holder.senReadPlayButton.setVisibility(View.INVISIBLE);
                holder.senReadSend.setVisibility(View.INVISIBLE);
            }
        }

        // Moves sentence playback through three states: idle to playing, playing to paused, and
        // paused to playing again.
        holder.senPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (vv.isPlaying()) {
                    vv.pause();
                }
                TempDataManager.getInstance().playing = false;
                Log.e("senPlay", "senPlay");
                clickViewHolder = curViewHolder;
                clickDetail = curDetail;

                // 重置录音按钮状态
                handler.sendEmptyMessage(3);
                // First tap: the player is idle, so playback starts and code 0 begins the 100 ms
                // progress loop. Second tap: playback pauses and the queued code 0 is removed, so
                // the bar stays where it was. Third tap: playback resumes and the loop restarts.
                if (!voaPlayManager.isPlaying() && !voaPlayManager.isPausing()) { // 其它都没播放
                    Log.e("voaPlayManager", "playSen");
                    curViewHolder.senPlay
                            .setBackgroundResource(R.drawable.sen_stop);
                    senIndex = clickPosition;
                    playStatus = 1;
                    voaPlayManager.playSen(senIndex);
                    handler.sendEmptyMessage(0);
                } else if (voaPlayManager.isPlaying()) { // 主音频正在播放
                    Log.e(TAG, "按下暂停键");
                    curViewHolder.senPlay
                            .setBackgroundResource(R.drawable.sen_play);
                    voaPlayManager.pausePlaySen();
                    handler.removeMessages(0);
                } else if (voaPlayManager.isPausing()) { // 主音频暂停播放
                    curViewHolder.senPlay
                            .setBackgroundResource(R.drawable.sen_stop);
                    voaPlayManager.rePlaySen();
                    handler.sendEmptyMessage(0);
                }
            }
        });

        // Toggles recording for this row and stops sentence playback first, so the sentence does
        // not play while the user is recording.
        holder.senIRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (vv.isPlaying()) {
                    vv.pause();
                }
                TempDataManager.getInstance().playing = false;
                Log.e(TAG, "isRecording is" + recordManager.isRecording);
                Log.i(TAG, "senIRead button is clicked!");
                clickViewHolder = curViewHolder;
                clickDetail = curDetail;

                // 若主音频正在播放，停止
                if (voaPlayManager.isPlaying()) {
                    voaPlayManager.stopPlaySen();
                    handler.removeMessages(0);
                    // Code 1 puts the play icon back and clears the bar, because the removed code
                    // 0 loop would otherwise have posted it.
                    handler.sendEmptyMessage(1);
                }
                if (!recordManager.isRecording) {
                    senIndex = clickPosition;
                    curViewHolder.senIRead
                            .setBackgroundResource(R.drawable.sen_i_stop);
                    // Recording is keyed by this row's position; the upload builds its file path
                    // from the same position.
                    recordManager.startRecord(curPosition);

                } else if (recordManager.isRecording) {
                    Log.e("senListAdapter", "停止录制");
                    curViewHolder.senIRead
                            .setBackgroundResource(R.drawable.sen_i_read);
                    recordManager.stopRecord();
                    // Code 3 resets the record icon and its level bar after recording stops.
                    handler.sendEmptyMessage(3);
                }
            }
        });

        // Plays back the user's recording for this row. Sentence playback and any recording still
        // running are stopped first, then the button moves between playing and paused according to
        // recordManager's state.
        holder.senReadPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (vv.isPlaying()) {
                    vv.pause();
                }
                TempDataManager.getInstance().playing = false;
                clickViewHolder = curViewHolder;
                clickDetail = curDetail;
                if (voaPlayManager.isPlaying()) {
                    voaPlayManager.stopPlaySen();
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(1);
                }
                if (recordManager.isRecording) {
                    recordManager.stopRecord();
                    handler.sendEmptyMessage(3);
                }

                // Code 4 redraws replay progress every 100 ms until recordManager stops playing,
                // and then posts code 5 to restore the play icon.
                if (recordManager.isStopRecording) { // 开始播放
                    clickViewHolder.senReadPlay.setVisibility(View.GONE);
                    clickViewHolder.senReadPlaying.setVisibility(View.VISIBLE);
                    senIndex = clickPosition;

                    recordManager.playRecord(curPosition);
                    handler.sendEmptyMessage(4);
                } else if (recordManager.isPlaying()) { // 暂停播放
                    clickViewHolder.senReadPlaying.setVisibility(View.GONE);
                    clickViewHolder.senReadPlay.setVisibility(View.VISIBLE);
                    recordManager.pausePlayRecord();
                    handler.removeMessages(4);
                } else if (recordManager.isPausing) {
                    clickViewHolder.senReadPlay.setVisibility(View.GONE);
                    clickViewHolder.senReadPlaying.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(4);
                }
            }
        });

        // Sends the row's recording. A fast repeated tap only shows a toast. A user who is not
        // logged in is sent to Login. Without an internet connection nothing happens. isUpload
        // blocks a second upload while one is still running.
        holder.senReadSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vv.isPlaying()) {
                    vv.pause();
                }
                TempDataManager.getInstance().playing = false;
                if (FastClickUtils.isFastClick()) {
                    CustomToast.showToast(mContext, "发送中,请不要重复提交");

                } else {
                    clickViewHolder = curViewHolder;
                    clickDetail = curDetail;
                    Log.e("senReadSend", "发送中");
                    if (!AccountManager.Instace(mContext).checkUserLogin()) {
                        Intent intent = new Intent(mContext, Login.class);
                        mContext.startActivity(intent);
                    } else if (NetWorkState.isConnectingToInternet()) {
                        if (isUpload) {
                            CustomToast.showToast(mContext, "发送中，请不要重复提交");
                        } else {
                            // Only the type "repeat" reaches uploadVoiceBySen from this adapter,
                            // so the upload takes the per-sentence recording branch.
                            uploadVoiceBySen(curPosition, clickDetail.voaid,
                                    "repeat");
                        }
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views in the row's tag, so findViewById runs only when a row view is
     * first inflated.
     */
    public class ViewHolder {
        TextView senIndex, senEn, senZh;
        CircleProgressBar senPlay, senIRead, senReadPlaying;
        ImageView senReadPlay, senReadSend, sepLine;
        View senReadPlayButton, bottomView;
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * adapter. Codes: 0 and 4 are sentence and replay progress loops, 1 and 5 reset them, 2 shows
     * the recording level from arg1, 3 resets the record button, and 6 marks the clicked sentence
     * read.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            CircleProgressBar tempBar;
            int db;
            switch (msg.what) {
                case 0: {
                    tempBar = clickViewHolder.senPlay;
                    tempBar.setCricleProgressColor(0xff66a6e8);
                    // The maximum is set only once the player reports a positive duration; until
                    // then the bar keeps its previous maximum, so the bar never gets a zero
                    // maximum.
                    if (voaPlayManager.getDuration() > 0) {
                        tempBar.setMax((int) voaPlayManager.getDuration());
                    }
                    tempBar.setProgress((int) voaPlayManager.getCurTime());
                    // While playback continues the code reposts itself 100 ms later; once playback
                    // ends, code 1 puts the idle icon back and clears the bar.
                    if (voaPlayManager.isPlaying()) {
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
                break;
                case 1: {
                    clickViewHolder.senPlay
                            .setBackgroundResource(R.drawable.sen_play);
                    tempBar = clickViewHolder.senPlay;
                    tempBar.setCricleProgressColor(0xff66a6e8);
                    tempBar.setMax(100);
                    tempBar.setProgress(0);
                }
                break;
                case 2: {
                    tempBar = clickViewHolder.senIRead;
                    // arg1 is drawn on a fixed scale of 100, so a value of 40 fills 40 percent of
                    // the record button's ring.
                    db = msg.arg1;
                    Log.e(TAG, "sound DB value: " + db);
                    tempBar.setCricleProgressColor(0xff87c973);
                    tempBar.setMax(100);
                    tempBar.setProgress(db);
                }
                break;
                case 3: {
                    clickViewHolder.senIRead
                            .setBackgroundResource(R.drawable.sen_i_read);
                    tempBar = clickViewHolder.senIRead;
                    tempBar.setCricleProgressColor(0xff87c973);
                    tempBar.setMax(100);
                    tempBar.setProgress(0);
                }
                break;
                case 4: {
                    tempBar = clickViewHolder.senReadPlaying;
                    tempBar.setCricleProgressColor(0xff66a6e8);
                    // Unlike code 0, the maximum is taken from recordManager on every tick without
                    // a positive check.
                    tempBar.setMax(recordManager.getDuration());
                    tempBar.setProgress(recordManager.getCurrentTime());
                    if (recordManager.isPlaying()) { // 当前正在播放，延迟0.1秒循环
                        handler.sendEmptyMessageDelayed(4, 100);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                }
                break;
                case 5: {
                    clickViewHolder.senReadPlay.setVisibility(View.VISIBLE);
                    clickViewHolder.senReadPlaying.setVisibility(View.GONE);
                    tempBar = clickViewHolder.senReadPlaying;
                    tempBar.setCricleProgressColor(0xff66a6e8);
                    tempBar.setMax(100);
                    tempBar.setProgress(0);
                }
                break;
                case 6: {
                    // The sentence is marked read only when a row has been clicked, but the list
                    // is refreshed either way. The refresh rebinds the expanded row so that its
                    // replay and send buttons appear.
                    if (clickDetail != null) {
                        clickDetail.isRead = true;
                    }
                    notifyDataSetChanged();
                }
                break;
            }
        }
    };

    /**
     * Builds the request address from the fixed query plus userid, voaid and shuoshuotype (1 for
     * "comment", 2 otherwise). It posts the matching recording as "file1" with no text fields, and
     * shows the result through toasts.
     */
    private void uploadVoiceBySen(final int curPosition, final int voaId,
                                  final String type) {
        // The upload runs on its own thread. Looper.prepare() lets the callbacks run on it, and
        // Looper.loop() runs what they queued there, then ends with the thread.
        new Thread() {
            private File file;

            @Override
            public void run() {
                // The flag is set on the worker thread, at the start of run.
                isUpload = true;
                Looper.prepare();
                super.run();
                StringBuffer sb = new StringBuffer();
                sb.append(
                        "http://upload.example/appApi/UnicomApi?protocol=60003&"
                                + "platform=android"
                                + "&" + "appName=" + "music" + "&format=json");

                sb.append("&" + "userid=").append(
                        AccountManager.Instace(mContext).userId);
                sb.append("&" + "voaid=").append(voaId);
                Log.e("SenListAdapter", "userId  is " + AccountManager.Instace(mContext).userId);
                Log.e("SenListAdapter", "voaId  is  " + voaId);
                Map<String, String> textParams = new HashMap<String, String>();
                Map<String, File> fileparams = new HashMap<String, File>();
                // A comment posts the single file at voiceCommentAddr. Any other type posts a file
                // per sentence: position 3, for example, sends voiceSingAddr + "3.amr".
                if (type.equals("comment")) {
                    file = new File(Constant.voiceCommentAddr);
                    fileparams.put("file1", file);
                    sb.append("&" + "shuoshuotype=").append(1);
                } else {
                    file = new File(Constant.voiceSingAddr + curPosition
                            + ".amr");

                    // 创建请求参数
                    fileparams.put("file1", file);
                    sb.append("&" + "shuoshuotype=").append(2);
                }

                // If the recording file is missing, nothing is sent and the user gets no message;
                // the flag is cleared all the same.
                if (file != null && file.exists()) {
                    // The finally block clears isUpload as soon as post returns or throws, whether
                    // the upload succeeded or failed.
                    try {
                        UploadFile.post(sb.toString(), textParams, fileparams,
                                new OperateCallBack() {

                                    @Override
                                    public void success(String response) {
                                        // On success, code 9 is posted to handler; the success
                                        // toast is shown only for the per-sentence type, and the
                                        // failure callback always shows the retry message.
                                        handler.sendEmptyMessage(9);
                                        if (!type.equals("comment")) {
                                            CustomToast.showToast(mContext, "发送成功");
                                        }
                                    }

                                    @Override
                                    public void fail(String error) {
                                        CustomToast
                                                .showToast(
                                                        mContext,
                                                        "可能由于网络原因，语音未能上传，请重新发布一次");
                                    }
                                });
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(mContext, "可能由于网络原因，语音未能上传，请重新发布一次");
                    } finally {
                        isUpload = false;
                    }

                } else {
                    isUpload = false;
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Stops all audio and resets every control bar on the previously clicked row before the
     * expanded row changes. The caller is expected to refresh the list afterwards so the new row
     * shows its strip.
     */
    public void setClickPosition(int clickPosition) {
        stopAll2();
        this.clickPosition = clickPosition;
        playStatus = 0;
        playRecordStatus = 0;
    }

    /**
     * Stops sentence playback only if it was started from senPlay since the last row change. The
     * bars are reset only after a row has been clicked: the progress loops 0 and 4 are removed
     * first so they cannot repost, then codes 1, 3 and 5 reset the icons.
     */
    public void stopAll() {
        Log.e(TAG, "run stopAll()");

        if (playStatus == 1) {
            voaPlayManager.stopPlaySen();
        }

        if (clickViewHolder != null && clickDetail != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(1);

            handler.sendEmptyMessage(3);

            handler.removeMessages(4);
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Like stopAll, but it checks the player's own playing or paused state instead of playStatus,
     * and it also stops a recording and the playback of one.
     */
    public void stopAll2() {
        Log.e(TAG, "run stopAll2()");
        if (voaPlayManager.isPlaying()) {
            voaPlayManager.stopPlaySen();
        }

        // A paused sentence is stopped too, so it cannot resume later on a row that is no longer
        // expanded.
        if (voaPlayManager.isPausing()) {
            voaPlayManager.stopPlaySen();
        }
        // A recording, or the playback of one, stops as well.
        if (recordManager.isRecording) {
            recordManager.stopRecord();
        }
        // Replay is paused without checking whether it is playing.
        recordManager.pausePlayRecord();

        if (clickViewHolder != null && clickDetail != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(1);

            handler.sendEmptyMessage(3);

            handler.removeMessages(4);
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Stops only sentence playback on voaPlayManager; recordManager is left as it is.
     */
    public void releaseRecordManagerPlayer() {
        voaPlayManager.stopPlaySen();
    }

}
