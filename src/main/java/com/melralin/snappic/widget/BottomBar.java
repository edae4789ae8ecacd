/*
 * A horizontal strip of bottom menu items. Every constructor runs initView, which inflates
 * bottombar_mainview into this frame and fills its RecyclerView with a BottomBarAdapter built from
 * BottomItemsProvider's item list. Callers attach item behaviour through the adapter returned by
 * getBottomRecyclerViewAdapter. scrollToLast smoothly scrolls the strip to the final item.
 */
package com.melralin.snappic.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melralin.stylesnappic.R;
import com.branefen.core.BottomBarAdapter;
import com.branefen.core.BottomItemsProvider;

public class BottomBar extends FrameLayout {

	private Context mContext;
	private RecyclerView recyclerView;
	private BottomBarAdapter adapter;

	public BottomBar(Context context) {
		super(context);
		initView(context);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void scrollToLast(){
		// The last index is the item count minus one; for example, 6 items scroll to position 5.
		recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view means the later findViewById searches the inflated children.
		mInflater.inflate(R.layout.bottombar_mainview, this, true);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		BottomItemsProvider provider = new BottomItemsProvider(mContext);
		adapter = new BottomBarAdapter(mContext, provider.toItemList());
		recyclerView.setAdapter(adapter);
		// The LinearLayoutManager lays items out horizontally and not reversed, so index 0 is at
		// the left.
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
	}

	public BottomBarAdapter getBottomRecyclerViewAdapter(){
		return adapter;
	}
}
