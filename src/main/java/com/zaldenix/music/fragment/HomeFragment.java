/*
 * Shows a paged, pull-to-refresh list of Voa items by category, with a search panel, and opens
 * Study for the tapped item. Loading is a message chain. Message 0 fetches the newest titles from
 * the server, GetReadCount adds read counts, and message 1 saves the page to the database.
 * SelectDataBaseOp then reads a page back by index and category, and message 3 binds it to the
 * list, wrapped for ads unless the account is VIP. handler carries the data and network steps,
 * while handlerToast carries toasts, the waiting dialog and list redraws. The steps share the
 * paging cursors index, lastVoaId, currCategory and searchCurrPages, and pass pages to each other
 * through VoaDataManager's voasTemp.
 */
package com.zaldenix.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.manager.BackgroundManager;
import com.zaldenix.core.network.ClientSession;
import com.zaldenix.core.network.IResponseReceiver;
import com.zaldenix.core.protocol.BaseHttpRequest;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.news.ReadCountRequest;
import com.zaldenix.core.protocol.news.ReadCountResponse;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.core.util.ExeRefreshTime;
import com.zaldenix.core.util.NetWorkState;
import com.zaldenix.core.widget.dialog.CustomDialog;
import com.zaldenix.core.widget.dialog.CustomToast;
import com.zaldenix.core.widget.dialog.WaittingDialog;
import com.zaldenix.core.widget.pulltorefresh.PullToRefreshView;
import com.zaldenix.music.R;
import com.zaldenix.music.activity.Study;
import com.zaldenix.music.adapter.NewsListAdapter;
import com.zaldenix.music.manager.TempDataManager;
import com.zaldenix.music.manager.VoaDataManager;
import com.zaldenix.music.protocol.news.HotRequest;
import com.zaldenix.music.protocol.news.HotResponse;
import com.zaldenix.music.protocol.news.SearchRequest;
import com.zaldenix.music.protocol.news.SearchResponse;
import com.zaldenix.music.protocol.news.TitleRequest;
import com.zaldenix.music.protocol.news.TitleResponse;
import com.zaldenix.music.sqlite.mode.Voa;
import com.zaldenix.music.sqlite.op.VoaOp;
import com.zaldenix.music.util.StudyRecordUtil;
import com.umeng.analytics.MobclickAgent;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.ViewBinder;
import com.youdao.sdk.nativeads.YouDaoAdAdapter;
import com.youdao.sdk.nativeads.YouDaoNative;
import com.youdao.sdk.nativeads.YouDaoNativeAdPositioning;
import com.youdao.sdk.nativeads.YouDaoNativeAdRenderer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class HomeFragment extends ListFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static String TAG = HomeFragment.class.getSimpleName();
	
	// 标题栏
	private View relativeLayout_title;
	/**
	 * Refreshed in each onResume. It decides whether footer paging goes to the server and whether
	 * category pages fetch read counts.
	 */
	private boolean isConnected;

	// 新闻列表类别Layout
	private PullToRefreshView refreshView;
	private ListView newsList;

	// 搜索
	private Button searchButton;
	private EditText searchEditText;
	private ImageButton button_show_searchLayout;
	private ImageView button_lately;
	private ImageButton button_show_category;
	private Button button_complete;
	private TextView textViewSearchInfo;

	private View searchPanel;
	private View root;

	private ListView searchListView;
	private NewsListAdapter sla;
	private String searchWord;
	/**
	 * Next search results page to request. Message 4 resets it to 1, and it advances after each
	 * finished search response, including empty ones.
	 */
	private int searchCurrPages = 1;
	private TextView title;

	/**
	 * Rows shown in the main list. Message 3 replaces it as a whole, footer paging appends to it,
	 * and the item click handler indexes it directly.
	 */
	private ArrayList<Voa> voaList = new ArrayList<Voa>();
	private Context mContext;
	/**
	 * Adapter actually set on newsList: nla itself for VIP accounts, otherwise an ad adapter that
	 * wraps nla.
	 */
	private BaseAdapter mAdAdapter;
	private NewsListAdapter nla;
	private CustomDialog wettingDialog;
	/**
	 * Row offset of the last loaded page, stepped by OFFSET on each footer load. It is also the
	 * row newsList scrolls to when footer loading completes (handlerToast message 10).
	 */
	private int index = 0;
	/**
	 * Page size for database reads and for the footer cursor step.
	 */
	private static int OFFSET = 10;
	private Voa voa;
	private Thread selectDatabaseOp;
	private VoaOp voaOp;
	/**
	 * 0 is all, 1 to 4 are the category tabs and 10 is the hot list, as set by showCategory.
	 * Category 10 is served only from the server.
	 */
	private int currCategory = 0;
	/**
	 * voaid of the last row loaded. The footer server request asks for titles after it, and header
	 * refresh resets it to 0.
	 */
	private int lastVoaId = 0;
	private boolean showSearchPanel = false;
	private boolean playing = false;
	private RequestParameters mRequestParameters;
	public boolean isInitYouDao = false;
	/**
	 * Set once an ad impression is reported. While it is true and the account is not VIP, clicks
	 * below the ad row are shifted back by one. showCategory clears it.
	 */
	public boolean isShow = false;
	private AnimationDrawable animationDrawable;

	private View ll_newlist_category;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");
		root = inflater.inflate(R.layout.newlist, container, false);
		// mContext is already set here because onCreate runs before onCreateView. The dialog stays
		// up until handlerToast message 6 dismisses it, after a load finishes or fails.
		wettingDialog = WaittingDialog.showDialog(mContext);
		// Starts the server fetch of the newest titles. initView later starts a database read of
		// the first page in parallel.
		new GetDataTask().execute();
		
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		mContext  = getActivity();
		// 控制音量键与STREAM_MUSIC的关联性
		 ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);

		voaOp = new VoaOp(mContext);
	}

	/**
	 * Attaches nla to newsList: directly for VIP accounts, otherwise through an ad adapter that
	 * places one ad at fixed list position 3. Message 3 calls this each time it builds a new nla.
	 * When the account is not VIP and isInitYouDao is true, the list adapter is left as it was.
	 */
	public void initYouDao() {
		if (AccountManager.Instace(mContext).isVip()) {
			mAdAdapter = nla;
			newsList.setAdapter(mAdAdapter);
		} else if (!isInitYouDao) {
			mAdAdapter = new YouDaoAdAdapter(getActivity(), nla,
					YouDaoNativeAdPositioning.newBuilder()
							.addFixedPosition(3).build());
			final YouDaoNativeAdRenderer adRenderer = new YouDaoNativeAdRenderer(
					new ViewBinder.Builder(R.layout.native_ad_row)
							.titleId(R.id.native_title)
							.textId(R.id.native_text)
							.mainImageId(R.id.native_main_image)
							.iconImageId(R.id.native_icon_image).build());
			((YouDaoAdAdapter) mAdAdapter).registerAdRenderer(adRenderer);

			YouDaoNative.YouDaoNativeEventListener ll = new YouDaoNative.YouDaoNativeEventListener() {

				@Override
				public void onNativeImpression(View arg0, NativeResponse arg1) {
					// Records that the ad row is on screen, which turns on the position shift in
					// the item click listener.
					isShow = true;
				}

				@Override
				public void onNativeClick(View arg0, NativeResponse arg1) {
				}
			};

			((YouDaoAdAdapter) mAdAdapter).setYoudaoNativeEventListener(ll);

			// Asks for title, text, icon, main image and call-to-action text, with no location or
			// keyword targeting.
			mRequestParameters = new RequestParameters.Builder()
					.location(null)
					.keywords(null)
					.desiredAssets(
							EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
									RequestParameters.NativeAdAsset.TEXT,
									RequestParameters.NativeAdAsset.ICON_IMAGE,
									RequestParameters.NativeAdAsset.MAIN_IMAGE,
									RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))
					.build();
			newsList.setAdapter(mAdAdapter);
			((YouDaoAdAdapter) mAdAdapter).loadAds(
					"YOUR_YOUDAO_AD_ID", mRequestParameters); 
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化视图
		initView();
	}

	/**
	 * 初始化视图和监听器
	 */
	private void initView() {
		// -----------标题栏------------------------
		relativeLayout_title =  root.findViewById(R.id.relativeLayout_title);
		title = (TextView) root.findViewById(R.id.title);

		// getListView works only once onCreateView has returned root, which is why initView runs
		// from onActivityCreated.
		newsList = this.getListView();
		refreshView = (PullToRefreshView) root
				.findViewById(R.id.ll_newlist_content);

		newsList.setDivider(null);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		newsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With no VIP and the ad at row 3 shown, list position 5 maps to voaList index 4.
				// Positions 0 to 3 map unchanged.
				int i = arg2;
				if (!AccountManager.Instace(mContext).isVip() && arg2 > 3
						&& isShow) {
					i = arg2 - 1;
				}
				voa = voaList.get(i);
				// Message 7 hands voa to Study through VoaDataManager.
				handler.sendEmptyMessage(7);
			}
		});

		newsList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Consumes the long press so no click follows, and only shows a hint toast.
				CustomToast.showToast(mContext, "请在右侧点击下拉图标后设定音乐闹钟");
				return true;
			}
		});

		button_lately = (ImageView) root.findViewById(R.id.button_lately);
		button_lately.setBackgroundResource(R.drawable.volume);
		animationDrawable = (AnimationDrawable) button_lately.getBackground();
	    // Frame 2 serves as the idle frame, here and in onResume when nothing is playing.
	    animationDrawable.selectDrawable(2);

		button_lately.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the id stored under the lately key and opens that item only if the
				// database still has it.
				int lately = ConfigManager.Instance().loadInt(
						"lately");
				voa = voaOp.findDataById(lately);
				if (voa != null)
					handler.sendEmptyMessage(7);
			}
		});
		initSearchOper();

		// Reads the first database page off the main thread. The result reaches the list through
		// handler message 2.
		selectDatabaseOp = new SelectDataBaseOp();
		selectDatabaseOp.start();
	}

	// 读取数据库操作

	class SelectDataBaseOp extends Thread {
		@Override
		public void run() {
			super.run();
			getDataFormDatabase();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// TempDataManager's playing flag drives the volume icon: animated while playing, frame 2
		// otherwise.
		playing = TempDataManager.getInstance().playing;
		if(playing){
			animationDrawable.start();
		}else{
			animationDrawable.stop();
	        animationDrawable.selectDrawable(2);
		}
		MobclickAgent.onResume(mContext);
		isConnected = NetWorkState.isConnectingToInternet();
		// Redraws the existing rows on every resume. It is skipped until message 3 has built nla.
		if (nla != null) {
			handlerToast.sendEmptyMessage(7);
		}
	}

	/**
	 * Handles the loading steps by message code: 0 newest titles from the server, 1 save and
	 * reread, 2 init, 3 bind the list, 4 to 6 search, 7 open Study, 8 older titles for the footer,
	 * 9 hot list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 获取新闻条目

				// "0" asks for the newest titles, unlike message 8, which passes lastVoaId.
				ExeProtocol.exe(new TitleRequest("0"),
						new ProtocolResponse() {

							@Override
							public void finish(BaseHttpResponse bhr) {
								TitleResponse tr = (TitleResponse) bhr;
								if (tr.voasTemps != null
										&& tr.voasTemps.size() != 0) {
									// A fresh first page resets the row cursor. GetReadCount with
									// next 0 then continues at message 1.
									index = 0;
									VoaDataManager.Instace().voasTemp = tr.voasTemps;
									Log.e("tr.voasTemps", tr.voasTemps.size()
											+ "");
									Log.e("tr.voasTemps.get(0).sound",
											tr.voasTemps.get(0).sound + "");
									new GetReadCount(tr.voasTemps, 0);
								} else {
									// An empty server reply falls back to what the database
									// already holds.
									selectDatabaseOp = new SelectDataBaseOp();
									selectDatabaseOp.start();
								}
							}

							@Override
							public void error() {
								// A failure ends the header refresh, shows the network toast and
								// dismisses the dialog.
								handlerToast.sendEmptyMessage(9);
								handlerToast.sendEmptyMessage(0);
								handlerToast.sendEmptyMessage(6);
							}
						});
				break;
			case 1:

				// voasTemp holds the server page with read counts at this point. It is saved, then
				// SelectDataBaseOp reads the page at index back from the database, which replaces
				// voasTemp.
				voaOp.saveData(VoaDataManager.Instace().voasTemp);
				lastVoaId = VoaDataManager.Instace().voasTemp.get(VoaDataManager
						.Instace().voasTemp.size() - 1).voaid;
				selectDatabaseOp = new SelectDataBaseOp();
				selectDatabaseOp.start();
				break;
			case 2:// 从数据库提取数据
				init();
				break;

			case 3:
				// The list takes voasTemp itself, not a copy. Later footer appends and the clear
				// in showCategory therefore act on that same list object.
				voaList = (ArrayList<Voa>) VoaDataManager.Instace().voasTemp;
				nla = new NewsListAdapter(mContext, voaList);
				initYouDao();
				handlerToast.sendEmptyMessage(9);
				handlerToast.sendEmptyMessage(6);
				break;
			case 4:// handler for search, search new data for search list view
				// A new query restarts at page 1 with an empty result list. Category 0 searches
				// everything; other categories add currCategory to the request.
				searchCurrPages = 1;
				sla.clearList();
				if (currCategory == 0) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(6);
				}
				break;

			case 5:// Thread for search newly data by web
				ExeProtocol.exe(new SearchRequest(searchWord,
						searchCurrPages), new ProtocolResponse() {
					public void finish(BaseHttpResponse bhr) {
						SearchResponse sr = (SearchResponse) bhr;
						if (sla != null) {
							if (sr.voasTemps != null
									&& sr.voasTemps.size() != 0) {
								sla.addList(sr.voasTemps);
								// Looper.loop() blocks this thread until GetReadCount quits its looper
								// with the counts in, so the page increment and notify below wait
								// until then. Looper.prepare() throws if this thread already has a
								// looper.
								Looper.prepare();
								new GetReadCount(sr.voasTemps, 2);
								Looper.loop();
							} else if (searchCurrPages == 1) {
								// Only an empty first page is reported as no result. An empty
								// later page only advances the page counter and redraws.
								handlerToast.sendEmptyMessage(4);
							}
						}
						searchCurrPages++;
						handlerToast.sendEmptyMessage(8);
					}

					public void error() {
						handlerToast.sendEmptyMessage(0);
						handlerToast.sendEmptyMessage(6);
					}
				});
				break;
			case 6:// Thread for search newly data by web by category
				// Same flow as message 5, with currCategory added to the request.
				ExeProtocol.exe(new SearchRequest(searchWord, currCategory,
						searchCurrPages), new ProtocolResponse() {
					public void finish(BaseHttpResponse bhr) {
						SearchResponse sr = (SearchResponse) bhr;
						if (sla != null) {
							if (sr.voasTemps != null
									&& sr.voasTemps.size() != 0) {
								sla.addList(sr.voasTemps);
								Looper.prepare();
								new GetReadCount(sr.voasTemps, 2);
								Looper.loop();
							} else if (searchCurrPages == 1) {
								handlerToast.sendEmptyMessage(4);
							}
						}
						searchCurrPages++;
						handlerToast.sendEmptyMessage(8);
					}

					public void error() {
						handlerToast.sendEmptyMessage(0);
						handlerToast.sendEmptyMessage(6);
					}
				});
				break;
			case 7:
				// 选择条目后，跳转到Study Activity
				handlerToast.sendEmptyMessage(6);
				// Study reads the chosen item and its source category from VoaDataManager.
				VoaDataManager.Instace().voaTemp = voa;
				Intent intent = new Intent();
				intent.setClass(mContext, Study.class);
				VoaDataManager.Instace().source = currCategory;
				// Switching to another item while one plays resets the player and records the stop
				// first. Reopening the item that is playing keeps it running.
				if (isRecordStop(voa.voaid)) {
					BackgroundManager.Instace().bindService.getPlayer().reset();

					StudyRecordUtil.recordStop(null, "0");
				}
				startActivity(intent);
				break;
			case 8:// 向下拉动列表时，往后加载数据
				// Asks the server for titles after lastVoaId, the last row loaded, to extend the
				// list downward.
				ExeProtocol.exe(
						new TitleRequest(String.valueOf(lastVoaId)),
						new ProtocolResponse() {

							@Override
							public void finish(BaseHttpResponse bhr) {
								handlerToast.sendEmptyMessage(6);
								TitleResponse tr = (TitleResponse) bhr;
								if (tr.voasTemps != null
										&& tr.voasTemps.size() != 0) {
									Log.e("TitleResponse",
											tr.voasTemps.get(0).voaid + "");
									// The cursor moves before the append so that message 10
									// scrolls to the first new row. With 10 rows loaded, index
									// goes from 0 to 10, which is where the appended page starts.
									index += OFFSET;
									Looper.prepare();
									new GetReadCount(tr.voasTemps, 1);
									Looper.loop();
								} else {
									// No older titles: the footer refresh ends and message 3
									// rebuilds the list from voasTemp.
									handlerToast.sendEmptyMessage(10);
									handler.sendEmptyMessage(3);
								};
							}

							@Override
							public void error() {
								handlerToast.sendEmptyMessage(10);
								handlerToast.sendEmptyMessage(0);
								handlerToast.sendEmptyMessage(6);
							}
						});
				break;
			case 9:// Thread for hot articles
				ExeProtocol.exe(new HotRequest(), new ProtocolResponse() {

					@Override
					public void finish(BaseHttpResponse bhr) {
						handlerToast.sendEmptyMessage(6);
						HotResponse tr = (HotResponse) bhr;
						if (tr.voasTemps != null && tr.voasTemps.size() != 0) {
							// The hot list comes only from the server. An empty reply leaves the
							// list as it was.
							VoaDataManager.Instace().voasTemp = tr.voasTemps;
							handler.sendEmptyMessage(3);
						};
					}

					@Override
					public void error() {
						handlerToast.sendEmptyMessage(9);
						handlerToast.sendEmptyMessage(0);
						handlerToast.sendEmptyMessage(6);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * UI side of the message chain, by code: toasts (-1 to 3), the search info text (4), the
	 * waiting dialog (5 show, 6 dismiss), list redraws (7 main, 8 search), and the end of header
	 * (9) and footer (10) refresh. Background threads post here rather than touch views
	 * themselves.
	 */
	Handler handlerToast = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				CustomToast.showToast(mContext, R.string.play_fail);
				break;
			case 0:
				CustomToast.showToast(mContext, R.string.check_network);
				break;
			case 1:
				CustomToast.showToast(mContext, R.string.action_fail);
				break;
			case 2:
				CustomToast.showToast(mContext, R.string.category_no_search_text);
				break;
			case 3:
				CustomToast.showToast(mContext, R.string.newpost_no_new_art);
				break;
			case 4:
				textViewSearchInfo.setText(R.string.category_no_search_result);
				break;
			case 5:
				wettingDialog.show();
				break;
			case 6:
				wettingDialog.dismiss();
				break;
			case 7:
				nla.notifyDataSetChanged();
				break;
			case 8:
				sla.notifyDataSetChanged();
				break;
			case 9:
				refreshView.onHeaderRefreshComplete();
				break;
			case 10:
				newsList.setSelection(index);
				refreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	// 初始化设置
	private void init() {
		// A page already in voasTemp goes straight to binding. Otherwise the dialog shows and the
		// newest titles are fetched from the server.
		if (VoaDataManager.Instace().voasTemp != null
				&& VoaDataManager.Instace().voasTemp.size() != 0) {
			handler.sendEmptyMessage(3);
		} else {
			handlerToast.sendEmptyMessage(5);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 初始化搜索模块
	 */
	public void initSearchOper() {
		searchButton = (Button) root.findViewById(R.id.search_icon);// 搜索缩略框
		button_complete = (Button) root.findViewById(R.id.button_complete);
		// The search button, the done button and the keyboard's done action all run
		// searchAppointArticle.
		searchButton.setOnClickListener(new OnClickListener() {
			// 搜索框"搜索"按钮点击事件
			@Override
			public void onClick(View v) {
				searchAppointArticle();
			}
		});

		button_complete.setOnClickListener(new OnClickListener() {
			// 搜索框"完成"按钮点击事件
			@Override
			public void onClick(View arg0) {
				searchAppointArticle();
			}
		});

		searchEditText = (EditText) root.findViewById(R.id.editText_search);// 获取搜索框
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchEditText
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						searchAppointArticle();
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
						return true;
					}
				});

		button_show_searchLayout = (ImageButton) root.findViewById(R.id.button_show_searchLayout);
		button_show_category = (ImageButton) root.findViewById(R.id.button_show_category);
		
		ll_newlist_category =  root.findViewById(R.id.ll_newlist_category);

		searchPanel = root.findViewById(R.id.search_layout);
		button_show_searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While shown, the search panel replaces the title bar and the main list.
				// showSearchPanel tracks which state is on.
				if (showSearchPanel) {// 隐藏搜索框
					showSearchPanel = false;
					searchPanel.setVisibility(View.GONE);
					relativeLayout_title.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.VISIBLE);
				} else { // 显示搜索框
					showSearchPanel = true;
					searchPanel.setVisibility(View.VISIBLE);
					relativeLayout_title.setVisibility(View.GONE);
					refreshView.setVisibility(View.GONE);
				}
			}
		});
		
		button_show_category.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the category panel by its current visibility; the panel takes focus when
				// it opens.
				if (ll_newlist_category.isShown()) {// 隐藏类别框
					ll_newlist_category.setVisibility(View.GONE);
				} else{ // 显示类别框
					ll_newlist_category.setVisibility(View.VISIBLE);
					ll_newlist_category.requestFocus();
				}
			}
		});

		// 类别
		HomeFragment.this.root.findViewById(R.id.ll_category_all).setOnClickListener(category_onClickListener);
		// All six category rows and the close arrow share one listener, which switches on the view
		// id.
		HomeFragment.this.root.findViewById(R.id.ll_category_hot).setOnClickListener(category_onClickListener);
		HomeFragment.this.root.findViewById(R.id.ll_category_man).setOnClickListener(category_onClickListener);
		HomeFragment.this.root.findViewById(R.id.ll_category_woman).setOnClickListener(category_onClickListener);
		HomeFragment.this.root.findViewById(R.id.ll_category_band).setOnClickListener(category_onClickListener);
		HomeFragment.this.root.findViewById(R.id.ll_category_song).setOnClickListener(category_onClickListener);
		HomeFragment.this.root.findViewById(R.id.ll_newlist_category_right).setOnClickListener(category_onClickListener);
		
		

		searchListView = (ListView) root.findViewById(R.id.search_list);// 获取搜索结果显示框
		sla = new NewsListAdapter(mContext);
		searchListView.setAdapter(sla);
		searchListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				voa = sla.getItem(arg2);
				handler.sendEmptyMessage(7);
			}
		});
		searchListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:// 当不再滚动时触发
					// When scrolling stops with the last row visible, the next search page is
					// requested with the current searchWord and searchCurrPages.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (currCategory == 0) {
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(6);
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		textViewSearchInfo = (TextView) root
				.findViewById(R.id.textView_search_info);

	}

	/**
	 * 搜索指定文章
	 */
	private void searchAppointArticle() {
		String inputText = searchEditText.getText().toString();

		// An empty box shows a hint toast and keeps the previous searchWord. The info line is
		// updated either way.
		if (!inputText.equals("")) { // 查找特定的文章
			searchWord = inputText;
			// 根据关键字，信息，载入新闻数据至搜索结果
			handler.sendEmptyMessage(4);
		} else {
			handlerToast.sendEmptyMessage(2);
		}
		textViewSearchInfo.setText(mContext
				.getString(R.string.category_search_info_1) + inputText
				+ mContext.getString(R.string.category_search_info_2));// 设置搜索框中的内容
		// 关闭软件键盘
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textViewSearchInfo.getWindowToken(), 0);
	}

	/**
	 * 正在播放的不是所选文章时，需要停止播放并记录
	 * 
	 * @param voaid
	 * @return whether the current playback should be stopped
	 */
	private boolean isRecordStop(int voaid) {
		// True only when something is playing and its tag differs from voaid. A stopped player, or
		// the same item, gives false.
		boolean isPlaying = BackgroundManager.Instace().bindService.getPlayer()
				.isPlaying();
		if (!isPlaying) {
			return false;
		}

		boolean isTagSame = BackgroundManager.Instace().bindService.getTag() == voaid;
		return !isTagSame;
	}

	/**
	 * 从数据库获取数据
	 */
	public void getDataFormDatabase() {
		// index is a row offset and OFFSET a page size of 10, so index 0 reads rows 0 to 9. An
		// empty page keeps the cursor: init() then fetches the first page from the server, and an
		// empty category shows an empty list. Category 10 (hot) has no database source and always
		// goes to the server.
		if (currCategory == 0) {
			VoaDataManager.Instace().voasTemp = voaOp.findDataByPage(OFFSET,
					index);
			if (VoaDataManager.Instace().voasTemp.size() != 0) {
				lastVoaId = VoaDataManager.Instace().voasTemp.get(
						VoaDataManager.Instace().voasTemp.size() - 1).voaid;
			}
			handler.sendEmptyMessage(2);
		}else if(currCategory == 10){
			handler.sendEmptyMessage(9);			
		}else {
			// Category pages get read counts from the server when online, through GetReadCount
			// with next 3, which continues at message 2. Offline, they bind without counts.
			VoaDataManager.Instace().voasTemp = voaOp.findDataByPageAndCategory(
					currCategory, OFFSET, index);
			if (VoaDataManager.Instace().voasTemp.size() == 0) {
				handler.sendEmptyMessage(3);
				return;
			}
			lastVoaId = VoaDataManager.Instace().voasTemp.get(
					VoaDataManager.Instace().voasTemp.size() - 1).voaid;
			if (isConnected) {
				// This runs on SelectDataBaseOp's thread, which has no looper, so GetReadCount's
				// looper field is null here. The next-3 path never uses it.
				new GetReadCount(VoaDataManager.Instace().voasTemp,
						3);
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 点击Back按键时，隐藏搜索框
	 */
	public boolean onKeyDown() {
		// Returns false when Back closed a panel, checking the search panel first and then the
		// category panel. Returns true when neither was open.
		if (searchPanel.isShown()) {
			
			showSearchPanel = false;
			searchPanel.setVisibility(View.GONE);
			relativeLayout_title.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.VISIBLE);
			return false;
		}

		if(ll_newlist_category.isShown()){
			ll_newlist_category.setVisibility(View.GONE);
			searchPanel.setVisibility(View.GONE);
			relativeLayout_title.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.VISIBLE);
		}else{
			return true;
		}
		
		return false;
	}

	/**
	 * 按照类型获取数据，切换界面
	 * 
	 * @param category
	 */
	private void showCategory(int category) {
		// Unknown category codes fall back to 0.
		switch (category) {
		case 0:
			title.setText(mContext.getText(R.string.newpost_category_all));
			currCategory = 0;
			break;
		case 1:
			title.setText(mContext.getText(R.string.newpost_category_Male));
			currCategory = 1;
			break;
		case 2:
			title.setText(mContext.getText(R.string.newpost_category_Female));
			currCategory = 2;
			break;
		case 3:
			title.setText(mContext.getText(R.string.newpost_category_Band));
			currCategory = 3;
			break;
		case 4:
			title.setText(mContext.getText(R.string.newpost_category_Song));
			currCategory = 4;
			break;
		case 10:
			title.setText(mContext.getText(R.string.newpost_category_hot));
			currCategory = 10;
			break;
		default:
			title.setText(mContext.getText(R.string.newpost_category_all));
			currCategory = 0;
			break;
		}
		// A category switch restarts at the first page and empties the list at once. The new page
		// arrives through SelectDataBaseOp.
		index = 0;
		if (voaList != null) {
			voaList.clear();
			nla.notifyDataSetChanged();
		}
		// Clears the ad flag, so clicks are not shifted until an ad impression is reported again.
		isShow = false;
		selectDatabaseOp = new SelectDataBaseOp();
		selectDatabaseOp.start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {//上拉事件 在文章列表末端显示更多的文章
		// Online with category 0, the list extends from the server. The hot list has no further
		// pages. Every other case, including category 0 offline, pages through the database.
		if (isConnected && currCategory == 0) {
			new RefreshDataTask().execute();
		} else if (currCategory == 10) {
			refreshView.onFooterRefreshComplete();
			handlerToast.sendEmptyMessage(3);
		} else {
			// Example: with index at 0, it becomes 10 and rows 10 to 19 are read. An empty page
			// shows the no-new-items toast instead of appending.
			index += OFFSET;
			ArrayList<Voa> voaListTemp = new ArrayList<Voa>();
			if (currCategory == 0) {
				voaListTemp = (ArrayList<Voa>) voaOp.findDataByPage(OFFSET,
						index);
			} else {
				voaListTemp = (ArrayList<Voa>) voaOp
						.findDataByPageAndCategory(currCategory, OFFSET,
								index);
			}
			if (voaListTemp != null && voaListTemp.size() != 0) {
				voaList.addAll(voaListTemp);
				handlerToast.sendEmptyMessage(7);
			} else {
				handlerToast.sendEmptyMessage(3);
			}
			handlerToast.sendEmptyMessage(10);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// lastVoaId stays cleared until the fresh first page sets it again, in message 1 or in the
		// database read.
		lastVoaId = 0;
		refreshView.setLastUpdated(ExeRefreshTime
				.lastRefreshTime("NewPostListUpdateTime"));
		new GetDataTask().execute();
	}

	/**
	 * Same reload as a header pull, for callers outside the pull gesture.
	 */
	public void onIconPress() {
		lastVoaId = 0;
		refreshView.setLastUpdated(ExeRefreshTime
				.lastRefreshTime("NewPostListUpdateTime"));
		new GetDataTask().execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "destory");
	}


	/**
	 * Only posts messages: the background thread shows the dialog (5) and starts message 0, and
	 * the network work runs from handler. The lastRefreshTime result is discarded.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			ExeRefreshTime.lastRefreshTime("NewPostListUpdateTime");
			handlerToast.sendEmptyMessage(5);
			handler.sendEmptyMessage(0); // 从服务器获取最新的文章
			return null;
		}

	}

	/**
	 * Fetches read counts for a page of Voa items, writes them into the items, then continues by
	 * next. Next 0 posts message 1, 1 saves and appends a footer page, 2 ends a search thread's
	 * loop, and 3 posts message 2. The request starts in the constructor, so creating an instance
	 * is the whole call.
	 */
	public class GetReadCount {
		List<Voa> voas;
		int next;
		// The looper of the thread that waits for the counts in Looper.loop(), if it has one.
		final Looper looper = Looper.myLooper();

		public GetReadCount(List<Voa> voas, int next) {
			this.voas = voas;
			this.next = next;
			// Joins the voaids with commas and drops the trailing one; ids 5, 7 and 9 give
			// "5,7,9". Every caller passes a non-empty list, since with no ids substring(0, -1)
			// would throw.
			StringBuilder ids = new StringBuilder();
			for (Voa voa : voas) {
				ids.append(voa.voaid).append(',');
			}
			String id = ids.substring(0, ids.length() - 1);
			getReadCount(id);
		}

		private void getReadCount(String id) {
			ClientSession.Instace().asynGetResponse(new ReadCountRequest(id),
					new IResponseReceiver() {
						@Override
						public void onResponse(BaseHttpResponse response,
								BaseHttpRequest request, int rspCookie) {
							ReadCountResponse tr = (ReadCountResponse) response;
							int size = voas.size();
							for (int i = 0; i < size; i++) {
								// Counts are matched to items by position, so the response must
								// list them in the order the ids were requested.
								voas.get(i).readCount = tr.counts[i];
							}
							if (next == 0) {
								handler.sendEmptyMessage(1);
							} else if (next == 1) {
								// The footer page is saved to the database off this callback's
								// thread. The list, cursor and dialog are then updated on
								// handlerToast's (main) thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										voaOp.saveData(voas);
										handlerToast.post(new Runnable() {
											@Override
											public void run() {
												voaList.addAll(voas);
												lastVoaId = voaList.get(voaList.size() - 1).voaid;
												handlerToast.sendEmptyMessage(7);
												handlerToast
														.sendEmptyMessage(10);
												handlerToast
														.sendEmptyMessage(6);
											}
										});
									}
								}).start();
								// Ends the footer request thread's loop right away, without
								// waiting for the save thread to finish.
								looper.quit();

							} else if (next == 2) {
								// The search thread moves the page and refreshes once its loop ends.
								looper.quit();
							} else if (next == 3) {
								handler.sendEmptyMessage(2);
							}
						}
					});
		}
	}

	/**
	 * Shows the dialog and posts message 8 to fetch the next server page. Like GetDataTask, it
	 * does no work of its own in the background.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			handlerToast.sendEmptyMessage(5);
			handler.sendEmptyMessage(8); // 从服务器获取更多数据
			return null;
		}
	}

	/**
	 * Maps each category row to its showCategory code. The close arrow only hides the panel, and
	 * every click hides the panel at the end.
	 */
	OnClickListener category_onClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_category_all:
				HomeFragment.this.showCategory(0);
				break;
			case R.id.ll_category_hot:
				HomeFragment.this.showCategory(10);
				break;
			case R.id.ll_category_man:
				HomeFragment.this.showCategory(1);
				break;
			case R.id.ll_category_woman:
				HomeFragment.this.showCategory(2);
				break;
			case R.id.ll_category_band:
				HomeFragment.this.showCategory(3);
				break;
			case R.id.ll_category_song:
				HomeFragment.this.showCategory(4);
				break;
			case R.id.ll_newlist_category_right:
				ll_newlist_category.setVisibility(View.GONE);
				break;
			default:
				HomeFragment.this.showCategory(0);
				break;
			}
			ll_newlist_category.setVisibility(View.GONE);
		}
	};

}
