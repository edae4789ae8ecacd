package com.mirino.libbecommoncollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.branefen.core.CollageLayoutHelper;
import com.branefen.core.MaterialItem2;
import com.branefen.core.TemplateAdapter;
import com.branefen.core.TemplateItem;
import com.branefen.core.TemplateManager;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;

import org.photoart.lib.resource.widget.BMWBHorizontalListView;

/**
 * The template panel: the catalogue's templates for the collage's pictures, drawn with those
 * pictures; the one on show is highlighted, and a tap lays the pictures out in another.
 */
public class TemplateViewBar extends SubToolbarBase implements AdapterView.OnItemClickListener {

    private TemplateManager templateManager;
    private BMWBHorizontalListView listView;
    private TemplateAdapter adapter;

    public TemplateViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateViewBar setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
        return this;
    }

    @Override
    protected void initContentView(ViewGroup bottom) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_collage_template, bottom, false);
        listView = (BMWBHorizontalListView) view.findViewById(R.id.hrzTemplate);
        int count = templateManager != null ? templateManager.getCount() : 0;
        MaterialItem2[] items = new MaterialItem2[count];
        int current = 0;
        for (int i = 0; i < count; i++) {
            items[i] = templateManager.getTemplate(i);
            if (items[i] == CollageLayoutHelper.getTemplate()) {
                current = i;
            }
        }
        adapter = new TemplateAdapter(getContext(), items);
        if (templateView != null) {
            adapter.setBitmaps(templateView.imageBitmaps);
        }
        if (count > 0) {
            adapter.setSelectedIndex(current);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        bottom.addView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateItem item = templateManager.getTemplate(position);
        if (item == null || templateView == null) {
            return;
        }
        adapter.setSelectedIndex(position);
        templateView.setTemplate(item);
    }

    @Override
    public void destroy() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.recycleHolders();
            adapter = null;
        }
        super.destroy();
    }
}
