/*
 * Shows a list of Voa songs as rows with cover, title, singer, publish line, play stats and a
 * collapsible action panel for favourite, download, ringtone, share and chat. getView reads or
 * creates each song's LocalInfo record, draws the row from it, and wires click listeners that
 * change that record, start downloads or open dialogs. Most listeners report back through the
 * handler field, whose message codes refresh the list, show toasts, sync favourites with the
 * server and poll download progress. Downloads are registered in DownloadManager's shared
 * fileList; the handler polls those entries every 1500 ms and, on finish, marks the song local and
 * can set it as the wake-up bell.
 */
package com.zaldenix.music.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.Login;
import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.setting.SettingConfig;
import com.zaldenix.core.thread.GitHubImageLoader;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.core.util.NetWorkState;
import com.zaldenix.core.widget.RoundProgressBar;
import com.zaldenix.core.widget.dialog.CustomToast;
import com.zaldenix.music.R;
import com.zaldenix.music.manager.DownloadManager;
import com.zaldenix.music.manager.DownloadNumManger;
import com.zaldenix.music.protocol.ReduceCoinRequest;
import com.zaldenix.music.protocol.ReduceCoinResponse;
import com.zaldenix.music.protocol.news.FavorUpdateRequest;
import com.zaldenix.music.sqlite.mode.DownloadFile;
import com.zaldenix.music.sqlite.mode.LocalInfo;
import com.zaldenix.music.sqlite.mode.Voa;
import com.zaldenix.music.sqlite.op.LocalInfoOp;
import com.zaldenix.music.thread.DownloadTask;
import com.zaldenix.music.thread.GetDetail;
import com.zaldenix.music.util.CallPlatform;
import com.zaldenix.music.util.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NewsListAdapter extends BaseAdapter {
	private Context mContext;
	private LocalInfoOp lOp;
	/**
	 * When true, every row shows its check box; each Voa's own isDelete flag picks the checked or
	 * empty image.
	 */
	public boolean isDelete = false;
	/**
	 * Selects the stats line in getView: 0 shows the server read count, 1 shows the local play
	 * count and study time.
	 */
	private int type = 0;

	// The search adds its results from its network thread: the list changes on the main thread,
	// where the ListView reads it.
	public void addList(final List<Voa> voasTemps) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mList.addAll(voasTemps);
				notifyDataSetChanged();
			}
		});
	}

	public void clearList() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Backing list for every index the adapter serves; the two-argument constructor replaces it
	 * with the caller's list.
	 */
	private ArrayList<Voa> mList = new ArrayList<Voa>();
	/**
	 * Index of the single row whose action panel is open; -1 closes them all. Starting at 0 opens
	 * the first row's panel on first display.
	 */
	public int clickPosition = 0;
	/**
	 * Maps a voaid, as a string, to the progress bar of the row that last bound that song while it
	 * was downloading; messages 3 and 4 look bars up here.
	 */
	private HashMap<String, RoundProgressBar> progresses = new HashMap<String, RoundProgressBar>();

	/**
	 * Keeps the caller's list object itself, so changes the caller makes to it appear after the
	 * next notifyDataSetChanged. Also initialises ShareSDK, which the other constructor does not.
	 */
	public NewsListAdapter(Context context, ArrayList<Voa> list) {
		this.mContext = context;
		lOp = new LocalInfoOp(mContext);
		mList = list;
		ShareSDK.initSDK(mContext);
	}

	/**
	 * Leaves mList as the empty list from its initialiser, to be filled through addList.
	 */
	public NewsListAdapter(Context context) {
		this.mContext = context;
		lOp = new LocalInfoOp(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Voa getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Voa curVoa = mList.get(position);

		// A song seen for the first time gets a stored record here, so later favourite and
		// download updates have a record to change; for this binding a fresh LocalInfo built from
		// the voaid is used.
		LocalInfo temp = lOp.findDataById(curVoa.voaid);

		if (temp == null) {
			lOp.saveData(curVoa.voaid);
			temp = new LocalInfo(curVoa.voaid);
		}
		final LocalInfo curLocal = temp;

		final int curPosition = position;
		final ViewHolder holder;
		// Rows are recycled: views are looked up once and cached in the ViewHolder tag. The code
		// below resets each view because a recycled row still shows the previous song's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_newslist, null);

			holder.artical = (ImageView) convertView
					.findViewById(R.id.artical_image);
			holder.del = (ImageView) convertView.findViewById(R.id.isDelete);
			holder.title = (TextView) convertView
					.findViewById(R.id.artical_title);
			holder.singer = (TextView) convertView
					.findViewById(R.id.artical_singer);
			holder.times = (TextView) convertView
					.findViewById(R.id.artical_playtime);
			holder.publish = (TextView) convertView
					.findViewById(R.id.artical_time);
			holder.functionButton = convertView
					.findViewById(R.id.button_function);
			holder.functionView = convertView
					.findViewById(R.id.newslist_function);
			holder.functionImage = (ImageView) convertView
					.findViewById(R.id.image_function);
			holder.favor = (TextView) convertView.findViewById(R.id.favor);
			holder.download = (TextView) convertView.findViewById(R.id.download);
			holder.ring = (TextView) convertView.findViewById(R.id.ring);
			holder.share = (TextView) convertView.findViewById(R.id.share);
			holder.talk = (TextView) convertView.findViewById(R.id.talk);
			holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
			holder.downed = (ImageView) convertView.findViewById(R.id.image_downed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isDelete) {
			holder.del.setVisibility(View.VISIBLE);
		} else {
			holder.del.setVisibility(View.GONE);
		}
		if (curVoa.isDelete) {
			holder.del.setImageResource(R.drawable.check_box_checked);
		} else {
			holder.del.setImageResource(R.drawable.check_box);
		}

		GitHubImageLoader.Instace(mContext).setPic(
				curVoa.pic, holder.artical,
				R.drawable.nearby_no_icon);
		holder.title.setText(curVoa.title);
		holder.singer.setText(curVoa.singer);
		// Only text with exactly one space is cut: "A B" shows "A". Text with no space or with
		// several spaces is shown whole after the publish-time label.
		String[] temps = curVoa.createtime.split(" ");
		if(temps.length != 2) {
			holder.publish.setText(mContext.getString(R.string.newslist_publish_time) + curVoa.createtime);
		} else {
			holder.publish.setText(mContext.getString(R.string.newslist_publish_time) + temps[0]);
		}
		// A search hit replaces the publish line with the matched title and text fragments placed
		// between three label strings.
		if(curVoa.textFind != null && curVoa.textFind.length() != 0){
			holder.publish.setText(mContext.getString(R.string.nladapter_info1)
					+ curVoa.titleFind
					+ mContext.getString(R.string.nladapter_info2)						
					+ curVoa.textFind
					+ mContext.getString(R.string.nladapter_info3));							
		}
		if (type == 0) {
			holder.times.setText(curVoa.readCount
					+ mContext.getString(R.string.newslist_readtimes));
		} else if (type == 1) {

			StringBuffer sb = new StringBuffer("");
			sb.append(mContext.getString(R.string.newslist_me_readtimes));
			sb.append(curLocal.times);
			sb.append(" ").append(mContext.getString(R.string.newslist_me_period));
			sb.append(exeStudyTime(curLocal.duration));
			holder.times.setText(sb.toString());
		}



		// Toggling goes through clickPosition and a full refresh: tapping the open row sets -1,
		// tapping any other sets its position, and getView then opens only the matching row.
		holder.functionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.functionView.isShown()) {
					clickPosition = -1;
				} else {
					clickPosition = curPosition;
				}
				handler.sendEmptyMessage(0);
			}
		});

		if (curPosition != clickPosition) {
			holder.functionView.setVisibility(View.GONE);
			holder.functionImage
					.setBackgroundResource(R.drawable.newslist_func);
		} else {
			holder.functionView.setVisibility(View.VISIBLE);
			holder.functionImage
					.setBackgroundResource(R.drawable.newslist_func_show);
		}

		// Only "0" and "1" choose an icon; any other value keeps the recycled row's icon.
		if (curLocal.favourite.equals("0")) {
			setTextDrawable(R.drawable.newslist_favor, holder.favor);
		} else if (curLocal.favourite.equals("1")) {
			setTextDrawable(R.drawable.newslist_isfavor, holder.favor);
		}

		// "0" means not downloaded and "1" stored locally. Anything else (checkNetWork writes 2)
		// means in progress, which shows the progress ring instead of the done mark.
		if (curLocal.download.equals("0")) {
			setTextDrawable(R.drawable.newslist_download, holder.download);
			holder.downed.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else if(curLocal.download.equals("1")){
			setTextDrawable(R.drawable.newslist_islocal, holder.download);
			holder.downed.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		}else {
			setTextDrawable(R.drawable.newslist_islocal, holder.download);
			holder.downed.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// Finds the running DownloadFile for this song, binds this row's bar to it in
			// progresses and starts a message-3 polling round at once.
			int size = DownloadManager.Instance().fileList.size();
			for (int postion = 0; postion < size; postion++){
				DownloadFile file = DownloadManager.Instance().fileList.get(postion);
				if (file.id == curVoa.voaid) {
					progresses.put(String.valueOf(file.id), holder.progressBar);
					Message message = new Message();
					message.what = 3;
					message.obj = file;
					handler.sendMessage(message);
					break;
				}
			}
		}

		// The ring icon is lit only for the song whose voaid was saved as "bellvoaid" by the
		// wake-up dialog or by a finished bell download.
		if (String.valueOf(curVoa.voaid).equals(
				ConfigManager.Instance().loadString("bellvoaid"))) {
			setTextDrawable(R.drawable.newslist_isring, holder.ring);
		} else {
			setTextDrawable(R.drawable.newslist_ring, holder.ring);
		}

		holder.download.setOnClickListener(new View.OnClickListener() {
			// Kept across clicks on this listener; when no user info is loaded it keeps its last
			// value, which is 0 at first.
			private int icoin;

			@Override
			public void onClick(View v) {
				Log.e("download", "" + curVoa.voaid);
				if (AccountManager.Instace(mContext).userInfo != null) {
					icoin = Integer
							.parseInt(AccountManager.Instace(mContext).userInfo.icoins);
				}
				// A downloaded song only gets a notice. A song in progress (neither "0" nor "1")
				// matches no branch, so a second tap cannot start a second download.
				if (curLocal.download.equals("1")) {
					handler.obtainMessage(7, R.string.newslist_islocal)
							.sendToTarget();
				} else if(curLocal.download.equals("0")){
					if (!AccountManager.Instace(mContext).checkUserLogin()) {
						CustomToast.showToast(mContext, "请先登录！");
					} else {
						// VIP users (isvip 1) always download; non-VIP users need at least 20
						// coins. With 25 coins the first test passes; with 15 the second test
						// shows the shortage toast instead.
						if (ConfigManager.Instance().loadInt("isvip") == 1
								|| (ConfigManager.Instance().loadInt("isvip") == 0 && icoin >= 20)) {
							checkNetWork(curVoa, false);
						}
						if (ConfigManager.Instance().loadInt("isvip") == 0 && icoin < 20) {
							CustomToast.showToast(
									mContext,
									"您的积分不足,分享歌曲或充值vip即可无限下载");
						}
					}

				}
				handler.sendEmptyMessage(0);
			}
		});

		holder.favor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 carries the song and arg2 the server action: 0 adds the favourite, 1
				// removes it. The local record flips first, so the icon changes before the server
				// answers.
				Message message = new Message();
				message.what = 6;
				message.arg1 = curVoa.voaid;
				if (curLocal.favourite.equals("0")) {
					lOp.updataByFavor(curVoa.voaid, 1);
					message.arg2 = 0;
					handler.sendMessage(message);
					handler.obtainMessage(7, R.string.newslist_isfavor)
							.sendToTarget();
				} else {
					lOp.updataByFavor(curVoa.voaid, 0);
					message.arg2 = 1;
					handler.sendMessage(message);
					handler.obtainMessage(7, R.string.newslist_nofavor)
							.sendToTarget();
				}
				handler.sendEmptyMessage(0);
			}
		});


		holder.talk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users open the chat URI through the system. If no installed app
				// handles it, ActivityNotFoundException is caught and a toast is shown. Users who
				// are not logged in are sent to Login.
				if (AccountManager.Instace(mContext).checkUserLogin()) {
					String QQSupport = "12345678";//要加入的QQ群号码
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="+QQSupport+"&version=1";
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));// 加群
					} catch (android.content.ActivityNotFoundException e) {
						Toast.makeText(mContext, "您的设备尚未安装QQ客户端", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(mContext, Login.class);
					mContext.startActivity(intent);

				}

			}
		});


		holder.ring.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWakeUpDialog(curVoa);

			}
		});

		// Each tap builds a new ShareDialog. Picking a platform hands its item map, the song and
		// the context to CallPlatform, then closes the dialog.
		holder.share.setOnClickListener(new View.OnClickListener() {

			private ShareDialog shareDialog;

			@Override
			public void onClick(View v) {
				displayDialog();
			}
			private void displayDialog() {
				shareDialog = new ShareDialog(mContext);
				shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
					}
				});
				shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, int position, long id) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> item = (HashMap<String, Object>) adapterView
								.getItemAtPosition(position);
						new CallPlatform(item,curVoa,mContext);
						shareDialog.dismiss();
					}
				});


			}


		});
		return convertView;
	}

	/**
	 * Holds a row's views so getView avoids repeated findViewById calls on recycled rows.
	 */
	public class ViewHolder {
		private ImageView artical;
		private ImageView del;
		private TextView title;
		private TextView singer;
		private TextView times;
		private TextView publish;
		private View functionButton;
		private View functionView;
		private TextView favor;
		private TextView download;
		private TextView ring;
		private TextView share;
		private TextView talk;
		private RoundProgressBar progressBar;
		private ImageView downed;
		private ImageView functionImage;

	}

	/**
	 * Sets the drawable as the TextView's top compound drawable at its own size and clears the
	 * other three sides.
	 */
	private void setTextDrawable(int drawable, TextView text) {
		Drawable img = mContext.getResources().getDrawable(drawable);
		text.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);

	}

	/**
	 * Adds a "start" entry for the song to the shared fileList, where both message-3 polling and
	 * getView's progress lookup find it. waitBell makes message 4 set the file as the bell once
	 * the download is done.
	 */
	private void initDownload(int voaid, boolean waitBell) {
		DownloadFile downloadFile = new DownloadFile();
		downloadFile.id = voaid;
		downloadFile.downloadState = "start";
		downloadFile.waitBell = waitBell;
		DownloadManager.Instance().fileList.add(downloadFile);
	}

	private void checkNetWork(Voa voa, boolean waitBell) {
		// APN type 0 is treated as no network: only a toast is shown and nothing is registered.
		final int apnType = NetWorkState.getAPNType();
		if (apnType == 0) {
			handler.obtainMessage(7, R.string.check_network).sendToTarget();
		} else {
			// The order is: count the download, mark the record in progress, register the entry,
			// then start fetching. That way a refresh during the download shows the ring and finds
			// the entry.
			DownloadNumManger.instance().addDownload();
			lOp.updataByDown(voa.voaid, 2);
			initDownload(voa.voaid, waitBell);
			download(voa.sound, voa.song, voa.voaid);
			// Coins are charged only after the counter passes 5, and only for non-VIP users. The
			// server's 200 and 201 results each pick a toast through reduceHandler; other results
			// and errors show nothing.
			if (DownloadNumManger.downloadNum > 5 && ConfigManager.Instance().loadInt("isvip") == 0) {
				ReduceCoinRequest request = new ReduceCoinRequest(
						AccountManager.Instace(mContext).userId, Constant.APPID,
						"" + voa.voaid, "");
				ExeProtocol.exe(request, new ProtocolResponse() {
					@Override
					public void finish(BaseHttpResponse bhr) {
						ReduceCoinResponse reduceCoinResponse = (ReduceCoinResponse)bhr;
						if (reduceCoinResponse.result == 200) {
							reduceHandler.sendEmptyMessage(0);
						} else if (reduceCoinResponse.result == 201) {
							reduceHandler.sendEmptyMessage(1);
						}
					}
					@Override
					public void error() {}
				});

			}
		}

	}

	/**
	 * 文件下载
	 */
	private void download(String sound,String song,int voaid) {

		// nextInt(10000) gives 0 to 9999, of which 1429 values are multiples of 7. So about one
		// download in seven uses vipurl even when the high-speed setting is off.
		Random random = new Random();
		int num = random.nextInt(10000);
		boolean isHighSpeed = false;
		if(num % 7 == 0){
			isHighSpeed = true;
		}
		String localurl = null;
		if ((!isHighSpeed) && (!SettingConfig.Instance().isHighSpeed())) {
			localurl = Constant.songurl;
		} else {
			localurl = Constant.vipurl;
		}

		// Checked case by case, this condition is true exactly when the high-speed setting is on,
		// whatever the random draw. The "download" config value then picks which of two notices
		// appears.
		if (((!isHighSpeed) || SettingConfig.Instance().isHighSpeed())
				&& (isHighSpeed || SettingConfig.Instance().isHighSpeed())) {
			if (ConfigManager.Instance().loadInt("download") == 0) {
				handler.obtainMessage(7, R.string.newslist_downloading1)
						.sendToTarget();
			} else {
				handler.obtainMessage(7, R.string.newslist_downloading2)
						.sendToTarget();
			}
		}
		String songUrl = localurl + song;
		String soundUrl = null;
		// Songs with voaid above 1000 take their sound from the chosen base URL; all others use
		// Constant.soundurl.
		if (voaid > 1000) {
			soundUrl = localurl + sound;
		} else {
			soundUrl = Constant.soundurl + sound;
		}
		// The background path always uses Constant.songurl, never vipurl. For example, voaid 42
		// gives songurl + "42B.mp3".
		String backgroundPath = Constant.songurl + voaid + "B" + ".mp3";
		Log.e("backgroundPath","" + backgroundPath);

		DownloadTask task = new DownloadTask(soundUrl, songUrl, backgroundPath,String.valueOf(voaid));
		task.start();
	}



	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter. The coin-request callback posts here so its toasts are shown there.
	 */
	Handler reduceHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "本次下载扣除20积分", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mContext, "您已下载过该收歌曲,本次下载不扣积分", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};


	/**
	 * Confirms setting the song as the wake-up bell. If the file at videoAddr + voaid + append
	 * exists, it is stored as the bell at once. Otherwise a second dialog offers to download it
	 * with waitBell true, so message 4 sets the bell after the download finishes.
	 */
	private void showWakeUpDialog(final Voa voa) {
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mContext.getResources().getString(R.string.alert_title))
				.setMessage(R.string.setting_wakeup_set)
				.setPositiveButton(mContext.getResources().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						String path = Constant.videoAddr + voa.voaid + Constant.append;
						File file = new File(path);

						if (file.exists()) {
							ConfigManager.Instance().putString("belladdress", path);
							ConfigManager.Instance().putString("bellvoaid", String.valueOf(voa.voaid));
							handler.obtainMessage(7, R.string.setting_wakeup_bellok)
									.sendToTarget();
							handler.sendEmptyMessage(0);
						} else {
							AlertDialog alert = new AlertDialog.Builder(mContext)
									.setTitle(R.string.alert_title)
									.setMessage(mContext.getResources().getString(R.string.setting_wakeup_bellfail))
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setPositiveButton(mContext.getResources().getString(R.string.alert_btn_download), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											checkNetWork(voa, true);
											handler.sendEmptyMessage(0);
										}
									})
									.setNeutralButton(mContext.getResources().getString(R.string.alert_btn_cancel), null)
									.create();
							alert.show();
						}
					}
				})
				.setNeutralButton(mContext.getResources().getString(R.string.alert_btn_cancel), null)
				.create();
		dialog.show();
	}

	/**
	 * Message codes: 0 refreshes the list, 3 polls a download, 4 finishes one, 6 syncs a
	 * favourite, 7 shows a toast from a string resource id in obj, 8 shows a toast from a String
	 * in obj, and 10 starts GetDetail for the voaid in arg1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;

			// Each unfinished stage gives the ring its own color and reposts this message after
			// 1500 ms. A zero file or downloaded size draws an empty ring with max 1 and progress
			// 0. The "finish" state hands over to message 4 and ends the polling.
			case 3: {
				DownloadFile file = (DownloadFile) msg.obj;
				Message message = new Message();
				if (file.downloadState.equals("start")) {
					RoundProgressBar tempBar = progresses.get(String.valueOf(file.id));
					tempBar.setCricleProgressColor(0xff87c973);
					if (file.fileSize == 0 || file.downloadSize == 0) {
						tempBar.setMax(1);
						tempBar.setProgress(0);
					}else {
						tempBar.setMax(file.fileSize);
						tempBar.setProgress(file.downloadSize);
					}
					message.what = 3;
					message.obj = file;
					handler.sendMessageDelayed(message, 1500);
				}else if (file.downloadState.equals("oneOfThree_finish")) {
					RoundProgressBar tempBar = progresses.get(String.valueOf(file.id));
					tempBar.setCricleProgressColor(0xff7ea4e2);
					if (file.fileSize == 0 || file.downloadSize == 0) {
						tempBar.setMax(1);
						tempBar.setProgress(0);
					}else {
						tempBar.setMax(file.fileSize);
						tempBar.setProgress(file.downloadSize);
					}
					message.what = 3;
					message.obj = file;
					handler.sendMessageDelayed(message, 1500);
				}else if (file.downloadState.equals("twoOfThree_finish")) {
					RoundProgressBar tempBar = progresses.get(String.valueOf(file.id));
					tempBar.setCricleProgressColor(0xffff7f00);
					if (file.fileSize == 0 || file.downloadSize == 0) {
						tempBar.setMax(1);
						tempBar.setProgress(0);
					}else {
						tempBar.setMax(file.fileSize);
						tempBar.setProgress(file.downloadSize);
					}
					message.what = 3;
					message.obj = file;
					handler.sendMessageDelayed(message, 1500);
				}else if (file.downloadState.equals("finish")) {
					message.what = 4;
					message.obj = file;
					handler.sendMessage(message);
				}
				break;
			}

			// Marks the song local (1) and applies any pending bell request. It then drops the
			// entry from fileList, refreshes the list and asks message 10 to fetch details for the
			// song.
			case 4:
				DownloadFile file = (DownloadFile) msg.obj;
				RoundProgressBar progressBar = progresses.get(String.valueOf(file.id));
				progressBar.setVisibility(View.GONE);
				lOp.updataByDown(file.id, 1);
				if (file.waitBell) {
					String path = Constant.videoAddr + file.id + Constant.append;
					ConfigManager.Instance().putString("belladdress", path);
					ConfigManager.Instance().putString("bellvoaid", String.valueOf(file.id));
					file.waitBell = false;
					handler.obtainMessage(7, R.string.setting_wakeup_bellok).sendToTarget();
				}
				DownloadManager.Instance().fileList.remove(file);
				handler.sendEmptyMessage(0);

				handler.obtainMessage(10,file.id,0).sendToTarget();
				break;

			case 6: {
				// Mode 0 builds the add request; any other mode adds "del". A successful reply
				// marks the record as synchronised, and an error leaves it unchanged.
				final int mode = msg.arg2;
				final int voaid = msg.arg1;
				FavorUpdateRequest request;
				if (mode == 0) {
					request = new FavorUpdateRequest(
							AccountManager.Instace(mContext).userId,
							String.valueOf(voaid));
				} else {
					request = new FavorUpdateRequest(
							AccountManager.Instace(mContext).userId,
							String.valueOf(voaid), "del");
				}
				ExeProtocol.exe(request, new ProtocolResponse() {
					@Override
					public void finish(BaseHttpResponse bhr) {
						lOp.updataBySynchro(voaid);
					}

					@Override
					public void error() {

					}
				});
			}
			break;

			case 7:
				// obj holds a boxed resource id, read back through its string form.
				CustomToast.showToast(mContext, Integer.parseInt(msg.obj.toString()));
				break;
			case 8:
				CustomToast.showToast(mContext, (String)msg.obj);
				break;
			case 10:
				GetDetail detail = new GetDetail(msg.arg1);
				detail.start();
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * Splits a count into hours, minutes and a remainder below 60, and shows only the two largest
	 * units. For example, 3725 gives 1 hour 2 minutes, 125 gives 2 minutes 5, and 45 gives just 45
	 * with the me_minus label.
	 */
	private String exeStudyTime(int time) {
		StringBuffer sb = new StringBuffer("");

		int minus = time % 60;
		int minute = (time / 60) % 60;
		int hour = (time / 60) / 60;

		if (hour > 0) {
			sb.append(hour).append(mContext.getString(R.string.me_hour));
			sb.append(minute).append(mContext.getString(R.string.me_minute));
		} else if (minute > 0) {
			sb.append(minute).append(mContext.getString(R.string.me_minute));
			sb.append(minus).append(mContext.getString(R.string.me_minus));
		} else {
			sb.append(minus).append(mContext.getString(R.string.me_minus));
		}

		return sb.toString();
	}
}
