/*
 * Customises the library's text overlay view so that new text items start with the first shared
 * typeface. Each added text also reaches into the library's private editor objects by reflection:
 * it sets the app name on the font adapter, sets the color gallery's pointer colors and installs
 * 30 asset stickers as the emoji list. Label editing goes through ISListLabelView and creates
 * label views lazily, using the inherited listLabelView, editLabelView and handler fields. Any
 * reflection failure is logged and the rest of that chain is skipped.
 */
package com.mirino.libbecommoncollage.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mirino.libbecommoncollage.R;
import com.branefen.core.ErrorLogger;
import com.branefen.core.EmojiPanelHolder;
import com.branefen.core.StickerItem;
import com.branefen.core.EmojiAdapter;
import com.branefen.core.MaterialItem2;
import com.branefen.core.TextDrawer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.photoart.instatextview.edit.BMEditTextView3;
import org.photoart.instatextview.edit.BM_FontAdapter3;
import org.photoart.instatextview.labelview.BMListLabelView3;
import org.photoart.instatextview.textview.BMInstaTextView3;
import org.photoart.instatextview.textview.BM_BasicColorView3;
import org.photoart.lib.widget.colorgallery.BMColorGalleryView;
import org.photoart.lib.widget.pointer.BMGalleryPointerView;

public class ISInstaTextView extends BMInstaTextView3 {

    public ISInstaTextView(Context context) {
        super(context);
    }

    public ISInstaTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public BMListLabelView3 createListLabelView(){
        return new ISListLabelView(
            getContext());
    }

    @Override
    public void addText(){
            
            // The new item starts with empty text; getTfList().get(0) requires the shared typeface
            // list to be non-empty.
            TextDrawer item=new TextDrawer(this.getContext(),"");
            item.setTypeface(BMInstaTextView3.getTfList().get(0));
            item.setTextAlign(0);
            item.setTextSize(33);
            
            addText(item);
            
            // The library keeps these views private, so the app name and theme colors are set via reflection
            try{
                // Each step reads a private field from the object found in the step before, so the
                // chain runs editTextView, then fontAdapter, then appName.
                Field editFiled = BMInstaTextView3.class.getDeclaredField("editTextView");
                editFiled.setAccessible(true);
                Object editview = editFiled.get(this);
                
                Field fontFiled = BMEditTextView3.class.getDeclaredField("fontAdapter");
                fontFiled.setAccessible(true);
                Object font = fontFiled.get(editview);
                
                Field appnameFiled = BM_FontAdapter3.class.getDeclaredField("appName");
                appnameFiled.setAccessible(true);
                appnameFiled.set(font, this.getContext().getString(R.string.app_name));
                
                
                // The color chain runs editTextView, colorView, b, c; the last object gets its
                // triangle and item border colors from app resources.
                Field colorViewFiled = BMEditTextView3.class.getDeclaredField("colorView");
                colorViewFiled.setAccessible(true);
                Object colorView = colorViewFiled.get(editview);
                
                Field colorView1Filed = BM_BasicColorView3.class.getDeclaredField("b");
                colorView1Filed.setAccessible(true);
                Object colorView1 = colorView1Filed.get(colorView);
                
                Field cFieldFiled = BMColorGalleryView.class.getDeclaredField("c");
                cFieldFiled.setAccessible(true);
                Object cField = cFieldFiled.get(colorView1);
                
                // getMethod only finds public methods, so these two lookups need no setAccessible
                // call.
                Method setTriangleColorMethod = BMGalleryPointerView.class.getMethod("setTriangleColor", new Class<?>[] { int.class });
                setTriangleColorMethod.invoke(cField, getResources().getColor(R.color.text_background));
                
                Method itemBColorMethod = BMGalleryPointerView.class
                        .getMethod("setItemBorderColor", new Class<?>[] { int.class });
                itemBColorMethod.invoke(cField, getResources().getColor(R.color.app_theme_color));
                
                
                
                
                // Stickers are installed only if every step above succeeded, and the list is
                // rebuilt on every addText call.
                getSticker();
                
            }
            catch(Exception e){
                ErrorLogger.log(e);
            }
            
    }
    
    /**
     * Builds stickers named sticker1_1 to sticker1_30, each using sticker/emoji/N.png as both icon
     * and image. The list is then written into field c of the object held in field a of the emoji
     * adapter.
     */
    private void getSticker() {
        List<StickerItem> sticker = new ArrayList<StickerItem>();
        for (int i = 1; i <= 30; i++) {
            sticker.add(createSticker("sticker1_" + i,
                    "sticker/emoji/" + i + ".png", "sticker/emoji/" + i + ".png",
                    this.getContext()));
        }
        
        
        // Replaces the library's emoji list with the app's stickers via reflection
        try{
            Field editFiled = BMInstaTextView3.class.getDeclaredField("editTextView");
            editFiled.setAccessible(true);
            Object editview = editFiled.get(this);
            
            Field emojiFiled = BMEditTextView3.class.getDeclaredField("emojiAdapter");
            emojiFiled.setAccessible(true);
            Object emojiAdapter = emojiFiled.get(editview);
            
            Field emoji1Filed = EmojiPanelHolder.class.getDeclaredField("a");
            emoji1Filed.setAccessible(true);
            Object emoji1 = emoji1Filed.get(emojiAdapter);
            
            
            Field emojiListFiled = EmojiAdapter.class.getDeclaredField("c");
            emojiListFiled.setAccessible(true);
            emojiListFiled.set(emoji1, sticker);
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
        
    }
    
    /**
     * Marks both the icon and the image with the ASSERT type, so both load from the given asset
     * paths through the supplied context.
     */
    protected StickerItem createSticker(String name, String iconFileName,
            String imageFileName, Context context) {
        StickerItem item = new StickerItem();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setImageFileName(imageFileName);
        item.setImageType(MaterialItem2.IconType.ASSERT);
        return item;
    }
    
    
    @Override
    public void addLabel() {
        // A missing list view means both label views are rebuilt together, so the old
        // editLabelView is dropped first.
        if (listLabelView==null) {
            editLabelView=null;
            createLabelView();
        }
        // Showing the list and setting the add flag are posted to run after the current message,
        // not at once; true marks the editor as creating a new label.
        handler.post(new Runnable() {

            @Override
            public void run(){
                listLabelView.show();
                editLabelView.setAddFlag(true);
            }
        });
    }
    
    @Override
    public void editLabel(TextDrawer textItem) {
        // If either view is missing, createLabelView is called and both views are expected
        // afterwards. The false flag marks this as editing an existing item, unlike addLabel.
        if(listLabelView==null||editLabelView==null){
            createLabelView();
        }
        this.editLabelView.editText(textItem);
        editLabelView.setAddFlag(false);
        
    }

}
