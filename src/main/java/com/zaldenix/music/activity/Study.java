/*
 * Runs the study screen for one song: a four-page ViewPager with song info, a player page with
 * synced lyrics, a read-along page with recording and rankings, and a comment page. Playback goes
 * through a player owned by a bound background service, so it keeps running when the activity
 * pauses. onResume loads the song's details from the local database, prepareData builds the shared
 * SubtitleSum or fetches missing details, and setPlayer picks a local file or a stream URL from
 * Constant.type and blendPart. Four Handlers carry UI work to the main thread, each with its own
 * numeric message codes. State such as voaTemp, localInfo, blendPart and the static Constant.type
 * and Constant.mode is shared by the handlers, listeners and helper methods.
 */
package com.zaldenix.music.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.configation.RuntimeManager;
import com.zaldenix.core.activity.BasisActivity;
import com.zaldenix.core.activity.CrashApplication;
import com.zaldenix.core.activity.Login;
import com.zaldenix.core.activity.PlaySet;
import com.zaldenix.core.activity.me.Chatting;
import com.zaldenix.core.activity.me.PersonalHome;
import com.zaldenix.core.adapter.ViewPagerAdapter;
import com.zaldenix.core.listener.ActionFinishCallBack;
import com.zaldenix.core.listener.OnPlayStateChangedListener;
import com.zaldenix.core.listener.OperateCallBack;
import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.listener.ResultIntCallBack;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.manager.BackgroundManager;
import com.zaldenix.core.manager.SocialDataManager;
import com.zaldenix.core.network.ClientSession;
import com.zaldenix.core.network.IResponseReceiver;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.news.ReadCountAddRequest;
import com.zaldenix.core.setting.SettingConfig;
import com.zaldenix.core.sqlite.mode.me.Emotion;
import com.zaldenix.core.thread.GitHubImageLoader;
import com.zaldenix.core.thread.UploadFile;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.core.util.Expression;
import com.zaldenix.core.util.NetWorkState;
import com.zaldenix.core.widget.BackPlayer;
import com.zaldenix.core.widget.ContextMenu;
import com.zaldenix.core.widget.Player;
import com.zaldenix.core.widget.WordCard;
import com.zaldenix.core.widget.dialog.CustomDialog;
import com.zaldenix.core.widget.dialog.CustomToast;
import com.zaldenix.core.widget.dialog.WaittingDialog;
import com.zaldenix.core.widget.subtitle.SubtitleSum;
import com.zaldenix.core.widget.subtitle.SubtitleSynView;
import com.zaldenix.core.widget.subtitle.TextPageSelectTextCallBack;
import com.zaldenix.music.R;
import com.zaldenix.music.adapter.CommentListAdapter;
import com.zaldenix.music.adapter.SenListAdapter;
import com.zaldenix.music.manager.DownloadManager;
import com.zaldenix.music.manager.DownloadNumManger;
import com.zaldenix.music.manager.RecordManager;
import com.zaldenix.music.manager.TempDataManager;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.manager.VoaPlayManager;
import com.zaldenix.music.protocol.news.CommentRequest;
import com.zaldenix.music.protocol.news.CommentResponse;
import com.zaldenix.music.protocol.news.DeleteCommentRequest;
import com.zaldenix.music.protocol.news.DeleteCommentResponse;
import com.zaldenix.music.protocol.news.ExpressionRequest;
import com.zaldenix.music.protocol.news.FavorUpdateRequest;
import com.zaldenix.music.protocol.news.RepeatRequest;
import com.zaldenix.music.protocol.news.RepeatResponse;
import com.zaldenix.music.service.NotificationService;
import com.zaldenix.music.sqlite.mode.Comment;
import com.zaldenix.music.sqlite.mode.DownloadFile;
import com.zaldenix.music.sqlite.mode.LocalInfo;
import com.zaldenix.music.sqlite.mode.Voa;
import com.zaldenix.music.sqlite.op.LocalInfoOp;
import com.zaldenix.music.sqlite.op.LrcDetailOp;
import com.zaldenix.music.sqlite.op.VoaDetailOp;
import com.zaldenix.music.sqlite.op.VoaOp;
import com.zaldenix.music.thread.DownloadTask;
import com.zaldenix.music.thread.GetDetail;
import com.zaldenix.music.util.CallPlatform;
import com.zaldenix.music.util.NextVideo;
import com.zaldenix.music.util.ShareDialog;
import com.zaldenix.music.util.StudyRecordUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * HandlerLeak is suppressed for the anonymous Handler subclasses held in fields.
 * ClickableViewAccessibility is suppressed for the press-to-talk touch listener, which consumes
 * every event without calling performClick.
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class Study extends BasisActivity {
	/* ===========================value defination=================================== */
	private final static int BUFFER_CHANGED = 1;
	private final static int PROGRESS_CHANGED = 0;
	private final static int NEXT_VIDEO = 2;
	private final static int TEXT = 3;
	// When set, the next PROGRESS_CHANGED tick seeks the player back to playedTime before reading
	// the position. The download callback sets it so that, after the switch to the local file,
	// playback resumes where the stream had reached.
	private static boolean toMemoryPos = false;
	private static String TAG = "Study";
	// Set while UploadVoice posts a recording; a send pressed in that time only shows a toast
	// instead of starting a second upload.
	private boolean isUpload = false;
	private ShareDialog shareDialog;
	private static boolean pauseByUser = false;
	private AnimationSet animationSet;
	private Animation animation_alpha;
	private Animation animation_scale;
	// A-B repeat bounds in milliseconds, both taken from the player's current position when the
	// A-B button is pressed.
	private int aPositon, bPosition;

	private boolean isConnected;

	// Lyric lock state: loaded from SettingConfig in onResume, toggled and saved by the lock
	// button, and passed to currentTextView by setPlayControlButton.
	private boolean syncho;
	private boolean isvip;
	// Counts A-B button presses; only the value mod 3 matters: 1 after A is set, 2 after B is set
	// and the loop runs, 0 when the loop is cancelled. For example, the fourth press gives 4 % 3 =
	// 1 and starts a new A point.
	private int abState = 0;
	// ViewPager page index 0 to 3. It starts at 1 to match the initial setCurrentItem(1). Item
	// clicks and comment deletion use it to tell the comment list (3) from the read ranking list
	// (2).
	private int currentPage = 1;
	// Local row for the current song. Its favourite and download fields are strings: "1" and "0"
	// for favourite, and "0", "1" or the in-progress value 2 written by checkNetWork for download.
	// It can be null until setInfo creates the row.
	private LocalInfo localInfo;
	private Context mContext;
	private VoaPlayManager voaPlayerManager;
	private RecordManager recordManager;
	private Voa voaTemp;

	private SubtitleSynView currentTextView = null;
	private BackPlayer vv = null;

	private VoaDetailOp vdop;
	private LocalInfoOp lOp;
	private LrcDetailOp ldop;

	private ImageView photoImage;
	private TextView title;
	private TextView singer;
	private TextView publishTime;
	private TextView annoucer;
	private TextView abstractinfo;
	private TextView playtimes;
	private TextView me_playtimes;
	private TextView me_studytimes;
	// Only used in blend mode (Constant.type 0): 0 while the song part plays and 1 while the sound
	// part plays. The URL, the subtitle set and the paragraph start times all follow it.
	private int blendPart = 0;
	// Index of the lyric paragraph to highlight. getCurrPara sets it from the play position, and
	// selecting a paragraph sets it directly. setData resets it to 0, and handler message 0 skips
	// highlighting at 0.
	private int currParagraph = 0;
	// Last polled play position in milliseconds; also the position that toMemoryPos restores.
	private int playedTime;
	private String expressWord;
	private WordCard card;
	private ContextMenu contextMenu;

	// video
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	private SeekBar seekBar = null;

	private ImageButton abPlay = null;
	private ImageButton pause = null;
	private ImageButton playMode = null;
	private ImageButton songType = null;
	private ImageButton lock = null;
	private ImageButton favor = null;
	private ImageButton download = null;

	private ImageButton videoFormer = null;
	private ImageButton videoLatter = null;

	private ImageButton moreFunc = null;
	private View moreFuncView = null;

	private Player mPlayer;

	private TextView Title;
	private Button backButton, moreButton;
	private View commentFooter;
	private Button expressButton;
	private EditText expressEditText;
	private Button bt_emotion;// 表情按钮
	private GridView grid_emotion;// 表情gride
	private ListView lv_learn_sing;// 例句
	private ListView listComment;
	private RelativeLayout linear_express;// 输入Linear
	private List<View> dots;
	private CustomDialog wettingDialog;
	private ViewPager container = null;
	private LayoutInflater inflater;
	private ViewPagerAdapter viewPagerAdapter;
	private ArrayList<View> mList;
	private LinearLayout ll_dots, ll_songtext;
	private View info;
	private View video;
	private View read;
	private View comment;
	private View loading;
	private View backView;
	private View repeatControl;
	private RelativeLayout rl_show; // 整个下拉表情框
	private TextView infoButton, videoButton, readButton, commentButton;
	private ImageView animation;
	// State of the countdown dots shown before the first lyric on the read-along page:
	// highlight_num is the number of dots still visible, isdotshow is set once they have been
	// shown, and isFirstShow makes the showing tick skip the hide step.
	private int highlight_num;
	private boolean isdotshow = false;
	private boolean isFirstShow;
	// Recorder for the read-along recording; non-null only between the start in handler_read and a
	// stop. Every stop path also releases it and sets it to null, so a later stop is never issued
	// on a released recorder.
	private MediaRecorder mediaRecorder;

	// ////////////////////播放声音与播放模式以及视图的切换/////////////////////
	private int currPlayType;// video 正在播放类型 0:混合 1：歌曲 2：语音
	// Paragraph that matches the background track's time. handler_player message 7 computes it,
	// and handler message 13 highlights it in songText.
	private int bgCurrentParagh;

	/* ===========================object defination=================================== */
	private Handler handler_player_toast = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomToast.showToast(mContext, R.string.study_ab_a, 2000);
				break;
			case 1:
				CustomToast.showToast(mContext, R.string.study_ab_b, 2000);
				break;
			case 2:
				CustomToast.showToast(mContext, msg.obj.toString(), 2000);
				break;
			case 3:
				CustomToast.showToast(mContext, R.string.setting_base_auto_syncho);
				break;
			case 4:
				CustomToast.showToast(mContext, R.string.setting_base_no_syncho);
				break;
			case 5:
				CustomToast.showToast(mContext, R.string.newslist_isfavor);
				break;
			case 6:
				CustomToast.showToast(mContext, R.string.newslist_nofavor);
				break;
			case 7:// 已存在本地库中
				CustomToast.showToast(mContext, R.string.newslist_islocal);
				break;
			case 8:// 正在下载中
				CustomToast.showToast(mContext, R.string.newslist_downloading);
				break;
			}
		}
	};
	/**
	 * sub-process: UI operation and play operation
	 */
	private Handler handler_player = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// The seek happens before the position is read, so the seek bar and time label
				// show the restored position on the same tick.
				if (toMemoryPos) {
					toMemoryPos = false;
					vv.seekTo(playedTime);
				}
				playedTime = vv.getCurrentPosition();
				seekBar.setProgress(playedTime);
				playedTextView.setText(formatTime(playedTime / 1000));
				// A stream gets its secondary progress from BUFFER_CHANGED. While playing with no
				// value set yet, the file is treated as local and the buffered bar is filled.
				if (vv.isPlaying() && seekBar.getSecondaryProgress() == 0) {
					seekBar.setSecondaryProgress(seekBar.getMax());// 本地文件直接满进度
				}
				// The finally block reschedules the tick even when getCurrPara or the view calls
				// throw, so polling goes on every second until onPause removes PROGRESS_CHANGED.
				// The caught exception is dropped.
				try {
					if (vv.isPlaying()) {
						pause.setBackgroundResource(R.drawable.pause_button);
						getCurrPara();
					} else if (currentTextView != null) {
						pause.setBackgroundResource(R.drawable.play_button);
						// While paused, handler message 1 removes the paragraph highlight from the
						// lyrics.
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
				} finally {
					handler_player.sendEmptyMessageDelayed(
							PROGRESS_CHANGED, 1000);// 每秒更新数据
				}
				break;
			case BUFFER_CHANGED:
				// The buffer percentage is scaled to the seek bar's maximum, which setSeekbar sets
				// to the duration in milliseconds. For example, 40% of 180000 gives a secondary
				// progress of 72000. It repeats every two seconds until onPause or a finished
				// download removes it.
				int percent = vv.getBufferPercentage();
				seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100);
				handler_player.sendEmptyMessageDelayed(
						BUFFER_CHANGED, 2000);
				break;
			case NEXT_VIDEO:
				// A new song's data is ready: setData clears the paragraph and read mode and
				// redraws the control buttons.
				setData();
				break;
			// Sent from prepareData, onCompletion and the song-type button. The old subtitle is
			// cleared before the new SubtitleSum is loaded for the current type.
			case TEXT:
				// An answer that arrives after the song was left finds the next song's lyrics
				// not loaded yet; that song's own answer sends TEXT again.
				if (VoaDataManager.Instace().lrcDetailsTemp == null)
					break;
				currentTextView.clear();
				setSubtitle();// 设置字幕内容
				break;
			case 4:
				// Code 4 shows the pulsing loading image in place of the lyrics. setSubtitle sends
				// code 5 once the lyrics are set, which reverses this.
				loading.setVisibility(View.VISIBLE);
				initAnimation();
				currentTextView.setVisibility(View.GONE);
				break;
			case 5:
				loading.setVisibility(View.GONE);
				currentTextView.setVisibility(View.VISIBLE);
				break;
			case 6:
				final int mode = msg.arg2;
				final int voaid = msg.arg1;
				FavorUpdateRequest request;
				// arg2 0 adds a favourite and arg2 1 removes it (the "del" request). The local row
				// is marked as synced only after the server accepts the change.
				if (mode == 0) {
					request = new FavorUpdateRequest(
							AccountManager.Instace(mContext).userId,
							String.valueOf(voaid));
				} else {
					request = new FavorUpdateRequest(
							AccountManager.Instace(mContext).userId,
							String.valueOf(voaid), "del");
				}
				// The request runs asynchronously; on error nothing is recorded, so the local row
				// keeps its unsynced state.
				ExeProtocol.exe(request, new ProtocolResponse() {

					@Override
					public void finish(BaseHttpResponse bhr) {
						lOp.updataBySynchro(voaid);
					}

					@Override
					public void error() {
					}
				});

				break;
			// Code 7 is the sync loop for the read-along background track. It keeps the passed
			// Player only when none exists yet, updates the countdown dots, works out the matching
			// lyric paragraph, asks handler to highlight it, and posts itself again a second
			// later. The loop stops when message 7 is removed by a page scroll, the stop button or
			// onDestroy.
			case 7:
				if (mPlayer == null) {
					mPlayer = (Player) msg.obj;

				}
				initDot(mPlayer);
				// Without a SubtitleSum the paragraph is not updated, and bgCurrentParagh keeps
				// its last value for the highlight step. initDot, called above, reads the
				// SubtitleSum directly.
				SubtitleSum subtitleSum = VoaDataManager.Instace().subtitleSum;
				if (subtitleSum != null) {

					if (mPlayer != null) {
						bgCurrentParagh = subtitleSum.getParagraph(mPlayer
								.getTime() / 1000.0, 0);

					}
				}
				Log.e("mPlayercurrentPosition", "" + mPlayer.getTime() / 1000);
				handler.sendEmptyMessage(13);
				handler_player.sendEmptyMessageDelayed(7, 1000);

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * sub-process: UI operation and play operation
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (currParagraph != 0) {
					currentTextView.snyParagraph(currParagraph);
				}
				break;
			case 1:
				currentTextView.unsnyParagraph();
				break;
			case 2:
				CustomToast.showToast(mContext, R.string.check_network);
				break;
			case TEXT:// b!=0时不断监听当前播放时间
				// A-B loop step: jump back to A, then come back after (B − A) + 1000 ms. For
				// example, with A = 10000 and B = 15000 the next jump is 6000 ms later, about one
				// second past B. Code 4 and onPause remove the pending step.
				vv.seekTo(aPositon);
				handler.sendEmptyMessageDelayed(TEXT, bPosition - aPositon
						+ 1000);
				break;
			case 4:
				CustomToast.showToast(mContext, R.string.play_cancle_A);
				handler.removeMessages(TEXT);
				break;
			case 5:
				updateNotification();
				break;
			case 6:
				CustomToast.showToast(mContext, R.string.play_ins_new_word_success);
				break;
			case 7:
				CustomToast.showToast(mContext, R.string.play_ins_new_word_fail);
				break;
			case 8:
				// backView is assigned in onResume. The wait dialog appears only while that layout
				// is on screen.
				if (backView.isShown()) {
					wettingDialog.show();
				}

				break;
			case 9:
				wettingDialog.dismiss();
				break;
			case 10:
				// Counts one play of this song: the local row is marked read, and the server is
				// asked to raise its read count with the reply ignored. setPlayer sends this only
				// when the service switches to a new song.
				lOp.updataByRead(voaTemp.voaid, 1);
				ClientSession.Instace().asynGetResponse(
						new ReadCountAddRequest(String.valueOf(voaTemp.voaid)),
						new IResponseReceiver() {

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
							}
						});
				break;
			case 11:
				CustomToast.showToast(mContext, "当前下载模式与播放模式不匹配，文件会从网上缓冲，请前往设置界面进行设置", 2000);
				break;
			case 12:// 没下载
				CustomToast.showToast(mContext, "当前文章未下载");
				break;
			case 13:
				// Highlights the paragraph computed from the background track in the read-along
				// lyric view.
				songText.snyParagraph(bgCurrentParagh);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * event handler: title bar buttons and page tabs
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.more:
				// The more menu's options by index: 0 share (needs a connection), 1 play settings,
				// 2 open an external chat link, 3 report an error to the service chat. Options 2
				// and 3 send a logged-out user to Login.
				contextMenu.setText(mContext.getResources().getStringArray(
						R.array.more_oper_favor));
				contextMenu.setCallback(new ResultIntCallBack() {

					public void setResult(int position) {
						switch (position) {
						case 0:
							if (!isConnected) {
								handler.sendEmptyMessage(2);
								// This break leaves only the switch, so the menu is still
								// dismissed below after the network toast.
								break;
							}
							contextMenu.dismiss();
							displayDialog();
							break;
						case 1: {
							Intent intent = new Intent(mContext,PlaySet.class);
							mContext.startActivity(intent);
							break;
						}
						case 2:
							if(AccountManager.Instace(mContext).checkUserLogin()){
							String QQSupport = "1234567";
							// If no installed app can open the link, the ActivityNotFoundException
							// is caught and a toast is shown.
							String url = "mqqwpa://im/chat?chat_type=wpa&uin="+ QQSupport +"&version=1";
							try{
							mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
							}catch(ActivityNotFoundException e){
								Toast.makeText(mContext, "您的设备尚未安装QQ客户端",Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							
							}
							else
							{
								Intent intent=new Intent(mContext,Login.class);
								mContext.startActivity(intent);
							}
							break;
						case 3:
							if(AccountManager.Instace(mContext).
									checkUserLogin()){
							// The chat screen gets a prefilled report message that starts with the
							// song title.
							String autoSend = voaTemp.title + mContext.getString(R.string.newslist_error_autosend);
							Intent toChatting = new Intent();
							toChatting.putExtra("friendid", "100000");
							toChatting.putExtra("currentname", "music_service");
							toChatting.putExtra("auto send",autoSend);
							toChatting.setClass(mContext, Chatting.class);
							mContext.startActivity(toChatting);
							}
							else
							{
								Intent intent=new Intent(mContext,Login.class);
								mContext.startActivity(intent);
							}
							break;
						default:
							break;
						}
						// Runs after every option, including the ones that have already dismissed
						// the menu.
						contextMenu.dismiss();
					}
				});
				contextMenu.show();
				break;
			case R.id.study_button_info:
				container.setCurrentItem(0);
				break;
			case R.id.study_button_video:
				container.setCurrentItem(1);
				break;
			case R.id.study_button_read:
				container.setCurrentItem(2);
				break;
			case R.id.study_button_comment:
				container.setCurrentItem(3);
				break;
			}
		}
	};
	/**
	 * event handler: play control buttons
	 */
	private View.OnClickListener ocl_player = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.former_button:
				// Moving to another song starts it from its song part, and the current study
				// record is closed with "0", as not finished; a natural completion closes it with
				// "1".
				blendPart = 0;
				StudyRecordUtil.recordStop(null, "0");
				nextVoa("former");
				break;
			case R.id.next_button:
				blendPart = 0;
				StudyRecordUtil.recordStop(null, "0");
				nextVoa("latter");
				break;
			case R.id.video_play:
				// TempDataManager.playing mirrors the play state for code outside this activity.
				if (vv.isPlaying()) {
					pauseByUser = true;
					vv.pause();
					TempDataManager.getInstance().playing = false;
				} else {
					pauseByUser = false;
					vv.start();
					TempDataManager.getInstance().playing = true;
				}
				break;
			case R.id.lock:
				syncho = !syncho;
				SettingConfig.Instance().setSyncho(syncho);
				setPlayControlButton();
				if (syncho) {
					handler_player_toast
							.sendEmptyMessage(3);
				} else {
					handler_player_toast
							.sendEmptyMessage(4);
				}
				break;
			case R.id.download:
				// "0" means not downloaded: a logged-in user within the DownloadNumManger quota
				// starts a download through checkNetWork. "1" means already stored locally, and
				// any other value means a download is in progress.
				if (localInfo.download.equals("0")) {
					if (!AccountManager.Instace(mContext).checkUserLogin()) {
						CustomToast.showToast(mContext, "请先登录！");
						break;
					}
					if (DownloadNumManger.instance().canDownload()) {
						checkNetWork();
					} else {
						CustomToast.showToast(mContext, "非vip用户限下载10篇，充值vip即可无限下载");
					}
				} else if (localInfo.download.equals("1")) {
					handler_player_toast
							.sendEmptyMessage(7);
				} else {
					handler_player_toast
							.sendEmptyMessage(8);
				}
				break;
			case R.id.favor:
				// The local flag and row change at once, and handler_player message 6 sends the
				// change to the server with arg2 1 to remove and 0 to add. A favourite value other
				// than "0" or "1" changes nothing but the button image.
				Message message = new Message();
				message.what = 6;
				message.arg1 = voaTemp.voaid;
				if (localInfo.favourite.equals("1")) {
					localInfo.favourite = "0";
					lOp.updataByFavor(voaTemp.voaid, 0);
					message.arg2 = 1;
					handler_player.sendMessage(message);
					handler_player_toast
							.sendEmptyMessage(6);
				} else if (localInfo.favourite.equals("0")) {
					message.arg2 = 0;
					handler_player.sendMessage(message);
					localInfo.favourite = "1";
					lOp.updataByFavor(voaTemp.voaid, 1);
					handler_player_toast
							.sendEmptyMessage(5);
				}
				setPlayControlButton();
				break;
			case R.id.song_mode:
				// Cycles the play type 0 → 1 → 2 → 0. currPlayType keeps the new value so that
				// onResume can tell whether the type changed while the screen was away.
				Constant.type = (Constant.type + 1) % 3;
				currPlayType = Constant.type;
				String[] type = mContext.getResources().getStringArray(
						R.array.type);
				handler_player_toast.obtainMessage(2,
						type[Constant.type]).sendToTarget();
				setPlayControlButton();
				setPlayer(true);
				// The TEXT message is handled after this click returns, so setSubtitle sees
				// blendPart already reset to 0.
				blendPart = 0;
				handler_player.sendEmptyMessage(TEXT);
				break;
			case R.id.play_mode:
				// Cycles the play mode 0 → 1 → 2 → 0. The toast pairs the mode name with the
				// second download label in mode 2 and with the first one otherwise.
				Constant.mode = (Constant.mode + 1) % 3;
				String[] mode = mContext.getResources().getStringArray(
						R.array.mode);
				String[] download = mContext.getResources().getStringArray(
						R.array.download);
				if (Constant.mode == 2) {
					handler_player_toast
							.obtainMessage(2,
									mode[Constant.mode] + "\t" + download[1])
							.sendToTarget();
				} else {
					handler_player_toast
							.obtainMessage(2,
									mode[Constant.mode] + "\t" + download[0])
							.sendToTarget();
				}
				setPlayControlButton();
				break;
			case R.id.more_func:
				// The panel slides in with an animation when opened and simply hides when closed;
				// the button image then follows its visibility.
				if (moreFuncView.isShown()) {
					moreFuncView.setVisibility(View.GONE);
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							mContext, R.anim.right_in);
					moreFuncView.startAnimation(animation);
					moreFuncView.setVisibility(View.VISIBLE);
				}
				setPlayControlButton();
				break;
			case R.id.abplay:
				// Each press advances the A-B state; see abState for the three positions of the
				// cycle.
				++abState;
				if ((abState % 3) == 1) {
					aPositon = vv.getCurrentPosition();
					abPlay.setBackgroundResource(R.drawable.ab_select);
					handler_player_toast
							.sendEmptyMessage(0);
				} else if (abState % 3 == 2) {
					bPosition = vv.getCurrentPosition();
					handler.sendEmptyMessage(TEXT);// 开始单句循环
					abPlay.setBackgroundResource(R.drawable.ab_selected);
					handler_player_toast
							.sendEmptyMessage(1);

				} else if (abState % 3 == 0) {
					abPlay.setBackgroundResource(R.drawable.ab);
					handler.sendEmptyMessage(4);// 取消单句循环

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * event handler: Text Page Select Text CallBack. Looks up a selected word,
	 * or seeks to a selected paragraph.
	 */
	private TextPageSelectTextCallBack tp = new TextPageSelectTextCallBack() {

		@Override
		public void selectTextEvent(String s) {
			// The whole selection must be letters, apostrophes or hyphens followed by exactly one
			// more character. For example, "hello," matches and becomes "hello" once non-letters
			// are stripped, while "hello world" fails and shows a hint.
			if (s.matches("^[a-zA-Z'-]*.{1}")) {
				String regEx = "[^a-zA-Z'-]"; // 和/不是/字母/
				Pattern p = Pattern.compile(regEx);
				String after = p.matcher(s).replaceAll("").trim();

				card.setVisibility(View.VISIBLE);

				card.searchWord(after);
			} else {
				card.setVisibility(View.GONE);
				CustomToast.showToast(mContext,
						R.string.play_please_take_the_word);
			}
		}

		@Override
		public void selectParagraph(int position) {
			// Seeks to the selected paragraph's start, taken from the lyric set that
			// getDetailStartTime picks for the current type.
			vv.seekTo(getDetailStartTime(position));
			currParagraph = position;
		}
	};

	// The full wake lock is acquired in onResume and released in onPause, both only when the
	// keep-light setting is on.
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("Study", "oncreate");
		// Field setup must come first: the init methods below need the data helpers, voaTemp and
		// the service player, and the ViewPager listener installed by initWidget uses the read and
		// comment adapters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study);
		CrashApplication.getInstance().addActivity(this);
		mContext = Study.this;
		isConnected = NetWorkState.isConnectingToInternet();
		wettingDialog = WaittingDialog.showDialog(mContext);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
		lOp = new LocalInfoOp(this);
		vdop = new VoaDetailOp(mContext);
		ldop = new LrcDetailOp(mContext);
		voaTemp = VoaDataManager.Instace().voaTemp;
		vdop = new VoaDetailOp(this);
		// This may return null for an article never opened before, and setInfo then creates the
		// row.
		localInfo = lOp.findDataById(voaTemp.voaid);
		isvip = ConfigManager.Instance().loadInt("isvip") == 1;
		// The player belongs to the bound background service, not to this activity, so it can
		// already be playing this or another song.
		vv = BackgroundManager.Instace().bindService.getPlayer();

		initWidget();
		initInfo();
		initVideo();
		initRead();
		initComment();
		final String showAD = MobclickAgent
				.getConfigParams(mContext, "ad");
		// Ads appear only when the analytics online configuration parameter "ad" is "1"; initAD
		// also skips VIP users.
		if (showAD != null && showAD.equals("1")) {
			initAD();
		}
		if (SettingConfig.Instance().isDownload()) {
			// A missing local row counts as not downloaded, so with auto-download on, the first
			// visit to a song starts its download.
			if (localInfo == null || localInfo.download.equals("0")) {
				checkNetWork();
			}
		}
		currPlayType = Constant.type;
	}

	// Called from handler_player's TEXT case once lyrics are loaded. It hides the loading view,
	// builds the sentence list for the read-along page, and gives currentTextView the lyric set
	// that matches the playing file.
	private void setSubtitle() {
		handler_player.sendEmptyMessage(5);
		senListAdapter = new SenListAdapter(mContext,
				VoaDataManager.Instace().lrcDetailsTemp);
		lv_learn_sing.setAdapter(senListAdapter);
		lv_learn_sing.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a sentence pauses the main player, since the sentence list plays its own
				// audio.
				if (vv.isPlaying()) {
					vv.pause();
				}
				TempDataManager.getInstance().playing = false;
				senListAdapter.setClickPosition(position);
				senListAdapter.notifyDataSetChanged();
			}
		});
		SubtitleSum subtitleSum = VoaDataManager.Instace().subtitleSum;
		Log.e("type", Constant.type + "");
		// The second argument picks the lyric set: 0 for the song lyrics and 1 for the sound text.
		// In blend mode it follows blendPart, so the text matches the file that is playing.
		switch (Constant.type) {
		case 0:
			if (blendPart == 1) {
				currentTextView.setSubtitleSum(subtitleSum, 1);
			} else {
				currentTextView.setSubtitleSum(subtitleSum, 0);
			}
			break;
		case 1:
			currentTextView.setSubtitleSum(subtitleSum, 0);
			break;
		case 2:
			currentTextView.setSubtitleSum(subtitleSum, 1);
			break;
		}
	}

	/**
	 * <p>
	 * Description: set play url for the current play type
	 * </p>
	 * 
	 * @param {@link boolean isAutoPlay}
	 */
	private void setPlayer(boolean isAutoPlay) {
		// setInfo runs first because it creates localInfo when the song has no row yet, and
		// updateLocalRecord and showAlertDialog below read localInfo.
		setInfo();
		int aPNType = NetWorkState.getAPNType();

		String url = null;

		String path = null;
		File f = null;
		String baseUrl = null;
		// The high-speed setting switches the base address used for songs, and for sounds of ids
		// 1000 and above.
		if (SettingConfig.Instance().isHighSpeed()) {
			baseUrl = Constant.vipurl;
		} else {
			baseUrl = Constant.songurl;
		}
		switch (Constant.type) {
		case 0:// blend: first the song, then the sound
			if (blendPart == 1) {
				// The sound file is named voaid + ".mp3" and the song file voaid + "s.mp3", both
				// under Constant.videoAddr. Ids below 1000 stream the sound from
				// Constant.soundurl. For example, voaid 1234 in song mode plays Constant.videoAddr
				// + "1234s.mp3" if present, otherwise baseUrl + song.
				if (voaTemp.voaid < 1000) {
					url = Constant.soundurl + voaTemp.sound;
				} else {
					url = baseUrl + voaTemp.sound;
				}
				path = Constant.videoAddr + voaTemp.voaid + ".mp3";
				f = new File(path);
			} else {
				url = baseUrl + voaTemp.song;
				path = Constant.videoAddr + voaTemp.voaid + "s.mp3";
				f = new File(path);
			}

			break;
		case 1:// one: only the song
			url = baseUrl + voaTemp.song;
			path = Constant.videoAddr + voaTemp.voaid + "s.mp3";
			f = new File(path);
			break;
		case 2:// two: only the sound
			if (voaTemp.voaid < 1000) {
				url = Constant.soundurl + voaTemp.sound;
			} else {
				url = baseUrl + voaTemp.sound;
			}
			path = Constant.videoAddr + voaTemp.voaid + ".mp3";
			f = new File(path);
			break;
		default:
			break;
		}
		// The service tag is the id of the song it last loaded. With the same id (for example, on
		// return to this screen) the source is reloaded only when isAutoPlay is true. With another
		// id this is a new song: it counts a read, starts a study record, updates the
		// notification, takes over the tag and always loads a source.
		if (BackgroundManager.Instace().bindService.getTag() == voaTemp.voaid) {
			if (f.exists()) {
				if (isAutoPlay)
					vv.setVideoPath(path);
			} else {
				updateLocalRecord();
				if (isAutoPlay)
					vv.setVideoPath(url);
				handler_player.sendEmptyMessage(BUFFER_CHANGED);
			}
		} else {
			handler.sendEmptyMessage(10);
			StudyRecordUtil.recordStart(voaTemp.voaid);
			handler.sendEmptyMessage(5);
			BackgroundManager.Instace().bindService.setTag(voaTemp.voaid);
			if (f.exists()) {
				vv.setVideoPath(path);
			} else if (aPNType == 0) {

				showAlertDialog();

			} else {
				updateLocalRecord();
				vv.setVideoPath(url);
				handler_player.sendEmptyMessage(BUFFER_CHANGED);
			}
		}

	}

	/**
	 * @see initialize main frame. If click MenuButton, show MoreButton menu
	 */
	private void initWidget() {
		container = (ViewPager) findViewById(R.id.mainBody);
		inflater = getLayoutInflater();
		info = inflater.inflate(R.layout.info, null);
		video = inflater.inflate(R.layout.video, null);
		read = inflater.inflate(R.layout.read, null);
		comment = inflater.inflate(R.layout.comment, null);
		commentFooter = inflater.inflate(R.layout.comment_footer, null);
		mList = new ArrayList<View>();
		mList.add(info);
		mList.add(video);
		mList.add(read);
		mList.add(comment);
		Title = (TextView) findViewById(R.id.studyText);
		infoButton = (TextView) findViewById(R.id.study_button_info);
		readButton = (TextView) findViewById(R.id.study_button_read);
		commentButton = (TextView) findViewById(R.id.study_button_comment);
		videoButton = (TextView) findViewById(R.id.study_button_video);
		backButton = (Button) findViewById(R.id.button_back);
		moreButton = (Button) findViewById(R.id.more);
		card = (WordCard) findViewById(R.id.word);
		card.setVisibility(View.GONE);
		contextMenu = (ContextMenu) findViewById(R.id.context_menu);

		infoButton.setOnClickListener(ocl);
		videoButton.setOnClickListener(ocl);
		readButton.setOnClickListener(ocl);
		commentButton.setOnClickListener(ocl);
		backButton.setOnClickListener(ocl);
		moreButton.setOnClickListener(ocl);
		viewPagerAdapter = new ViewPagerAdapter(mList);
		container.setAdapter(viewPagerAdapter);
		container.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 refreshes the info text. Pages 0 and 1 stop the list players. Page 2
				// loads the ranking and shows the sentence view. Page 3 reloads comments from page
				// one and sets the input for the login state.
				currentPage = container.getCurrentItem();
				setBackGround(currentPage);
				card.setVisibility(View.GONE);
				switch (currentPage) {
				case 0:
				case 1:
					if (currentPage == 0) {
						setInfo();
					}

					if (vv.isPlaying()) {
						TempDataManager.getInstance().playing = true;
					}
					if (readAdapter != null) {
						readAdapter.pausePlayer();
					}
					if (commentAdapter != null) {
						commentAdapter.pausePlayer();
					}
					break;
				case 2:
					if (commentAdapter != null) {
						commentAdapter.pausePlayer();
					}
					setReadData();
					// Arriving on the read page always shows the sentence list (mode 2);
					// setReadData above has already run with the old mode.
					readMode = 2;
					handler_read.sendEmptyMessage(6);
					break;
				case 3:
					if (readAdapter != null) {
						readAdapter.pausePlayer();
					}

					handler_comment.sendEmptyMessage(4);

					setExpression();
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// Runs on every scroll step, so any movement between pages stops the background
				// track, the sentence player, both recorders and the recording timer and sync loop
				// before a page changes.
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				if (VoaPlayManager.Instance().isPlaying()) {
					VoaPlayManager.Instance().pausePlaySen();
				}
				if (RecordManager.Instance().isRecording) {
					RecordManager.Instance().stopRecord();
				}
				if (mediaRecorder != null) {
					mediaRecorder.stop();
					mediaRecorder.reset();
					mediaRecorder.release();
					mediaRecorder = null;
					// Clearing isRead lets the next press of the record button start a new
					// recording.
					isRead = false;
				}

				handler_read.removeMessages(1);
				handler_player.removeMessages(7);
				// position is the left page of the scroll, so 2 means the move is between the read
				// page and the comment page; the comment voice view is hidden and a comment
				// recording is stopped.
				if(position==2){
					handler_comment.removeMessages(8);
					handler_comment.sendEmptyMessage(9);
					if (rManager != null) {
						rManager.stopRecord();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		container.setCurrentItem(1);
	}

	// AD
	private AdView adView;

	private void initAD() {
		// VIP users get no banner; for others it is added to the bottom layout and loaded once.
		if (!isvip) {

			adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			LinearLayout backlayout = (LinearLayout) this
					.findViewById(R.id.backlayout);
			backlayout.addView(adView);
			adView.loadAd(new AdRequest());
		}
	}

	/**
	 * @see initialize Info view
	 */
	private void initInfo() {
		photoImage = (ImageView) info.findViewById(R.id.artical_image);
		title = (TextView) info.findViewById(R.id.artical_title);
		singer = (TextView) info.findViewById(R.id.artical_singer);
		annoucer = (TextView) info.findViewById(R.id.artical_announcer);
		abstractinfo = (TextView) info.findViewById(R.id.artical_abstract);
		playtimes = (TextView) info.findViewById(R.id.artical_playtimes);
		me_playtimes = (TextView) info.findViewById(R.id.artical_me_playtimes);
		publishTime = (TextView) info.findViewById(R.id.artical_time);
		me_studytimes = (TextView) info.findViewById(R.id.artical_me_studytimes);
	}

	/**
	 * @see initialize Video view
	 */
	private void initVideo() {
		loading = video.findViewById(R.id.loading);
		durationTextView = (TextView) video.findViewById(R.id.textView_alltime);
		playedTextView = (TextView) video
				.findViewById(R.id.textView_currenttime);
		currentTextView = (SubtitleSynView) video
				.findViewById(R.id.currnt_original);
		currentTextView.setTpstcb(tp);
		seekBar = (SeekBar) video.findViewById(R.id.small_seekBar_player);
		seekBar.getParent().requestDisallowInterceptTouchEvent(true);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekbar) {

			}

			public void onStartTrackingTouch(SeekBar seekbar) {

			}

			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromuser) {
				if (fromuser) {
					vv.seekTo(progress);
					// Re-highlights the paragraph after a drag instead of waiting for the next
					// one-second tick.
					handler.sendEmptyMessage(0);
				}
			}
		});
		abPlay = (ImageButton) video.findViewById(R.id.abplay);
		pause = (ImageButton) video.findViewById(R.id.video_play);
		videoFormer = (ImageButton) video.findViewById(R.id.former_button);
		videoLatter = (ImageButton) video.findViewById(R.id.next_button);
		moreFunc = (ImageButton) video.findViewById(R.id.more_func);
		moreFuncView = video.findViewById(R.id.play_control);
		playMode = (ImageButton) video.findViewById(R.id.play_mode);
		songType = (ImageButton) video.findViewById(R.id.song_mode);
		lock = (ImageButton) video.findViewById(R.id.lock);
		favor = (ImageButton) video.findViewById(R.id.favor);
		download = (ImageButton) video.findViewById(R.id.download);
		videoFormer.setOnClickListener(ocl_player);
		videoLatter.setOnClickListener(ocl_player);
		moreFunc.setOnClickListener(ocl_player);
		abPlay.setOnClickListener(ocl_player);
		pause.setOnClickListener(ocl_player);
		playMode.setOnClickListener(ocl_player);
		songType.setOnClickListener(ocl_player);
		lock.setOnClickListener(ocl_player);
		favor.setOnClickListener(ocl_player);
		download.setOnClickListener(ocl_player);
	}

	private LinearLayout repeat_all;
	private Button voiceExpressButton;
	private Button voiceListenButton;
	private TextView commentLoadMoreTextView;
	private ImageView voiceValue;
	private ImageView readRecordButton;
	private ImageView readListenButton;
	private View commentLoadMoreLayout;
	// Read page mode: 0 ranking sorted by "agree", 1 ranking sorted by "no", 2 the sentence list,
	// 3 whole-song read-along with the synced lyric view.
	private int readMode = 0;
	private Button sendRead;
	private TextView readState;
	private ListView topRead;
	// Items of the read ranking list; replaced on the main thread after each ranking request.
	private ArrayList<Comment> reads = new ArrayList<Comment>();
	private ImageButton setCommentModeButton;

	/**
	 * Read view
	 */
	private View rank;
	private View repeat;
	private View newRank;
	private CommentListAdapter readAdapter;
	private File soundFile;
	// Seconds of the current recording, counted by handler_read message 1.
	private int time;
	private boolean isRead = false;
	private Drawable[] amps = new Drawable[8];
	private SubtitleSynView songText;

	private SenListAdapter senListAdapter;

	// mPlayer plays the background track, the recordings and voice comments, and reports to opscl.
	// It is created here only if no other init step made it first.
	private void initRead() {
		isRead = false;
		if (mPlayer == null) {
			mPlayer = new Player(mContext, opscl);
		}
		ll_songtext = (LinearLayout) read.findViewById(R.id.ll_songtext);
		lv_learn_sing = (ListView) read.findViewById(R.id.lv_learn_sing);
		ll_dots = (LinearLayout) read.findViewById(R.id.ll_dots);
		songText = (SubtitleSynView) read.findViewById(R.id.songtext);
		rank = read.findViewById(R.id.rank);
		newRank = read.findViewById(R.id.newRank);
		repeat = read.findViewById(R.id.repeat);
		repeat_all = (LinearLayout) read.findViewById(R.id.repeat_all);
		repeatControl = read.findViewById(R.id.read_control);
		rank.setOnClickListener(ocl_read);
		newRank.setOnClickListener(ocl_read);
		repeat.setOnClickListener(ocl_read);
		repeat_all.setOnClickListener(ocl_read);
		topRead = (ListView) read.findViewById(R.id.topRead);
		readRecordButton = (ImageView) read.findViewById(R.id.read_pic);
		readRecordButton.setOnClickListener(ocl_read);
		readListenButton = (ImageView) read.findViewById(R.id.read_stop);
		readListenButton.setOnClickListener(ocl_read);
		sendRead = (Button) read.findViewById(R.id.send_read);
		sendRead.setOnClickListener(ocl_read);
		readState = (TextView) read.findViewById(R.id.read_state);
		topRead.setOnItemClickListener(oic);
		// The last argument marks this as the read list (1); the comment list uses 0.
		readAdapter = new CommentListAdapter(mContext, reads, 1);
		topRead.setAdapter(readAdapter);
		dots = new ArrayList<View>();

	}

	/**
	 * Comment view
	 */
	private int commentMode = 1;

	private void initComment() {
		if (mPlayer == null) {
			mPlayer = new Player(mContext, opscl);
		}
		setCommentModeButton = (ImageButton) comment
				.findViewById(R.id.setcommentmode);
		voiceExpressButton = (Button) comment
				.findViewById(R.id.voice_express);
		voiceListenButton = (Button) comment
				.findViewById(R.id.voice_express_listen);
		voiceExpressButton.setOnTouchListener(voice_otl);
		voiceValue = (ImageView) comment.findViewById(R.id.mic_value);
		setCommentModeButton.setOnClickListener(ocl_comment);
		voiceListenButton.setOnClickListener(ocl_comment);
		expressButton = (Button) comment.findViewById(R.id.button_express);
		expressButton.setOnClickListener(ocl_comment);
		expressEditText = (EditText) comment
				.findViewById(R.id.editText_express);
		listComment = (ListView) comment.findViewById(R.id.list_comment);
		// The footer must be added before setAdapter, because on older Android versions a ListView
		// accepts footers only before an adapter is set.
		listComment.addFooterView(commentFooter);
		listComment.setOnItemClickListener(oic);
		commentAdapter = new CommentListAdapter(mContext, comments, 0);
		listComment.setAdapter(commentAdapter);
		commentLoadMoreLayout = commentFooter.findViewById(R.id.comment_loadmore);
		commentLoadMoreTextView = (TextView) commentFooter
				.findViewById(R.id.comment_loadmore_text);
		commentLoadMoreLayout.setOnClickListener(ocl_comment);
		bt_emotion = (Button) comment.findViewById(R.id.bt_emotion);
		rl_show = (RelativeLayout) comment.findViewById(R.id.rl_show);
		bt_emotion.setOnClickListener(ocl_comment);

		grid_emotion = (GridView) comment.findViewById(R.id.grid_emotion);
		// Looked up in the activity's layout, not in the comment page.
		linear_express = (RelativeLayout) findViewById(R.id.linear_express);


	}

	// Runs each time the loading view is shown. The image fades from 0.1 to 1 alpha and scales
	// from 0.4 to 1.5 about its centre every two seconds, reversing forever (repeat count -1).
	private void initAnimation() {
		animation = (ImageView) video.findViewById(R.id.animation);

		animation_alpha = new AlphaAnimation(0.1f, 1.0f);
		animation_alpha.setRepeatCount(-1);
		animation_alpha.setDuration(2000);
		animation_alpha.setRepeatMode(Animation.REVERSE);

		animation_scale = new ScaleAnimation(0.4f, 1.5f, 0.4f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation_scale.setRepeatCount(-1);
		animation_scale.setDuration(2000);
		animation_scale.setRepeatMode(Animation.REVERSE);

		animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation_alpha);
		animationSet.addAnimation(animation_scale);
		animation.startAnimation(animationSet);

	}

	/**
	 * @see set Expression view and editText
	 */
	private void setExpression() {
		// A logged-out user gets a non-focusable field, a disabled emoticon button and a login
		// label; the express button then opens Login instead of sending.
		if (AccountManager.Instace(mContext).checkUserLogin()) {
			expressEditText.setHint(mContext.getString(R.string.hint1));
			expressButton.setText(mContext.getString(R.string.send));
			expressEditText.setFocusableInTouchMode(true);
			bt_emotion.setClickable(true);
		} else {
			expressEditText.setHint(mContext.getString(R.string.no_login));
			expressEditText.setFocusableInTouchMode(false);
			bt_emotion.setClickable(false);
			expressButton.setText(mContext.getString(R.string.login_login));
		}
	}

	private void setReadView() {
		if (AccountManager.Instace(mContext).checkUserLogin()) {
			sendRead.setText(mContext.getString(R.string.send));
		} else {
			sendRead.setText(mContext.getString(R.string.login_login));
		}
		// With no lyrics for this song, mode 3 cannot show the right text, so the page falls back
		// to the ranking view.
		if (VoaDataManager.Instace().subtitleSum == null
				|| VoaDataManager.Instace().subtitleSum.voaid != voaTemp.voaid) {
			readMode = 0;
		}
		if (readMode == 3) {

			repeatControl.setVisibility(View.VISIBLE);
			topRead.setVisibility(View.GONE);
			handler_read.sendEmptyMessage(7);
			songText.setVisibility(View.VISIBLE);
			// Lyric set 0 (the song lyrics) is shown locked to playback, and it shares the word
			// lookup callback with the player page.
			songText.setSubtitleSum(VoaDataManager.Instace().subtitleSum, 0);
			songText.setTpstcb(tp);
			songText.setSyncho(true);
		} else if (readMode == 0 || readMode == 1) {
			lv_learn_sing.setVisibility(View.GONE);
			repeatControl.setVisibility(View.GONE);
			topRead.setVisibility(View.VISIBLE);
			songText.setVisibility(View.GONE);
			if (readAdapter != null) {
				readAdapter.notifyDataSetChanged();
			} else {
				readAdapter = new CommentListAdapter(mContext, reads, 1);
				topRead.setAdapter(readAdapter);
			}
		} else if (readMode == 2) {
			ll_songtext.setVisibility(View.INVISIBLE);
			lv_learn_sing.setVisibility(View.VISIBLE);
			repeatControl.setVisibility(View.GONE);
		}
		setReadTab();
	}

	/** 切换导读栏的颜色与图标 **/

	private void setReadTab() {
		// Colours are ARGB ints; all four tabs are reset before the one for readMode is
		// highlighted.
		final int clickColor = 0xFF7291C6;
		final int normalColor = 0xFFFFFFFF;

		TextView t1 = (TextView) read.findViewById(R.id.read_mode1_txt);
		TextView t2 = (TextView) read.findViewById(R.id.read_mode2_txt);
		TextView t3 = (TextView) read.findViewById(R.id.read_mode3_txt);
		TextView t4 = (TextView) read.findViewById(R.id.read_mode4_txt);

		ImageView iv1 = (ImageView) read.findViewById(R.id.read_mode1_img);
		ImageView iv2 = (ImageView) read.findViewById(R.id.read_mode2_img);
		ImageView iv3 = (ImageView) read.findViewById(R.id.read_mode3_img);
		ImageView iv4 = (ImageView) read.findViewById(R.id.read_mode4_img);

		t1.setTextColor(normalColor);
		t2.setTextColor(normalColor);
		t3.setTextColor(normalColor);
		t4.setTextColor(normalColor);

		iv1.setBackgroundResource(R.drawable.mode_rank);
		iv2.setBackgroundResource(R.drawable.mode_rank);
		iv3.setBackgroundResource(R.drawable.mode_read);
		iv4.setBackgroundResource(R.drawable.mode_read);

		switch (readMode) {
		case 0:
			t1.setTextColor(clickColor);
			iv1.setBackgroundResource(R.drawable.mode_rank_click);
			break;
		case 1:
			t2.setTextColor(clickColor);
			iv2.setBackgroundResource(R.drawable.mode_rank_click);
			break;
		case 2:
			t3.setTextColor(clickColor);
			iv3.setBackgroundResource(R.drawable.mode_read_click);
			break;
		case 3:
			t4.setTextColor(clickColor);
			iv4.setBackgroundResource(R.drawable.mode_read_click);
			break;
		}
	}

	/**
	 * @see set Read data
	 */
	private void setReadData() {
		// Only the ranking modes fetch data: mode 1 asks with sort "no" and mode 0 with "agree".
		// Modes 2 and 3 send nothing.
		Message message = new Message();
		message.what = 4;
		if (readMode == 1) {
			message.obj = "no";
			handler_read.sendMessage(message);
		} else if (readMode == 0) {
			message.obj = "agree";
			handler_read.sendMessage(message);
		}
	}

	// Clears all tab highlights, then marks the tab for currentPage.
	private void setBackGround(int currentPage) {
		infoButton.setBackgroundResource(0);
		infoButton.setTextColor(0xFFD7D7D7);
		videoButton.setBackgroundResource(0);
		videoButton.setTextColor(0xFFD7D7D7);
		readButton.setBackgroundResource(0);
		readButton.setTextColor(0xFFD7D7D7);
		commentButton.setBackgroundResource(0);
		commentButton.setTextColor(0xFFD7D7D7);

		switch (currentPage) {

		case 0:
			infoButton.setBackgroundResource(R.drawable.study_text_selected);
			infoButton.setTextColor(0xFF7B9DDB);
			break;
		case 1:
			videoButton.setBackgroundResource(R.drawable.study_text_selected);
			videoButton.setTextColor(0xFF7B9DDB);
			break;
		case 2:
			readButton.setBackgroundResource(R.drawable.study_text_selected);
			readButton.setTextColor(0xFF7B9DDB);
			break;
		case 3:
			commentButton.setBackgroundResource(R.drawable.study_text_selected);
			commentButton.setTextColor(0xFF7B9DDB);
			break;

		}

	}

	/**
	 * 
	 * <p>
	 * Description:initialize SeekBar when set and play url
	 * </p>
	 * 
	 * @param
	 */
	private void setSeekbar() {
		// The seek bar works in milliseconds, and the label shows the duration as mm:ss.
		int duration = vv.getDuration();
		seekBar.setMax(duration);
		durationTextView.setText(formatTime(duration / 1000));
	}

	/**
	 * 
	 * <p>
	 * Description:set play control state: mode,type,lock,favor,download.
	 * </p>
	 * 
	 * @param
	 */
	private void setPlayControlButton() {
		switch (Constant.mode) {
		case 0:
			playMode.setBackgroundResource(R.drawable.play_mode_one);
			break;
		case 1:
			playMode.setBackgroundResource(R.drawable.play_mode_order);
			break;
		case 2:
			playMode.setBackgroundResource(R.drawable.play_mode_random);
			break;
		}
		switch (Constant.type) {
		case 0:
			songType.setBackgroundResource(R.drawable.song_type_all);
			break;
		case 1:
			songType.setBackgroundResource(R.drawable.song_type_song);
			break;
		case 2:
			songType.setBackgroundResource(R.drawable.song_type_analyse);
			break;
		}
		if (syncho) {
			lock.setBackgroundResource(R.drawable.lock_button_press);
		} else {
			lock.setBackgroundResource(R.drawable.lock_button_normal);
		}
		currentTextView.setSyncho(syncho);
		if (localInfo.favourite.equals("1")) {
			favor.setBackgroundResource(R.drawable.favored);
		} else {
			favor.setBackgroundResource(R.drawable.favor);
		}
		if (localInfo.download.equals("1")) {
			download.setBackgroundResource(R.drawable.downloaded);
		} else {
			download.setBackgroundResource(R.drawable.download);
		}

		if (moreFuncView.isShown()) {
			moreFunc.setBackgroundResource(R.drawable.func_more_open);
		} else {
			moreFunc.setBackgroundResource(R.drawable.func_more);
		}

	}

	private void setInfo() {
		// Fills the info page from voaTemp and localInfo. A missing local row is created here,
		// both in the database and in memory.
		StringBuffer sb = new StringBuffer();
		GitHubImageLoader.Instace(mContext).setCirclePic(
				VoaDataManager.Instace().voaTemp.pic, photoImage,
				R.drawable.nearby_no_icon);
		this.title.setText(voaTemp.title);
		Title.setText(voaTemp.title);
		// An empty or missing announcer is shown as a fixed default name.
		if (voaTemp.announcer == null || voaTemp.announcer.equals("")) {
			this.annoucer.setText("Alice");
		} else {
			this.annoucer.setText(voaTemp.announcer);
		}

		this.singer.setText(voaTemp.singer);
		sb.append(mContext.getString(R.string.newslist_readtimes)).append(" ")
				.append(voaTemp.readCount)
				.append(mContext.getString(R.string.newpost_search_count_info_2));
		playtimes.setText(sb.toString());
		if (localInfo == null) {
			lOp.saveData(voaTemp.voaid);
			localInfo = new LocalInfo(voaTemp.voaid);
		}
		StringBuffer sba = new StringBuffer();
		sba.append(mContext.getString(R.string.newslist_me_readtimes));
		sba.append(" ").append(localInfo.times);
		sba.append(mContext.getString(R.string.newpost_search_count_info_2));
		me_playtimes.setText(sba.toString());
		StringBuffer sbb = new StringBuffer();
		sbb.append(mContext.getString(R.string.newslist_me_period)).append(" ");
		sbb.append(exeStudyTime(localInfo.duration));
		me_studytimes.setText(sbb.toString());

		this.abstractinfo.setText(voaTemp.desc);
		// When the creation time splits on a space into exactly two parts, only the first is
		// shown; any other shape is shown whole.
		String[] stringTime = voaTemp.createtime.split(" ");

		if (stringTime.length != 2) {
			publishTime.setText(voaTemp.createtime);
		} else {
			publishTime.setText(stringTime[0]);
		}

	}

	private void setData() {
		currParagraph = 0;
		readMode = 0;
		setPlayControlButton();
	}

	// Shows the text field and sets commentMode to 0. switchToVoice below does the reverse with
	// mode 1.
	@SuppressWarnings("deprecation")
	private void switchToText() {
		findViewById(R.id.voicebutton).setVisibility(View.GONE);
		findViewById(R.id.edittext).setVisibility(View.VISIBLE);
		setCommentModeButton
				.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
		commentMode = 0;
	}

	@SuppressWarnings("deprecation")
	private void switchToVoice() {
		findViewById(R.id.voicebutton).setVisibility(View.VISIBLE);
		findViewById(R.id.edittext).setVisibility(View.GONE);
		setCommentModeButton
				.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
		commentMode = 1;
	}

	// Formats seconds as hours and minutes, minutes and seconds, or just seconds. For example,
	// 3725 gives hour 1 and minute 2, with seconds dropped; 125 gives 2 minutes 5 seconds.
	private String exeStudyTime(int time) {
		StringBuffer sb = new StringBuffer("");
		int second = time % 60;
		int min = (time / 60) % 60;
		int hour = (time / 60) / 60;
		if (hour > 0) {
			sb.append(hour).append(mContext.getString(R.string.me_hour));
			sb.append(min).append(mContext.getString(R.string.me_minute));
		} else if (min > 0) {
			sb.append(min).append(mContext.getString(R.string.me_minute));
			sb.append(second).append(mContext.getString(R.string.me_minus));
		} else {
			sb.append(second).append(mContext.getString(R.string.me_minus));
		}
		return sb.toString();
	}

	/**
	 * <p>
	 * Description:Used when played file does not exist.
	 * </p>
	 * 
	 * @param
	 */
	private void updateLocalRecord() {
		// Only songs marked downloaded are checked. With Constant.download 1 and a mode other than
		// 2, a mismatch toast is shown. Otherwise, if neither the sound nor the song file exists,
		// the in-memory flag goes back to "0" and a "not downloaded" toast is shown; the database
		// row is not written here.
		if (localInfo.download.equals("1")) {
			if (Constant.download == 1 && Constant.mode != 2) {
				handler.sendEmptyMessage(11);

			} else {
				String path1 = Constant.videoAddr + voaTemp.voaid + ".mp3";
				String path2 = Constant.videoAddr + voaTemp.voaid + "s.mp3";
				if (!new File(path1).exists()
						&& !new File(path2).exists()) {
					localInfo.download = "0";
					handler.sendEmptyMessage(12);
				}
			}
		}

	}

	// Shown by setPlayer when there is neither a local file nor a network. A song marked
	// downloaded also offers to open play settings. Cancel always clears notification 999 and
	// closes the screen.
	private void showAlertDialog() {
		AlertDialog alert = new AlertDialog.Builder(mContext).create();
		alert.setTitle(R.string.alert_title);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		if (localInfo.download.equals("1")) {
			alert.setMessage(mContext.getString(R.string.study_play_failed)
					+ "\n" + mContext.getString(R.string.study_play_suggest));
			alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().
					getString(R.string.alert_btn_ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, PlaySet.class);
							mContext.startActivity(intent);
							finish();
						}

					});
		} else {
			alert.setMessage(mContext.getString(R.string.study_play_failed));

		}

		alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().
				getString(R.string.alert_btn_cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						NotificationManager manager = (NotificationManager) RuntimeManager
								.getContext().getSystemService(
										android.content.Context.NOTIFICATION_SERVICE);
						manager.cancel(999);
						finish();
					}

				});
		alert.show();
	}

	// On OK, the comment id goes to handler_comment message 11, which sends the delete request.
	private void delAlertDialog(final String id) {
		AlertDialog alert = new AlertDialog.Builder(mContext).create();
		alert.setTitle(R.string.alert_title);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(mContext.getString(R.string.alert_delete));
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().
				getString(R.string.alert_btn_ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						handler_comment.obtainMessage(11, id).sendToTarget();
					}
				});
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().
				getString(R.string.alert_btn_cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alert.show();
	}

	// Installs the listeners on the service player each time onResume runs. A prepared source
	// starts playing and the one-second polling starts again.
	private void controlVideo() {

		vv.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				setSeekbar();

				TempDataManager.getInstance().playing = true;
				vv.start();
				handler_player.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});

		vv.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// Completion order: in blend mode the song part is followed by the sound part.
				// After the sound part, mode 0 repeats the song from its song part and any other
				// mode moves on. In the other types, mode 0 replays the same song and other modes
				// move on.
				StudyRecordUtil.recordStop(null, "1");    // 记录播放完成
				if (blendPart == 0 && Constant.type == 0) {
					blendPart = 1;
					handler_player.sendEmptyMessage(TEXT);
					setPlayer(true);

				} else if (blendPart == 1 && Constant.type == 0) {
					if (Constant.mode == 0) {
						blendPart = 0;
						handler_player.sendEmptyMessage(TEXT);
						setPlayer(true);
					} else {
						blendPart = 0;
						nextVoa("latter");
					}
				} else {
					blendPart = 0;
					if (Constant.mode == 0) {
						nextVoa("curr");
					} else {
						nextVoa("latter");
					}
				}
			}
		});
	}

	/**
	 * <p>
	 * Description:next VOA article based on play mode
	 * </p>
	 * 
	 * @param
	 */
	private void nextVoa(String towards) {
		// Mode 0 only moves on for an explicit former or latter press; "curr" keeps the id. Mode 2
		// picks the next id from NextVideo.nextVideo whatever the direction. Mode 1 follows the
		// direction.
		int currentId = voaTemp.voaid;
		int voaid = currentId;
		if (Constant.mode == 0) {
			if (!towards.equals("curr")) {
				if (towards.equals("latter")) {
					voaid = (new NextVideo(voaTemp.voaid, mContext))
							.following();
				} else {
					voaid = (new NextVideo(voaTemp.voaid, mContext))
							.previous();
				}
			}
		} else if (Constant.mode == 2) {
			voaid = (new NextVideo(voaTemp.voaid, mContext)).nextVideo();
		} else if (towards.equals("latter")) {
			voaid = (new NextVideo(voaTemp.voaid, mContext)).following();
		} else {
			voaid = (new NextVideo(voaTemp.voaid, mContext)).previous();
		}
		// The shared VoaDataManager copy is replaced as well, so other screens see the same
		// article. The same id keeps voaTemp: a hot-list song is not in the local table.
		if (voaid != currentId)
			voaTemp = new VoaOp(mContext).findDataById(voaid);
		VoaDataManager.Instace().voaTemp = voaTemp;
		// The new song's own record; setInfo creates it when the song was never opened.
		localInfo = lOp.findDataById(voaTemp.voaid);
		// prepareData must come before setPlayer, so that the details and subtitle for the new
		// voaTemp start loading before playback.
		prepareData();
		setPlayer(true);
	}

	/**
	 * <p>
	 * Description:update notification when main control ui is changed
	 * </p>
	 * 
	 * @param
	 */
	private void updateNotification() {
		// Saves the song id as the most recent one before the notification service is asked to
		// show its title.
		ConfigManager.Instance().putInt("lately", voaTemp.voaid);
		sendMsgToService("show_notification", voaTemp.title);
	}

	/**
	 * <p>
	 * Description:send information to Notification Service
	 * </p>
	 * 
	 * @param
	 */
	private void sendMsgToService(String cmd, String title) {
		// The service gets the command, the title and the shared data source through intent
		// extras.
		Intent intent = new Intent(getApplicationContext(),
				NotificationService.class);
		intent.setAction("action_notification_control");
		intent.putExtra("cmd_key", cmd);
		intent.putExtra("title", title);
		intent.putExtra("source", VoaDataManager.Instace().source);
		startService(intent);
	}

	/**
	 * <p>
	 * Description:format time
	 * </p>
	 * 
	 * @param {@link int
	 *            time}
	 */
	private String formatTime(int time) {
		// Takes seconds and returns mm:ss; minutes wrap at 60, so hours are lost. For example,
		// 3725 gives 62 % 60 = 2 minutes and 5 seconds, "02:05".
		int seconds = time;
		int minutes = time / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * <p>
	 * Description:get data from data base
	 * </p>
	 * 
	 * @param
	 */
	private void getDataFromDataBase() {
		// Loads both detail lists for the current song into the shared VoaDataManager; either one
		// can come back null when it is not stored locally.
		VoaDataManager.Instace().voaTemp = voaTemp;
		VoaDataManager.Instace().voaDetailsTemp = vdop
				.findDataByVoaId(voaTemp.voaid);
		VoaDataManager.Instace().lrcDetailsTemp = ldop
				.findDataByVoaId(voaTemp.voaid);
	}

	/**
	 * <p>
	 * Description:get data to prepare paly
	 * </p>
	 * 
	 * @param
	 */
	private void prepareData() {
		// The loading view stays up until setSubtitle hides it. Offline with missing details, only
		// the network toast is shown, so the loading view stays.
		handler_player.sendEmptyMessage(4);
		getDataFromDataBase();

		if (VoaDataManager.Instace().voaDetailsTemp == null
				|| VoaDataManager.Instace().lrcDetailsTemp == null) {
			if (isConnected) {
				new GetDetail(voaTemp.voaid, new ActionFinishCallBack() {

					@Override
					public void onReceived() {
						// The callback only touches shared data and then posts to handler_player,
						// so the UI work still runs on the main thread.
						VoaDataManager.Instace().setSubtitleSum(voaTemp);
						handler_player.sendEmptyMessage(NEXT_VIDEO);
						handler_player.sendEmptyMessage(TEXT);
					}
				}).start();
			} else
				handler.sendEmptyMessage(2);

		} else {
			VoaDataManager.Instace().setSubtitleSum(voaTemp);
			handler_player.sendEmptyMessage(NEXT_VIDEO);
			handler_player.sendEmptyMessage(TEXT);
		}
	}

	/**
	 * <p>
	 * Description:get start time for the paragraph,
	 * </p>
	 * 
	 * @param paragraph
	 */
	private int getDetailStartTime(int paragraph) {
		// Start times are stored in seconds and returned in milliseconds. For example, 12.5 s
		// gives 12500. Blend mode takes the sound-part list when blendPart is 1 and the song
		// lyrics otherwise.
		int startTime = 0;
		switch (Constant.type) {
		case 0:
			if (blendPart == 1) {
				startTime = (int) (VoaDataManager.Instace().voaDetailsTemp
						.get(paragraph).startTime * 1000);
			} else {
				startTime = (int) (VoaDataManager.Instace().lrcDetailsTemp
						.get(paragraph).startTime * 1000);
			}

			break;
		case 1:
			startTime = (int) (VoaDataManager.Instace().lrcDetailsTemp
					.get(paragraph).startTime * 1000);
			break;
		case 2:
			startTime = (int) (VoaDataManager.Instace().voaDetailsTemp
					.get(paragraph).startTime * 1000);
			break;
		}

		return startTime;
	}

	/**
	 * <p>
	 * Description:get current paragraph
	 * </p>
	 */
	private void getCurrPara() {

		SubtitleSum subtitleSum = VoaDataManager.Instace().subtitleSum;
		if (subtitleSum != null) {

			// The second argument selects the lyric set: blend mode uses blendPart, type 1 uses
			// set 0 and type 2 uses set 1 through Constant.type - 1.
			if (Constant.type == 0 && blendPart == 0) {
				currParagraph = subtitleSum.getParagraph(vv.getCurrentPosition() / 1000.0, 0);
			} else if (Constant.type == 0 && blendPart == 1) {
				currParagraph = subtitleSum.getParagraph(vv.getCurrentPosition() / 1000.0, 1);
			} else {
				currParagraph = subtitleSum
						.getParagraph(vv.getCurrentPosition() / 1000.0,
								Constant.type - 1);
			}
			handler.sendEmptyMessage(0);
		}
	}

	// Adding the entry to the shared file list is what lets checkNetWork skip a second download of
	// the same song.
	private void initDownload(int id, boolean isWaitBell) {
		DownloadFile downloadFile = new DownloadFile();
		downloadFile.id = id;
		downloadFile.downloadState = "start";
		downloadFile.waitBell = isWaitBell;
		DownloadManager.Instance().fileList.add(downloadFile);
	}

	private void checkNetWork() {
		// A song already in the download list is skipped; this guards against starting a second
		// download.
		boolean isIn = false;
		for (DownloadFile info : DownloadManager.Instance().fileList) {
			if (info.id == voaTemp.voaid) {
				isIn = true;
				break;
			}
		}
		if (!isIn) {
			int apnType = NetWorkState.getAPNType();
			if (apnType == 0) {
				handler.sendEmptyMessage(2);
			} else {
				// The download is counted against the quota and the row marked in progress (2)
				// before the file check, so the button shows "downloading" from here on.
				DownloadNumManger.instance().addDownload();
				handler_player_toast
						.sendEmptyMessage(8);

				lOp.updataByDown(voaTemp.voaid, 2);
				// Only the song file (voaid + "s" + Constant.append) is checked to decide whether
				// a download is needed.
				File file = new File(Constant.videoAddr + voaTemp.voaid + "s"
						+ Constant.append);

				if (!file.exists()) {
					initDownload(voaTemp.voaid, false);
					download(voaTemp.sound, voaTemp.song, voaTemp.voaid);
				} else {
					// The song is already here: the row is marked downloaded, as a finished task
					// does.
					lOp.updataByDown(voaTemp.voaid, 1);
					localInfo = lOp.findDataById(voaTemp.voaid);
					setPlayControlButton();
				}
			}
		}
	}

	private void download(String sound, String song, int voaid) {
		String baseUrl = null;

		if (SettingConfig.Instance().isHighSpeed()) {
			baseUrl = Constant.vipurl;
		} else {
			baseUrl = Constant.songurl;
		}
		String soundUrl = null;
		// The addresses follow the same rules as setPlayer: the base address for the song, and for
		// the sound the base address from id 1000 up, Constant.soundurl below that.
		String songUrl = baseUrl + song;
		if (voaid >= 1000) {
			soundUrl = baseUrl + sound;
		} else {
			soundUrl = Constant.soundurl + sound;
		}
		// The background track's URL, passed to DownloadTask as it is.
		String backgroundUrl = Constant.songurl + voaid + "B" + ".mp3";
		DownloadTask task = new DownloadTask(soundUrl, songUrl, backgroundUrl, String.valueOf(voaid));
		task.setListener(new ActionFinishCallBack() {

			@Override
			public void onReceived() {
				// The finished download marks the row done, so setPlayer finds the local file.
				lOp.updataByDown(voaid, 1);
				// The song on screen may be another one by now: its own record is read back.
				localInfo = lOp.findDataById(voaTemp.voaid);
				// Playback is switched to the local file: the next tick restores the earlier
				// position, buffer polling stops, and the buffered bar is filled.
				toMemoryPos = true;
				handler_player.removeMessages(BUFFER_CHANGED);
				seekBar.setSecondaryProgress(seekBar.getMax());// 本地文件直接满进度
				setPlayer(true);
				setPlayControlButton();
			}
		});
		task.start();
	}

	@Override
	protected void onResume() {
		// Reloads data and settings that may have changed while away, such as download state, VIP
		// status and the lyric lock.
		getDataFromDataBase();
		localInfo = lOp.findDataById(voaTemp.voaid);
		isvip = ConfigManager.Instance().loadInt("isvip") == 1;
		syncho = SettingConfig.Instance().isSyncho();

		backView = findViewById(R.id.backlayout);
		// The listeners are installed before setPlayer, so a source prepared by setPlayer already
		// starts through onPrepared.
		controlVideo();
		prepareData();// 准备数据包括字幕、音频等所需数据
		setSeekbar();
		setExpression();
		// An unchanged play type leaves the service on its current source; a type changed
		// elsewhere reloads the file for the new type.
		if (currPlayType == Constant.type) {
			setPlayer(false);
		} else {
			setPlayer(true);
		}
		setPlayControlButton();
		handler_player.sendEmptyMessage(PROGRESS_CHANGED);
		// The "toreply" receiver is registered here and unregistered in onPause, so replies arrive
		// only while the screen is in front.
		registerReceiver(rpl, new IntentFilter("toreply"));
		if (SettingConfig.Instance().isLight()) {
			wakeLock.acquire();
		}

		moreFuncView.setVisibility(View.VISIBLE);

		/**
		 * 导读的播放current
		 */
		voaPlayerManager = VoaPlayManager.Instance();
		// The sentence player on the read page always uses the sound address Constant.songurl +
		// voaid + ".mp3".
		voaPlayerManager.initVoaPlayer(mContext, Constant.songurl + voaTemp.voaid
				+ ".mp3");

		Log.e("Study", "单句播放地址" + Constant.songurl + voaTemp.voaid
				+ ".mp3");

		recordManager = RecordManager.Instance();
		recordManager.initRecordManager(mContext, null);

		super.onResume();
	}

	/**
	 * 
	 * event handler: process when screen is turn off, if the playing is locked.
	 */
	@Override
	protected void onPause() {
		// Updates the notification and stops the timers and loops started here. The service player
		// is not paused, so playback goes on in the background.
		handler.sendEmptyMessage(5);
		handler.removeMessages(TEXT);
		handler_player.removeMessages(PROGRESS_CHANGED);
		handler_player.removeMessages(BUFFER_CHANGED);
		handler_read.removeMessages(1);
		handler_read.removeMessages(3);

		handler_comment.removeMessages(8);
		unregisterReceiver(rpl);
		if (SettingConfig.Instance().isLight()) {
			this.wakeLock.release();
		}
		if (readAdapter != null) {
			readAdapter.pausePlayer();
		}
		if (commentAdapter != null) {
			commentAdapter.pausePlayer();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the activity's own players and recorders. The sentence player is released only
		// if it is playing at this point.
		super.onDestroy();
		if (adView != null) {
			adView.stopLoading();
			adView.destroy();
			adView.destroyDrawingCache();
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		mPlayer.release();
		if (VoaPlayManager.Instance().isPlaying()) {
			VoaPlayManager.Instance().pausePlaySen();
			VoaPlayManager.Instance().release();
		}
		if (RecordManager.Instance().isRecording) {
			RecordManager.Instance().stopRecord();
		}
		if (mediaRecorder != null) {
			Log.e("study", "read_stop");
			mediaRecorder.stop();
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		handler_player.removeMessages(7);
		Log.e("study", "destory");
	}

	/**
	 * 
	 * event handler: close the word card, the more-function panel or the
	 * context menu first, otherwise go back.
	 */
	@Override
	public void onBackPressed() {
		// Back closes the word card, then the more-function panel, then the context menu, one per
		// press, before the screen itself.
		if (card.isShown()) {
			card.setVisibility(View.GONE);
		} else if (moreFuncView.isShown()) {
			moreFuncView.setVisibility(View.GONE);
			moreFunc.setBackgroundResource(R.drawable.func_more);
		} else if (contextMenu.isShown()) {
			contextMenu.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 with result 0 broadcasts a reply request with a fixed user name.
		// Request code 1 is the login started from the read send button, and result 1 turns its
		// label back to send.
		if (requestCode == 100 && resultCode == 0) {
			Intent intent = new Intent("toreply");
			intent.putExtra("username", "demo_user");
			mContext.sendBroadcast(intent);
		}
		if (requestCode == 1 && resultCode == 1) {
			sendRead.setText(mContext.getString(R.string.send));
		}
	}

	private void displayDialog() {
		shareDialog = new ShareDialog(mContext);
		shareDialog.setCancelButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

		shareDialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Each share item is a map passed with the song to CallPlatform.
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				new CallPlatform(item, voaTemp, mContext);
				shareDialog.dismiss();
			}
		});
	}

	/**
	 * 视图切换 播放音频 录音 上传与下载 评论网络请求
	 */

	/**
	 * 导读初始化事件
	 */
	private void initDot(Player mPlayer) {
		SubtitleSum subtitleSum = VoaDataManager.Instace().subtitleSum;
		// Reads the first lyric line's start time in seconds. The SubtitleSum must be loaded and
		// hold at least one line.
		double pointInTime = subtitleSum.lrcs.get(0).pointInTime;
		Log.e("subtitleSum.lrcs.get(0).pointInTime", pointInTime + "");
		showDotNum(mPlayer, pointInTime);


	}

	/**
	 * 根据 时间显示 动画
	 */
	private void showDotNum(Player mPlayer, double pointInTime) {

		// The dots appear only on the tick when the first lyric starts exactly 5 (or 3) whole
		// seconds after the current whole second. For example, pointInTime = 12.0 at a player time
		// of 7.x s. Start times with a fraction never match.
		if (pointInTime > 5) {
			if (pointInTime == mPlayer.getTime() / 1000 + 5) {
				highlight_num = 5;
				showDot(highlight_num);
				isdotshow = true;
				isFirstShow = true;
			}
		} else if (pointInTime > 3) {
			if (pointInTime == mPlayer.getTime() / 1000 + 3) {
				highlight_num = 3;
				showDot(highlight_num);
				isdotshow = true;
				isFirstShow = true;
			}
		}
		// After the tick that shows the dots, each later tick hides the last visible dot. For
		// example, 5 dots shown at tick t are hidden one per tick, and at tick t + 5 the count is
		// 0 and the row is hidden.
		if (isdotshow) {
			if (highlight_num != 0) {
				if (highlight_num > 0) {
					if (!isFirstShow) {
						dots.get(highlight_num - 1).setVisibility(View.INVISIBLE);
						highlight_num--;
					}

				}
			}
			isFirstShow = false;
		}
		// highlight_num starts at 0, so the dot row also stays hidden until the first show.
		if (highlight_num == 0) {
			hideDot();
		}
	}

	private void hideDot() {
		ll_dots.setVisibility(View.INVISIBLE);
	}

	private void showDot(int num) {
		// Rebuilds the row with num dots of 25 by 25 pixels and 15-pixel margins, and keeps them
		// in dots for the countdown.
		ll_dots.removeAllViews();
		dots.clear();
		for (int i = 0; i < num; i++) {
			View v = new View(mContext);
			v.setBackgroundResource(R.drawable.dot_blue);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					25, 25);
			params.setMargins(15, 15, 15, 15);
			ll_dots.addView(v, params);
			dots.add(v);
		}

		ll_dots.setVisibility(View.VISIBLE);

	}

	/**
	 * 播放伴奏，声音
	 */
	private void playBackGroundMusic() {
		if (mPlayer == null) {
			mPlayer = new Player(mContext, opscl);
		}

		StringBuilder fileName = new StringBuilder();

		// The background track is voaid + "B.mp3": played from Constant.videoAddr when stored,
		// otherwise streamed from Constant.songurl.
		fileName.append(voaTemp.voaid + "B" + ".mp3");

		String path = Constant.videoAddr + voaTemp.voaid + "B" + ".mp3";
		File f = new File(path);
		if (!f.exists()) {

			mPlayer.playUrl(Constant.songurl + fileName.toString());
		} else {
			mPlayer.playUrl(Constant.videoAddr + voaTemp.voaid + "B" + ".mp3");
		}
		// Starts the one-second lyric sync loop for the background track.
		synBgLrc(mPlayer);
	}

	/**
	 * 同步歌词事件
	 */
	private void synBgLrc(Player player) {
		// The Player travels in msg.obj to handler_player message 7.
		Message msg = new Message();
		msg.obj = player;
		msg.what = 7;
		handler_player.sendMessage(msg);
	}

	/**
	 * 图片表情
	 */
	private void initEmotion() {

		// Rebuilt each time the emoticon panel opens; each cell maps the "image" key to the cell's
		// image view, in seven columns.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this,
				Emotion.initEmotion(),
				R.layout.team_layout_single_expression_cell, new String[]{"image"},
				new int[]{R.id.image});
		grid_emotion.setAdapter(simpleAdapter);
		grid_emotion.setNumColumns(7);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also stops the background track, the sentence player and a recording; the default
		// handling still runs afterwards and reaches onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				CustomToast.showToast(mContext, "再按一下，离开跟唱哦");
			}

			if (VoaPlayManager.Instance().isPlaying()) {
				VoaPlayManager.Instance().pausePlaySen();
				VoaPlayManager.Instance().release();
			}
			if (RecordManager.Instance().isRecording) {
				RecordManager.Instance().stopRecord();
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener ocl_read = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The first press starts the background track, the recording and the timer. While
				// isRead is true, a press only shows the "reading" toast.
				case R.id.read_pic:
					songText.initScrollView();
					handler_read.removeMessages(3);
					if (!isRead) {
						if (mPlayer.isPlaying()) {
							mPlayer.pause();
						}
						playBackGroundMusic();
						readRecordButton.setBackgroundResource(R.drawable.reading);
						handler_read.sendEmptyMessage(0);
						readListenButton.setBackgroundResource(R.drawable.stop_read);
						isRead = true;
					} else {
						handler_read.sendEmptyMessage(9);
					}
					break;
				case R.id.read_stop:

					if (mPlayer.isPlaying()) {
						mPlayer.pause();
						readListenButton.setBackgroundResource(R.drawable.play_read);
					}
					ll_dots.setVisibility(View.INVISIBLE);

					// While recording, stop ends it. Otherwise it plays back the last recording if
					// the file exists and shows its elapsed time, or shows a "read first" toast.
					if (isRead) {

						isRead = false;
						handler_read.removeMessages(1);
						handler_player.removeMessages(7);

						if (mediaRecorder != null) {
							Log.e("study", "read_stop");
							mediaRecorder.stop();
							mediaRecorder.reset();
							mediaRecorder.release();
							mediaRecorder = null;
						}
						readRecordButton.setBackgroundResource(R.drawable.start_read);
					} else {
						if (new File(Constant.recordAddr).exists()) {
							if (mPlayer == null) {
								mPlayer = new Player(mContext, opscl);
								mPlayer.playUrl(Constant.recordAddr);
							} else {
								mPlayer.playUrl(Constant.recordAddr);
							}
							readListenButton.setBackgroundResource(R.drawable.stop_read);
							handler_read.sendEmptyMessage(3);
						} else {
							handler_read.sendEmptyMessage(10);
						}
					}
					break;
				case R.id.send_read:
					// The button's label holds the login state: setReadView sets it to the login
					// text for logged-out users.
					if (sendRead.getText().equals(mContext.getString(R.string.login_login))) {
						Intent intent = new Intent(mContext, Login.class);
						startActivityForResult(intent, 1);
					} else {
						if (NetWorkState.isConnectingToInternet()) {
							if (isUpload) {
								handler_read.sendEmptyMessage(11);
							} else {
								new Thread(new UploadVoice("repeat")).start();
							}

						} else {
							handler_comment.sendEmptyMessage(7);
						}
					}
					break;
				case R.id.repeat:
					// Modes 2 and 3 only change the view; modes 0 and 1 also fetch their ranking
					// through setReadData.
					readMode = 2;
					handler_read.sendEmptyMessage(6);
					break;
				case R.id.repeat_all:
					if (VoaPlayManager.Instance().isPlaying()) {
						VoaPlayManager.Instance().pausePlaySen();
					}
					if (RecordManager.Instance().isRecording) {
						RecordManager.Instance().stopRecord();
					}
					ll_songtext.setVisibility(View.VISIBLE);
					readMode = 3;
					handler_read.sendEmptyMessage(6);
					break;
				case R.id.rank:
					if (VoaPlayManager.Instance().isPlaying()) {
						VoaPlayManager.Instance().pausePlaySen();
					}
					if (RecordManager.Instance().isRecording) {
						RecordManager.Instance().stopRecord();
					}
					readMode = 0;
					setReadData();
					ll_songtext.setVisibility(View.INVISIBLE);
					handler_read.sendEmptyMessage(6);
					break;
				case R.id.newRank:
					if (VoaPlayManager.Instance().isPlaying()) {
						VoaPlayManager.Instance().pausePlaySen();
					}
					if (RecordManager.Instance().isRecording) {
						RecordManager.Instance().stopRecord();
					}
					readMode = 1;
					setReadData();
					ll_songtext.setVisibility(View.INVISIBLE);
					handler_read.sendEmptyMessage(6);
					break;
			}
		}
	};

	private Handler handler_read = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Code 0 starts a recording. The main player is paused, and an existing
					// recorder is reset and reused instead of being created again.
					if (vv.isPlaying()) {
						vv.pause();
					}

					try {
						// 创建音频文件
						soundFile = new File(Constant.recordAddr);

						if (mediaRecorder == null) {
							mediaRecorder = new MediaRecorder();
							Log.e("new", "重新创建");
						} else {
							mediaRecorder.reset();
							Log.e("old", "原来的对象");
						}

						// AMR narrowband from the microphone, written to Constant.recordAddr; the
						// setters run in the order MediaRecorder requires, from source to output
						// file, then prepare.
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

						mediaRecorder
								.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						// 设置输出文件
						mediaRecorder.setOutputFile(Constant.recordAddr);
						mediaRecorder.prepare();
						mediaRecorder.start();

					} catch (Exception e) {
						// Nothing records: no timer, and no stop on an unstarted recorder later.
						mediaRecorder.release();
						mediaRecorder = null;
						break;
					}

					// The timer starts from 0 once recording has started.
					time = 0;
					handler_read.sendEmptyMessage(1);
					break;
				case 1:
					time++;
					readState.setText(formatTime(time));
					handler_read.sendEmptyMessageDelayed(1, 1000);
					break;
				case 2:
					read.findViewById(R.id.noRead).setVisibility(View.VISIBLE);
					break;
				case 3:
					// Shows the playback position of the recording every second until opscl stops
					// it on completion.
					readState.setText(formatTime(mPlayer.getTime() / 1000));
					handler_read.sendEmptyMessageDelayed(3, 1000);
					break;
				case 4:
					String sort = (String) msg.obj;
					// Asks for the current song's ranking with curCommentPage as the page and the
					// sort key from msg.obj.
					ClientSession.Instace().asynGetResponse(
							new RepeatRequest(String.valueOf(voaTemp.voaid),
									String.valueOf(curCommentPage), sort),
							new IResponseReceiver() {

								@Override
								public void onResponse(BaseHttpResponse response,
													   BaseHttpRequest request, int rspCookie) {
									final RepeatResponse repeatResponse = (RepeatResponse) response;
									Log.e(TAG, "repeatResponse.resultCode :"
											+ repeatResponse.resultCode);
									// "511" means results, which replace the list. "510" means
									// none, so the list is cleared and the empty notice shown.
									// Either way the adapter is refreshed afterwards by message
									// 12. The list is changed on handler_read's (main) thread,
									// where the list view reads it.
									handler_read.post(new Runnable() {
										@Override
										public void run() {
											if (repeatResponse.resultCode.equals("511")) {
												reads.clear();
												reads.addAll(repeatResponse.Comments);
												handler_read.sendEmptyMessage(6);
												handler_read.sendEmptyMessage(7);

											} else if (repeatResponse.resultCode
													.equals("510")) {
												reads.clear();
												handler_read.sendEmptyMessage(2);
												handler_read.sendEmptyMessage(6);
											}

											handler_read.sendEmptyMessage(12);
										}
									});
								}
							});
					break;
				case 5:
					readState.setText("00:00");
					break;
				case 6:
					// Code 6 redraws the read page for readMode; code 12 refreshes the ranking
					// list after the items change.
					setReadView();
					break;
				case 7:
					read.findViewById(R.id.noRead).setVisibility(View.GONE);
					break;
				case 11:
					CustomToast.showToast(mContext, mContext.getString(R.string.study_send_message));
					break;
				case 12:
					readAdapter.notifyDataSetChanged();
					break;
				case 9:
					CustomToast.showToast(mContext, R.string.reading);
					break;
				case 10:
					CustomToast.showToast(mContext, R.string.read_first);
					break;
				case 8:
					CustomToast.showToast(mContext, "登陆后通过右侧发送按钮将音频上传，供其他用户欣赏", 3000);
					break;
			}
		}
	};

	/**
	 * 评论
	 */
	private CommentListAdapter commentAdapter;
	// Comment list state: curCommentPage is the next page to ask for, commentExist becomes true
	// once any comment arrives, and commentAll stops further loads once the end is reached.
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private int curCommentPage = 1;
	private boolean commentAll = false;
	private boolean commentExist = false;
	private RecordManager rManager;

	private View.OnClickListener ocl_comment = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.setcommentmode:
					if (commentMode == 1) {

						switchToText();
					} else {
						switchToVoice();
					}
					break;
				case R.id.button_express:
					rl_show.setVisibility(View.GONE);
					if (AccountManager.Instace(mContext).checkUserLogin()) {
						// Text mode sends the typed comment through handler_comment message 1, and
						// an empty field only shows a hint. Voice mode uploads the recorded
						// comment unless an upload is running.
						if (commentMode == 0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									expressEditText.getWindowToken(), 0);
							String input = expressEditText.getText().toString();
							if (input.equals("")) {
								CustomToast.showToast(mContext,
										R.string.study_input_comment);
							} else {
								expressWord = input;
								handler_comment.sendEmptyMessage(1);
							}
						} else {
							if (isUpload) {
								handler_read.sendEmptyMessage(11);
							} else {
								new Thread(new UploadVoice("comment")).start();
							}
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, Login.class);
						startActivity(intent);
					}
					break;
				case R.id.voice_express_listen:
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					}
					if (vv.isPlaying()) {
						TempDataManager.getInstance().playing = false;
						vv.pause();
					}
					// Both the list player and the main player are stopped before the recorded
					// voice comment plays.
					mPlayer.reset();
					mPlayer.playUrl(Constant.voiceCommentAddr);
					break;
				case R.id.bt_emotion:
					Log.e("Study", "1111111");
					if (rl_show.getVisibility() == View.GONE) {
						Log.e("Study", "2222222");
						rl_show.setVisibility(View.VISIBLE);
						grid_emotion.setVisibility(View.VISIBLE);
						initEmotion();

						grid_emotion.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {

								String text = Emotion.express[position];
								text = Emotion.replace(text);
								// Matches "image" followed by one or two digits, such as "image7"
								// or "image07", which Expression turns into emoticon spans.
								String regex = "image[0-9]{2}|image[0-9]";

								SpannableString spannableEmotion = Expression
										.getExpressionString(mContext, text,
												regex);
								expressEditText.append(spannableEmotion);
							}
						});
					} else {
						rl_show.setVisibility(View.GONE);
					}

					break;
				case R.id.comment_loadmore:
					if (!isConnected) { // 网络连接失败
						commentLoadMoreTextView.setText(getResources().getString(
								R.string.check_network));
						break;
					}
					// Once everything is loaded, the footer click does nothing.
					if (!commentAll) {
						handler_comment.sendEmptyMessage(0);
					}
					break;
			}
		}
	};
	private Handler handler_comment = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:// 评论开始加载的地方
					// Code 0 loads the next page of comments on a new thread; the response is
					// handled by commentThread.
					new Thread(new commentThread()).start();
					break;
				case 1:
					expressEditText.setText(""); // 清空输入框
					String uid = AccountManager.Instace(mContext).userId;
					String username = AccountManager.Instace(mContext).userName;

					ClientSession.Instace().asynGetResponse(
							new ExpressionRequest(uid, String.valueOf(voaTemp.voaid),
									expressWord, username),
							new IResponseReceiver() {

								@Override
								public void onResponse(BaseHttpResponse response,
													   BaseHttpRequest request, int rspCookie) {
									handler_comment.sendEmptyMessage(4);
								}
							});
					break;
				case 3:
					commentLoadMoreTextView.setText(getResources().getString(
							R.string.study_load_more));
					commentAll = false;
					handler_comment.sendEmptyMessage(0);
					break;
				case 4:
					// Code 4 reloads from scratch: page one, an empty list, and through code 3 the
					// load-more state is reset before loading.
					curCommentPage = 1;
					comments.clear();
					commentExist = false;
					handler_comment.sendEmptyMessage(3);
					break;
				case 5:
					commentAdapter.notifyDataSetChanged();
					break;
				case 6:
					// The footer text tells whether all comments are loaded or none exist, and in
					// both cases further loads stop.
					if (commentExist) {
						commentLoadMoreTextView.setText(getResources().getString(
								R.string.study_all_loaded));
						commentAll = true;
					} else if (comments == null) {
						commentLoadMoreTextView.setText(getResources().getString(
								R.string.check_network));
					} else {
						commentLoadMoreTextView.setText(getResources().getString(
								R.string.study_no_comment));
						commentAll = true;
					}
					break;
				case 7:
					CustomToast.showToast(mContext, "可能由于网络原因，语音未能上传，请重新发布一次");
					break;
				case 8:
					comment.findViewById(R.id.voice_view).setVisibility(View.VISIBLE);
					break;
				case 9:
					comment.findViewById(R.id.voice_view).setVisibility(View.GONE);
					break;
				case 10:
					voiceListenButton.setVisibility(View.VISIBLE);
					break;
				case 11:
					ExeProtocol.exe(
							new DeleteCommentRequest(msg.obj.toString()),
							new ProtocolResponse() {

								@Override
								public void finish(BaseHttpResponse bhr) {
									DeleteCommentResponse del = (DeleteCommentResponse) bhr;
									// Result "1" means deleted. The list the item came from is
									// reloaded: comments on page 3, the read ranking otherwise.
									if (del.result.equals("1")) {
										handler_comment.sendEmptyMessage(12);
										if (currentPage == 3) {
											handler_comment.sendEmptyMessage(4);
										} else {
											setReadData();
										}
									} else {
										handler_comment.sendEmptyMessage(13);
									}
								}

								@Override
								public void error() {
									handler_comment.sendEmptyMessage(13);
								}
							});
					break;
				case 12:
					CustomToast.showToast(mContext, R.string.comment_del_success);
					break;
				case 13:
					CustomToast.showToast(mContext, R.string.comment_del_fail);
					break;
			}
		}
	};
	private View.OnTouchListener voice_otl = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press-to-talk: pressing pauses the main player and starts a comment recording that
			// reports its level to voiceValue.
			if (v.getId() == R.id.voice_express) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (vv.isPlaying()) {
						TempDataManager.getInstance().playing = false;
						vv.pause();
					}
					amps[1] = getResources().getDrawable(R.drawable.amp1);
					amps[2] = getResources().getDrawable(R.drawable.amp2);
					amps[3] = getResources().getDrawable(R.drawable.amp3);
					amps[4] = getResources().getDrawable(R.drawable.amp4);
					amps[5] = getResources().getDrawable(R.drawable.amp5);
					amps[6] = getResources().getDrawable(R.drawable.amp6);
					amps[7] = getResources().getDrawable(R.drawable.amp7);
					// The voice view appears only if the button is still held 500 ms later,
					// because release removes the pending message 8.
					handler_comment.sendEmptyMessageDelayed(8, 500);
					rManager = RecordManager.Instance();
					rManager.initRecordManager(voiceValue);
					rManager.startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Releasing (or a cancelled gesture) stops recording, shows the listen button
					// and resumes the main player if it is paused.
					handler_comment.removeMessages(8);
					handler_comment.sendEmptyMessage(9);
					handler_comment.sendEmptyMessage(10);
					rManager.stopRecordComment();
					if (!vv.isPlaying()) {
						TempDataManager.getInstance().playing = true;
						vv.start();
					}
				}
			} else {
				// Any other view stops the recording the same way as a release.
				handler_comment.removeMessages(8);
				handler_comment.sendEmptyMessage(9);
				handler_comment.sendEmptyMessage(10);
				rManager.stopRecordComment();
			}
			// Returning true consumes every event, so the button never gets a normal click.
			return true;
		}
	};

	/********************************************************************************************/

	public class UploadVoice extends Thread {

		String type = null;
		File file = null;

		public UploadVoice(String s) {
			type = s;
			// Runs on the thread that creates the object, so the wait dialog request is posted
			// before the upload thread starts.
			handler.sendEmptyMessage(8);
		}

		@Override
		public void run() {
			super.run();

			StringBuffer sb = new StringBuffer(
					"http://upload.example/appApi/UnicomApi?");
			sb.append("protocol=60003&platform=android&appName=music&format=json");
			sb.append("&userid=").append(
					AccountManager.Instace(mContext).userId);
			sb.append("&voaid=").append(voaTemp.voaid);
			Map<String, String> textParams = new HashMap<String, String>();
			Map<String, File> fileparams = new HashMap<String, File>();
			// "comment" uploads the voice comment file with type 1; any other value uploads the
			// read-along recording with type 2. Both go in the "file1" field.
			if (type.equals("comment")) {
				file = new File(Constant.voiceCommentAddr);
				fileparams.put("file1", file);
				sb.append("&shuoshuotype=").append(1);

			} else {
				file = new File(Constant.recordAddr);
				fileparams.put("file1", file);
				sb.append("&shuoshuotype=").append(2);
			}

			// Nothing is sent if the file is missing, and the wait dialog closes.
			if (file != null && file.exists()) {

				// 发布
				try {
					isUpload = true;
					UploadFile.post(sb.toString(), textParams, fileparams,
							new OperateCallBack() {

								@Override
								public void success(String string) {
									// Both outcomes close the wait dialog. A successful comment
									// upload reloads the comment list, and a failure shows the
									// retry toast.
									handler.sendEmptyMessage(9);
									if (type.equals("comment")) {
										handler_comment.sendEmptyMessage(4);
									} else {
										CustomToast.showToast(mContext, "发送成功");
									}
								}

								@Override
								public void fail(String string) {
									handler.sendEmptyMessage(9);
									handler_comment.sendEmptyMessage(7);
								}
							});
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(9);
					handler_comment.sendEmptyMessage(7);
				} finally {
					// isUpload is cleared whether the post call returns or throws.
					isUpload = false;
				}
			} else {
				handler.sendEmptyMessage(9);
			}

		}
	}

	// 跳转到回复界面
	private OnItemClickListener oic = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
								long id) {
			// Lists need a login. Own items get a delete option; others get reply (comments) or
			// profile (reads), and option 1 opens the author's profile.
			boolean isMine = false;
			final boolean islogin = AccountManager.Instace(mContext).checkUserLogin();
			if (islogin) {
				// currentPage decides which list the position refers to: comments on page 3, reads
				// otherwise.
				if (currentPage == 3) {
					isMine = AccountManager.Instace(mContext).userId.equals(comments
							.get(position).userid);
				} else {
					isMine = AccountManager.Instace(mContext).userId.equals(reads.get(
							position).userid);
				}
				final boolean mine = isMine;
				if (isMine) {
					contextMenu.setText(mContext.getResources()
							.getStringArray(R.array.context_menu_comment_me));
				} else {
					if (currentPage == 3) {
						contextMenu.setText(mContext.getResources()
								.getStringArray(R.array.context_menu_comment));
					} else if (currentPage == 2) {
						contextMenu.setText(mContext.getResources()
								.getStringArray(R.array.context_menu_repeat));
					}
				}

				contextMenu.setCallback(new ResultIntCallBack() {

					@Override
					public void setResult(int result) {
						switch (result) {
							case 0:
								if (mine) {
									if (currentPage == 3) {

										delAlertDialog(comments.get(position).id);

									} else {
										delAlertDialog(reads.get(position).id);

									}
								} else {
									// A reply goes through the "toreply" broadcast, which rpl
									// turns into a prefilled text field.
									if (currentPage == 3) {
										Intent intent = new Intent("toreply");
										intent.putExtra("username",
												comments.get(position).username);
										mContext.sendBroadcast(intent);
									} else {
										if (currentPage == 2) {
											Intent intent = new Intent();
											SocialDataManager.Instance().userid = reads.get(position).userid;
											intent.setClass(mContext,
													PersonalHome.class);
											mContext.startActivity(intent);
										}

									}

								}
								break;
							case 1:
								// Option 1 takes the user from the list the menu was opened from.
								if (islogin) {
									Intent intent = new Intent();
									SocialDataManager.Instance().userid = (currentPage == 3 ? comments
											: reads).get(position).userid;
									intent.setClass(mContext,
											PersonalHome.class);
									mContext.startActivity(intent);
								}
								break;
							default:
								break;
						}
					}
				});
				contextMenu.show();
			} else {
				Intent intent = new Intent(mContext, Login.class);
				startActivity(intent);
			}
		}
	};

	private OnPlayStateChangedListener opscl = new OnPlayStateChangedListener() {
		// Callbacks from mPlayer. On completion the main player resumes if paused, and the
		// recording time display stops and resets to "00:00".
		@Override
		public void playFaild() {
			CustomToast.showToast(mContext, R.string.read_play_fail);
		}

		@Override
		public void playCompletion() {
			Log.e("study", "competion");
			if (!vv.isPlaying()) {
				vv.start();
				TempDataManager.getInstance().playing = true;
			}
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			handler_read.removeMessages(3);
			handler_read.sendEmptyMessage(5);
		}
	};

	private BroadcastReceiver rpl = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// From voice mode: switch to text, focus the field, show the keyboard and prefill the
			// reply prefix, the user name and a colon, with the cursor at the end. From text mode:
			// switch to voice and hide the keyboard.
			if (commentMode == 1) {
				switchToText();
				expressEditText.findFocus();
				expressEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(expressEditText, 0);
				expressEditText.setText(getResources()
						.getString(R.string.reply)
						+ intent.getExtras().getString("username")
						+ ":");
				expressEditText.setSelection(expressEditText.length());

			} else if (commentMode == 0) {
				switchToVoice();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	};

	/*************************************************************************************************/
	private class commentThread implements Runnable {
		@Override
		public void run() {
			ClientSession.Instace().asynGetResponse(
					new CommentRequest(String.valueOf(voaTemp.voaid),
							String.valueOf(curCommentPage)),
					new IResponseReceiver() {

						@Override
						public void onResponse(BaseHttpResponse response,
											   BaseHttpRequest request, int rspCookie) {
							CommentResponse commentResponse = (CommentResponse) response;
							// "511" appends the page to comments. When firstPage differs from
							// nextPage, more pages exist and curCommentPage moves on; for example,
							// page 1 with nextPage 2 leaves 2 for the next load. Otherwise, or
							// with no comments or another code, message 6 marks the end.
							if (commentResponse.resultCode.equals("511")) {
								comments.addAll(commentResponse.Comments);

								if (comments.size() != 0) {
									commentExist = true;
									// 获取当前评论页
									if (!commentResponse.firstPage
											.equals(commentResponse.nextPage)) {
										curCommentPage++;
										handler_comment.sendEmptyMessage(5);
									} else {
										handler_comment.sendEmptyMessage(5);
										handler_comment.sendEmptyMessage(6);
									}
								} else {
									handler_comment.sendEmptyMessage(6);
								}
							} else {
								handler_comment.sendEmptyMessage(6);
							}
						}
					});
		}
	}

}
