/*
 * Builds the discover screen: it inflates the layout, wires every entry view to one shared click
 * listener, and turns each click into an activity launch. onCreate stores the hosting activity as
 * the context, and onCreateView runs after it, so the context is set before the listener or the
 * analytics calls use it. Only the raffle entry needs a login. It also writes a flag to
 * ConfigManager and swaps the badge image before it opens a web page. Pause and resume are passed
 * on to the Umeng analytics agent.
 */
package com.zaldenix.core.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldenix.configation.ConfigManager;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.activity.Login;
import com.zaldenix.core.activity.Web;
import com.zaldenix.core.activity.discover.AppGround;
import com.zaldenix.core.activity.discover.Saying;
import com.zaldenix.core.activity.discover.SearchWord;
import com.zaldenix.core.activity.discover.WordCollection;
import com.zaldenix.core.activity.discover.mob.SimpleMobClassList;
import com.zaldenix.core.manager.AccountManager;
import com.zaldenix.core.util.MD5;
import com.zaldenix.lib.R;
import com.umeng.analytics.MobclickAgent;

public class DiscoverFragment extends Fragment{

	/** imageView */
	private ImageView newImage;
	
	/** button */
	private View back;
	private View raffle, news, exam, mob, all,searchWord,saying,collectWord;
	
	/** other widget */
	private View root;
	/**
	 * Hosting activity, set in onCreate. The fragment lifecycle runs onCreate before onCreateView,
	 * so this is set before any click can arrive.
	 */
	private Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) { 
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself. root must be assigned before initWidget looks widgets up in it.
		root = inflater.inflate(R.layout.discover,
				container, false);
		initWidget();
		return root;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this.getActivity();
	}
	
	
	private void initWidget() {
		back=root.findViewById(R.id.button_back);
		// GONE takes the layout's back button out of layout entirely, so it also takes no space.
		back.setVisibility(View.GONE);
		
		raffle = root.findViewById(R.id.raffle);
		newImage=(ImageView) root.findViewById(R.id.new_image);
		raffle.setOnClickListener(ocl);
		news = root.findViewById(R.id.news);
		news.setOnClickListener(ocl);
		exam = root.findViewById(R.id.exam);
		exam.setOnClickListener(ocl);
		mob = root.findViewById(R.id.mob);
		mob.setOnClickListener(ocl);
		// When Constant.APPID equals "238" the mob entry is hidden, so a tap can't reach its
		// branch in the listener.
		if (Constant.APPID.equals("238")) {
			mob.setVisibility(View.GONE);
		}
		all = root.findViewById(R.id.all);
		all.setOnClickListener(ocl);
		
		searchWord = root.findViewById(R.id.search_word);
		searchWord.setOnClickListener(ocl);
		
		saying = root.findViewById(R.id.saying);
		saying.setOnClickListener(ocl);
		
		collectWord=root.findViewById(R.id.collect_word);
		collectWord.setOnClickListener(ocl);
		
	}

	/**
	 * One listener serves every entry and dispatches on the clicked view's id. Ids with no branch
	 * fall through and do nothing.
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			if (id == R.id.raffle) {
				// Without a logged-in user the raffle opens Login instead, and no flag is written.
				if (!AccountManager.Instace(mContext).checkUserLogin()) {
					Intent intent = new Intent();
					intent.setClass(mContext, Login.class);
					mContext.startActivity(intent);
				} else {
					
					// Stores 1 under the raffle key and replaces the new_image badge, so the
					// change shows at once without rebuilding the screen.
					ConfigManager.Instance().putInt("raffle", 1);
					newImage.setImageResource(R.drawable.go);
					String uid= AccountManager.Instace(mContext).userId;
					// The token is the MD5 of the user id with a fixed suffix appended. Both the
					// id and the token go into the query string of the page that Web loads.
					String token=MD5.getMD5ofStr(uid+"zaldenix");
					Intent wp = new Intent();
					wp.setClass(mContext, Web.class);
					wp.putExtra("url", "http://m.zaldenix.com/m_login/present.jsp?uid="
						+uid+"&token="+token);
					wp.putExtra("title", mContext.getString(R.string.discover_raffle_title));
					startActivity(wp);
				}
			} else if (id == R.id.news) {
				
				Intent wp = new Intent(mContext,AppGround.class);
				// Unlike the Web launches, this title extra is the raw int resource id rather than
				// a resolved string, so AppGround receives an int extra.
				wp.putExtra("title",R.string.discover_news);
				startActivity(wp);
			} else if (id == R.id.exam) {
				Intent wp = new Intent(mContext,AppGround.class);
				wp.putExtra("title",R.string.discover_exam);
				startActivity(wp);
			} else if (id == R.id.mob) {
				Intent intent = new Intent(mContext, SimpleMobClassList.class);
				intent.putExtra("type", "ALL");
				startActivity(intent);
			} else if (id == R.id.all ) {
				Intent wp = new Intent();
				wp.setClass(mContext, Web.class);
				wp.putExtra("url", "http://app.zaldenix.com/android");
				wp.putExtra("title", mContext.getString(R.string.discover_appall));
				startActivity(wp);
			} else if ( id == R.id.search_word) {
				Intent wp = new Intent();
				wp.setClass(mContext, SearchWord.class);
				startActivity(wp);
			} else if ( id == R.id.saying) {
				Intent wp = new Intent();
				wp.setClass(mContext, Saying.class);
				startActivity(wp);
			}else if(id == R.id.collect_word){
				Intent wp = new Intent();
				wp.setClass(mContext, WordCollection.class);
				startActivity(wp);
			}
		}
		
	};
	@Override
	public void onPause() {
		
		super.onPause();
		// Paired with onResume so the analytics agent can bracket the time this screen is visible.
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	
}
