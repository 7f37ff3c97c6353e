// Stand-in for the maker's base library (com.albetia.hhbaseutils): the loading, failed and no-data view of a page.
package com.albetia.hhbaseutils.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;

import java.util.HashMap;
import java.util.Map;

public class HHLoadViewManager {
	/** The application's image and text per state, or null for the library's own. */
	public static Map<HHLoadState, HHLoadViewInfo> mLoadViewInfo;
	private Map<HHLoadState, HHLoadViewInfo> pageInfo = new HashMap<HHLoadState, HHLoadViewInfo>();
	private Context context;
	private View loadView;
	private View progressBar;
	private ImageView imageView;
	private TextView textView;

	public HHLoadViewManager(Context context) {
		this.context = context;
		loadView = View.inflate(context, R.layout.hh_include_load, null);
		progressBar = loadView.findViewById(R.id.hh_pb_load);
		imageView = (ImageView) loadView.findViewById(R.id.hh_img_load);
		textView = (TextView) loadView.findViewById(R.id.hh_tv_load);
	}

	public View getLoadView() {
		return loadView;
	}

	/** Sets this page's image and text for a state. */
	public void setLoaddingViewInfo(HHLoadState state, int imageID, String text) {
		pageInfo.put(state, new HHLoadViewInfo(imageID, text));
	}

	/** Hides the view for SUCCESS, else shows it with the state's image and text. */
	public void showState(HHLoadState state) {
		if (state == HHLoadState.SUCCESS) {
			loadView.setVisibility(View.GONE);
			return;
		}
		HHLoadViewInfo info = pageInfo.get(state);
		if (info == null && mLoadViewInfo != null) {
			info = mLoadViewInfo.get(state);
		}
		if (info == null) {
			info = getDefaultInfo(state);
		}
		loadView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(state == HHLoadState.LOADING ? View.VISIBLE : View.GONE);
		if (info.imageID == 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(info.imageID);
		}
		textView.setText(info.text);
	}

	private HHLoadViewInfo getDefaultInfo(HHLoadState state) {
		switch (state) {
		case LOADING:
			return new HHLoadViewInfo(0, context.getString(R.string.hh_loading));
		case FAILED:
			return new HHLoadViewInfo(R.drawable.hh_loadding_error, context.getString(R.string.hh_net_error));
		default:
			return new HHLoadViewInfo(0, context.getString(R.string.hh_no_data));
		}
	}
}
