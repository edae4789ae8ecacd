/*
 * Shows a horizontal list of ratio choices from ScaleManager. A tap resizes the inherited
 * templateView to that ratio within the canvas size given through setCanvasSize. The chosen index
 * and the resulting size are written to CollageLayoutHelper, and the template stored there is
 * re-applied on a later message. setCanvasSize must be called before a choice is made, because
 * setScale computes from those fields.
 */
package com.mirino.libbecommoncollage.widget.scale;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.branefen.core.CollageLayoutHelper;
import com.branefen.core.TemplateAdapter;
import com.branefen.core.ScaleManager;
import com.branefen.core.ScaleRes;
import com.branefen.core.TemplateLayout;
import com.branefen.core.MaterialItem2;

import org.photoart.lib.resource.widget.BMWBHorizontalListView;

public class ScaleBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {
    
    private BMWBHorizontalListView listView;
    
    public ScaleBarView(Context context) {
        super(context);
    }
    
    public ScaleBarView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    @Override
    protected void initContentView(ViewGroup bottom) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.common_collage_template, null, false);
        
        listView = (BMWBHorizontalListView) view
                .findViewById(R.id.hrzTemplate);
        
        setupScaleList();
        
        bottom.addView(view);
    }
    
    private TemplateAdapter scaleAdapter;
    private ScaleManager scaleProvider;
    /**
     * Copies every provider item into an array for the adapter, and recycles a previous adapter's
     * holders before it is replaced.
     */
    private void setupScaleList() {
        scaleProvider = new ScaleManager(getContext());
        int count = scaleProvider.getCount();
        
        MaterialItem2[] dataset = new MaterialItem2[count];
        for (int i = 0; i < count; i++) {
            dataset[i] = scaleProvider.getItem(i);
        }
        
        if (scaleAdapter != null) {
            scaleAdapter.recycleHolders();
        }
        
        scaleAdapter = new TemplateAdapter(getContext(), dataset);
        // Highlights the scale stored in CollageLayoutHelper, so the choice survives recreating the bar.
        scaleAdapter.setSelectedIndex(CollageLayoutHelper.getScaleIndex());
        
        listView.setAdapter(scaleAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Canvas bounds used by setScale; both stay 0 until setCanvasSize is called.
     */
    private int canvasWidth;

    private int canvasHeight;
    
    public ScaleBarView setCanvasSize(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight; 
        return this;
    }

    /**
     * Fits the ratio into the canvas, rounding with +0.5f. With a 1000x800 canvas and scale 1.0,
     * 1000 > 800, so both sides become 800. With scale 2.0, 1000 is not above 1600, so the width
     * is 1000/2 = 500 and the height is 1000.
     */
    public void setScale(float scale) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView
                .getLayoutParams();
        if (canvasWidth > (int) (canvasHeight * scale + 0.5f)) {
            params.width = canvasHeight;
            params.height = (int) (canvasHeight * scale + 0.5f);
        } else {
            params.width = (int) (canvasWidth / scale + 0.5f);
            params.height = canvasWidth;
        }
        // Both the view and CollageLayoutHelper receive the height first and the width second.
        templateView.resize((TemplateLayout) null, params.height, params.width);
        CollageLayoutHelper.setSize(params.height, params.width);
        // The Handler binds to the calling thread's looper, so this must run on a looper thread.
        // Posting defers setTemplate until the current message has finished.
        new Handler().post(new Runnable(){
            @Override
            public void run() {
                templateView.setTemplate(CollageLayoutHelper.getTemplate());
            }
        });
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScaleRes  scale = (ScaleRes ) scaleProvider
                .getItem(position);
        // The highlight and the stored index are updated before resizing, so setupScaleList
        // restores the same index if the bar is rebuilt.
        scaleAdapter.setSelectedIndex(position);
        CollageLayoutHelper.setScaleIndex(position);
        setScale(scale.getScale());
        // The ratio is passed on as its float string, for example "1.0".
        templateView.setPointEventScale(""+scale.getScale());
    }
    
    @Override
    public void destroy(){
        // The list drops the adapter before the adapter's holders are recycled and the reference
        // is cleared.
        listView.setAdapter(null);
        if ( scaleAdapter != null) {
            scaleAdapter.recycleHolders();
            scaleAdapter = null;
        }
        super.destroy();
    }

}
