/*
 * Builds a sub-toolbar whose five buttons act on the inherited templateView. Mirror and rotate
 * calls go straight to it, while the filter button opens a PhotoEditFilterBarView inside the
 * ly_filter_bar container. The bar keeps a reference to that panel, so isShown reports it as
 * visible and dismiss closes it before the toolbar itself.
 */
package com.mirino.libbecommoncollage.widget.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.mirino.libbecommoncollage.widget.filter.PhotoEditFilterBarView;

public class TemplateViewEditBar2 extends SubToolbarBase implements View.OnClickListener{
    
    
    public TemplateViewEditBar2(Context context) {
        super(context);
    }
    public TemplateViewEditBar2(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }
    
    @Override
    protected void initContentView(ViewGroup bottom){
        // Inflating against bottom without attaching gives the layout's root bottom's layout
        // params; the view is added to bottom explicitly at the end.
        View rv = LayoutInflater.from(getContext()).inflate(
                R.layout.collage_view_template_photoedit, bottom, false);
        
        rv.findViewById(R.id.edit_filter).setOnClickListener(this);
        rv.findViewById(R.id.edit_mirror_h).setOnClickListener(this);
        rv.findViewById(R.id.edit_mirror_v).setOnClickListener(this);
        rv.findViewById(R.id.edit_turn_left).setOnClickListener(this);
        rv.findViewById(R.id.edit_turn_right).setOnClickListener(this);
        
        bottom.addView(rv);
    }
    
    private PhotoEditFilterBarView filterBarView;
    @Override
    public void onClick(View v) {
        // Every button acts on templateView, so clicks that arrive before one is set are ignored.
        if(null==templateView){
          return;
        }
        
        if(v.getId()==R.id.edit_filter){
            // Closing the previous panel first keeps only one filter bar attached at a time.
            if(null!=filterBarView){
                filterBarView.dismiss();
            }
            filterBarView=new PhotoEditFilterBarView(getContext()).setTemplateView(templateView).attach((FrameLayout)findViewById(R.id.ly_filter_bar) );
        }
        else if(v.getId()==R.id.edit_mirror_h){
            // The horizontal button passes -180 and the vertical one passes 0; turning left passes
            // -90 and turning right passes 90.
            templateView.mirror(-180);
        }
        else if(v.getId()==R.id.edit_mirror_v){
            templateView.mirror(0);
        }
        else if(v.getId()==R.id.edit_turn_left){
            templateView.rotate(-90);
        }
        else if(v.getId()==R.id.edit_turn_right){
            templateView.rotate(90);
        }
        
    }
    
    @Override
    public void destroy(){
        super.destroy();
    }
    
    @Override
    public boolean isShown(){
        // The bar counts as shown while its filter panel is open, even if the toolbar itself would
        // report hidden.
        if(null!=filterBarView&&filterBarView.isShown()){
            return true;
        }
        
        return super.isShown();
    }
    
    @Override
    public void dismiss(){
        if(null!=filterBarView){
            // Clearing the reference keeps isShown from consulting a panel that is already
            // dismissed.
            filterBarView.dismiss();
            filterBarView=null;
        }
        super.dismiss();
    }

}
