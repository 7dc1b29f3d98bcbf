/*
 * Shows one of three locally stored article lists, chosen by the localType extra: 0 for the rows
 * from findDataByDownMul, 1 for favorites, 2 for read items. onResume reloads the list from
 * LocalInfoOp on every return, rebuilds the adapter and resets delete mode. The edit button
 * toggles a delete mode. In it, item taps flag entries, and the next press clears the matching
 * database flag and removes those entries. UI work goes through a Handler keyed by message codes.
 * Code 5 syncs favorites with the server, uploads unsynced rows through code 6 and reloads through
 * code 0.
 */
package com.zaldenix.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.BasisActivity;
import com.zaldenix.core.activity.CrashApplication;
import com.zaldenix.core.activity.Login;
import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.manager.BackgroundManager;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.core.widget.dialog.CustomDialog;
import com.zaldenix.core.widget.dialog.CustomToast;
import com.zaldenix.core.widget.dialog.WaittingDialog;
import com.zaldenix.music.R;
import com.zaldenix.music.adapter.NewsListAdapter;
import com.zaldenix.music.manager.DownloadNumManger;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.protocol.news.FavorSynRequest;
import com.zaldenix.music.protocol.news.FavorSynResponse;
import com.zaldenix.music.protocol.news.FavorUpdateRequest;
import com.zaldenix.music.sqlite.mode.LocalInfo;
import com.zaldenix.music.sqlite.mode.Voa;
import com.zaldenix.music.sqlite.op.LocalInfoOp;
import com.zaldenix.music.util.ClearBuffer;
import com.zaldenix.music.util.StudyRecordUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * newslist of local
 *
 */
public class LocalNews extends BasisActivity implements AdapterView.OnItemClickListener 
{

	/** textView */
	private TextView title;
	
	/** button */
	private Button back,button_edit,synchronism;
	
	/** listView */
	private ListView newsList;
	
	/** other */
	private Context mContext;
    private LocalInfoOp lOp;
	/**
	 * Selects the list. Values other than 0, 1 and 2 match no branch in onResume or startActivity.
	 */
	private int localType;
	/**
	 * Backing list for the adapter. Each item's isDelete flag holds the delete-mode selection.
	 */
	private ArrayList<Voa> voaList = new ArrayList<Voa>();
	private Voa voa;
	private NewsListAdapter nla;
	/**
	 * True while delete mode is on. Item taps then toggle selection instead of opening Study.
	 */
	private boolean isDelStart = false;
	private CustomDialog wettingDialog;
	
	/** handler */
	private Handler handler = new Handler()
	{
		// The handler is built while the activity is constructed on the UI thread, so every case
		// runs there, even when a protocol callback posts the message.
		public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		switch(msg.what)
    		{
    			case 0:
    				// Reloads after a sync has written new favorites. A new adapter is built
    				// because voaList is replaced by a new list.
    				voaList = lOp.findDataByFavorMul();
    				nla = new NewsListAdapter(mContext, voaList);
    				newsList.setAdapter(nla);
    				// The success toast and the dialog dismissal are queued instead of done
    				// inline, so they run in that order on later handler turns.
    				handler.sendEmptyMessage(7);
    				handler.sendEmptyMessage(3);
    				break;
    			case 1:
    				CustomToast.showToast(mContext, R.string.check_network);
    				break;
    			case 2:
    				wettingDialog.show();
    				break;
    			case 3:
    				wettingDialog.dismiss();
    				break;
    			case 4:
    				nla.notifyDataSetChanged();
    				break;
    			case 5://sync
    				// The wait dialog goes up first. Codes 0, 3 or 1 finish the work later,
    				// depending on the server reply.
    				handler.sendEmptyMessage(2);
    				ArrayList<LocalInfo> locals = lOp.findDataByFavor();
    				if (locals!=null)
    				{
    					for (LocalInfo localInfo : locals) 
        				{
        					// Rows whose synchro is "0" each get their own code 6 upload, delayed
        					// 1500 ms, with the voaid carried in arg1.
        					if (localInfo.synchro.equals("0")) 
        					{
        						Message message=new Message();
        						message.what=6;
        						message.arg1=localInfo.voaid;
        						handler.sendMessageDelayed(message, 1500);
        					}
        				}
					}
    				ExeProtocol.exe(new FavorSynRequest(AccountManager.Instace(mContext).userId), new ProtocolResponse() {
						
						@Override
						public void finish(BaseHttpResponse bhr) {
							FavorSynResponse fsr = (FavorSynResponse)bhr;
							// An empty or null server list leaves nothing to merge, so the dialog
							// closes and success is shown without a reload.
							if(fsr.localInfos == null || fsr.localInfos.size() ==0)
							{
								handler.sendEmptyMessage(3);
								handler.sendEmptyMessage(7);
							}
							else{
								for(LocalInfo l : fsr.localInfos)
								{
									// A server favorite that has no local row is inserted first,
									// and then its favor flag is set to 1.
									LocalInfo temp = lOp.findDataById(l.voaid);
									if(temp == null)
										lOp.saveData(l.voaid);
									lOp.updataByFavor(l.voaid, 1);
								}
								// Waits one second before code 0 rebuilds the list from the merged
								// rows.
								handler.sendEmptyMessageDelayed(0, 1000);
							}
						}
						
						@Override
						public void error() 
						{
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(3);
						}
					});
    				break;
    			case 6:
    				// Copied to a final local because the callback reads it later, after the
    				// message has been recycled once handleMessage returns.
    				final int voaid = msg.arg1;
    				ExeProtocol.exe(new FavorUpdateRequest(AccountManager.Instace(mContext).userId, String.valueOf(voaid)), new ProtocolResponse() {
						
						@Override
						public void finish(BaseHttpResponse bhr) 
						{
							// Only a successful upload calls updataBySynchro. On error nothing is
							// changed here.
							lOp.updataBySynchro(voaid);
						}
						
						@Override
						public void error() {
							
							
						}
					});
    				break;
    			case 7:
    				CustomToast.showToast(mContext, R.string.newslist_synchro_success);
    				break;
    		}
    	}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.local_news);
    	CrashApplication.getInstance().addActivity(this);
    	
    	mContext = this;
    	// A missing extra keeps the field's default of 0.
    	localType = getIntent().getIntExtra("localType", localType);
    	
    	// One dialog is created here and reused by codes 2 and 3.
    	wettingDialog = WaittingDialog.showDialog(mContext);
		lOp = new LocalInfoOp(mContext);
    	
    	back = (Button)findViewById(R.id.button_back);
    	back.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	title = (TextView)findViewById(R.id.title);

        button_edit = (Button)findViewById(R.id.button_edit);
        button_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// This is the second press: commit the selection, then leave delete mode.
				if(isDelStart){
					button_edit.setBackgroundResource(R.drawable.button_edit);
					boolean hasDelete = false;
					Iterator<Voa> iteratorVoa = voaList.iterator();
					while(iteratorVoa.hasNext()){
						Voa voaTemp = iteratorVoa.next();
						if(voaTemp.isDelete){
							hasDelete = true;
							// For type 0 a delete undoes the download: the flag is cleared, the
							// files are handed to clearFile, and the shared count goes down by
							// one.
							if(localType == 0)
							{
								lOp.updataByDown(voaTemp.voaid, 0);
								clearFile("audio/" + voaTemp.voaid);
								DownloadNumManger.instance().reduceDownload();
								// drop the bell setting that points at the deleted audio
								if (String.valueOf(voaTemp.voaid).equals(ConfigManager.Instance().loadString("bellvoaid"))) {
									ConfigManager.Instance().removeKey("bellvoaid");
									ConfigManager.Instance().removeKey("belladdress");
								}
							}
							else if(localType == 1)
							{
								lOp.updataByFavor(voaTemp.voaid, 0);
							}
							else if(localType == 2)
							{
								lOp.updataByRead(voaTemp.voaid, 0);
							}
							// Iterator.remove is used because removing through the list during the
							// loop would throw ConcurrentModificationException.
							iteratorVoa.remove();
						}
					}
					if(hasDelete){
						handler.sendEmptyMessage(4);
					}
					else {
						CustomToast.showToast(mContext, R.string.collection_please_select_art);
					}
					// Clears any flags left on the remaining items, so they aren't preselected the
					// next time delete mode starts.
					cancelDelete();//cancel delete
					isDelStart = false;
				}
				else {
					button_edit.setBackgroundResource(R.drawable.button_edit_finished);
					isDelStart = true;
				}
				// Runs in both directions, so the adapter redraws when delete mode starts and when
				// it ends.
				changeItemDeleteStart();
			}
		});

        synchronism = (Button)findViewById(R.id.button_syncho);
        synchronism.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sync needs the user id, so without a login the Login screen opens instead.
				if (AccountManager.Instace(mContext).checkUserLogin()) {
					handler.sendEmptyMessage(5);
				}else{
					Intent intent=new Intent();
					intent.setClass(mContext, Login.class);
					startActivity(intent);
				}
			}
		});
    	
    	newsList = (ListView)findViewById(R.id.list);
    	newsList.setOnItemClickListener(this);
	}
	
	public void changeItemDeleteStart(){

		// nla stays null until a non-empty list has been loaded. Until then nothing is redrawn.
		if(nla != null){
			nla.isDelete = isDelStart;
			handler.sendEmptyMessage(4);
		}
	}
	
	public void cancelDelete(){
		int size = voaList.size();
		for(int i = 0; i < size; i++){
			Voa voaTemp = voaList.get(i);
			voaTemp.isDelete = false;
		}
	}

    /**
     * Delete mode is reset on every return, so a selection left unfinished before leaving is
     * dropped.
     */
    protected void onResume() {
    	super.onResume();
		isDelStart = false;
		if(nla != null){
			cancelDelete();//cancel delete
			isDelStart = false;
			changeItemDeleteStart();
		}
		if(localType == 0)
    	{
    		title.setText(mContext.getString(R.string.collection_title));
			voaList = lOp.findDataByDownMul();
			synchronism.setVisibility(View.GONE);
			
			// The shared count is set from the loaded list each time this list is shown, so it
			// matches the database at that point.
			if (voaList!=null) {
				// record the number of local downloads
				DownloadNumManger.instance();
				DownloadNumManger.downloadNum = voaList.size();
			}else {
				DownloadNumManger.instance();
				DownloadNumManger.downloadNum = 0;
			}
			
			Log.e("本地篇目共有：", "" + DownloadNumManger.downloadNum);
		}
		else if(localType == 1)
		{
			title.setText(mContext.getString(R.string.favourite_title));
			voaList = lOp.findDataByFavorMul();
			synchronism.setVisibility(View.VISIBLE);
    	}
		else if(localType == 2)
		{
			title.setText(mContext.getString(R.string.heard_title));
			voaList = lOp.findDataByReadMul();
			synchronism.setVisibility(View.GONE);
    	}
		
		// An empty favorites list still shows edit, and for a logged-in user it starts a sync
		// automatically so server favorites can fill it. Other empty lists hide edit.
		if (voaList==null||voaList.size() == 0){
			if(localType == 1){
				button_edit.setVisibility(View.VISIBLE);
				 if (AccountManager.Instace(mContext).checkUserLogin()) {
					 handler.sendEmptyMessage(5);
				}
			}
			else {
				button_edit.setVisibility(View.GONE);
			}
			
		}
		else {
			button_edit.setVisibility(View.VISIBLE);
			nla = new NewsListAdapter(this, voaList);
			// The read list uses adapter type 1. The other lists keep the adapter's default.
			if (localType == 2) {
				nla.setType(1);
			}
			newsList.setAdapter(nla);
		}
	}
    
    /**
     * This no-argument overload opens Study for VoaDataManager.voaTemp, which onItemClick sets
     * before calling it.
     */
    private void startActivity()
    {
		// If a different article is playing in the bound service, the player is reset and a stop
		// is recorded before the new one opens.
		if (isRecordStop(VoaDataManager.Instace().voaTemp.voaid)) {
			BackgroundManager.Instace().bindService.getPlayer().reset();
			StudyRecordUtil.recordStop(null,"0");
		}
		
		Intent intent = new Intent(mContext, Study.class);
		// Sets VoaDataManager.source from the list type: 100, -1 or -2 for types 0, 1 and 2. Other
		// types leave source unchanged.
		switch (localType) {
		case 0:
			VoaDataManager.Instace().source = 100;
			break;
		case 1:
			VoaDataManager.Instace().source = -1;
			break;
		case 2:
			VoaDataManager.Instace().source = -2;
			break;
		default:
			break;
		}
		
		startActivity(intent);
	}
	

	/**
	 * delete audio and lrc file
	 * 
	 * @param path
	 */
	private void clearFile(String path) {
		// Each path variant goes to the same ClearBuffer. For voaid 123 the base is audio/123, and
		// the other three add Constant.append, "s" plus Constant.append, and "B" plus
		// Constant.append.
		ClearBuffer clearBuffer = new ClearBuffer(mContext);
		clearBuffer.setPath(path);
		clearBuffer.setPath(path + Constant.append);
		clearBuffer.setPath(path + "s" + Constant.append);
		clearBuffer.setPath(path + "B" + Constant.append);
	}
    /**
	 * judge it play or stop
	 * 
	 * @param voaid
	 * @return boolean
	 */
	private boolean isRecordStop(int voaid) {
		boolean isRecordStop = false;
		// False when no service is bound, and the null check stops getPlayer from being called in
		// that case.
		boolean isPlaying = BackgroundManager.Instace().bindService != null
				&& BackgroundManager.Instace().bindService.getPlayer().isPlaying();
		if (isPlaying) {
			// Example: service tag 5 and voaid 7 give true. Tag 7 with voaid 7 gives false, and so
			// does a player that isn't playing.
			boolean isTagSame = BackgroundManager.Instace().bindService.getTag() == voaid;
			if (!isTagSame) {
				isRecordStop = true;
			}
		}
		return isRecordStop;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// voaTemp is set before the branch, so even a tap in delete mode changes the current
		// article.
		VoaDataManager.Instace().voaTemp = voaList.get(position);
		if (isDelStart) {
			if (voaList.get(position).isDelete) {
				voaList.get(position).isDelete = false;
			}
			else {
				voaList.get(position).isDelete = true;
			}

			handler.sendEmptyMessage(4);

		}
		else {
			// Gets the item's view through the adapter to read whether its function panel is
			// shown.
			View localiew = nla.getView(position, view, parent);
			View functionView = localiew.findViewById(R.id.newslist_function);

			// A tap on an item whose panel is hidden only shows the panel. A tap while the panel
			// is shown opens Study.
			if (functionView.isShown()) {
				voa = voaList.get(position);
				VoaDataManager.Instace().voaTemp = voa;
				startActivity();
			}
			else {
				functionView.setVisibility(View.VISIBLE);
			}

			// clickPosition is passed to the adapter before the redraw.
			nla.clickPosition = position;
			nla.notifyDataSetChanged();
		}
	}
}
