/*
 * Replacement for the text library's BMInstaTextView3: the text layer of the newer library.
 * addText opens the editor on a new TextDrawer; done puts the text as a sticker on the canvas
 * of its BMShowTextStickerView3; a text sticker tapped twice is edited again. The label list
 * offers ready-made words. FinishEditTextCall hears when editing starts and ends; backKey
 * closes an open editor.
 */
package org.photoart.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.branefen.core.TextDrawer;

import org.photoart.instatextview.edit.BMEditTextView3;
import org.photoart.instatextview.labelview.BMListLabelView;
import org.photoart.instatextview.labelview.BMListLabelView3;
import org.photoart.lib.sysoperation.R;

import java.util.List;

public class BMInstaTextView3 extends FrameLayout {

    public interface FinishEditTextCall {
        void onStartEdit();

        void onFinishEdit();
    }

    private BMShowTextStickerView3 showTextView;
    // The field name editTextView is reached by the app by reflection.
    private BMEditTextView3 editTextView;
    protected BMListLabelView3 listLabelView;
    protected BMEditTextView3 editLabelView;
    protected Handler handler = new Handler();
    private FinishEditTextCall finishEditTextCall;

    public BMInstaTextView3(Context context) {
        super(context);
        init(context);
    }

    public BMInstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bm_insta_text_view3, this, true);
        showTextView = (BMShowTextStickerView3) findViewById(R.id.bm_show_text_view);
        showTextView.setInstaTextView3(this);
    }

    /** The typefaces the editor offers, as BMInstaTextView's. */
    public static List<Typeface> getTfList() {
        return BMInstaTextView.getTfList();
    }

    public BMShowTextStickerView3 getShowTextView() {
        return showTextView;
    }

    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    /** Opens the editor on a new, empty text. */
    public void addText() {
        addText(newTextDrawer(""));
    }

    /** Opens the editor to add the text. */
    public void addText(TextDrawer item) {
        initEditTextView();
        editTextView.editText(item);
        editTextView.setAddFlag(true);
        startEdit();
    }

    /** Opens the editor on a text sticker's text. */
    public void editText(TextDrawer item) {
        initEditTextView();
        editTextView.editText(item);
        editTextView.setAddFlag(false);
        startEdit();
    }

    /** Shows the label list; a label picked then is added as a new text. */
    public void addLabel() {
        if (listLabelView == null) {
            editLabelView = null;
            createLabelView();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listLabelView.show();
                editLabelView.setAddFlag(true);
            }
        });
    }

    public void editLabel(TextDrawer item) {
        if (listLabelView == null || editLabelView == null) {
            createLabelView();
        }
        editLabelView.editText(item);
        editLabelView.setAddFlag(false);
    }

    public BMListLabelView3 createListLabelView() {
        return new BMListLabelView3(getContext());
    }

    /** Builds the label list (hidden); its texts go to the editor. */
    public void createLabelView() {
        if (listLabelView != null) {
            removeView(listLabelView);
        }
        initEditTextView();
        editLabelView = editTextView;
        listLabelView = createListLabelView();
        listLabelView.setVisibility(GONE);
        addView(listLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listLabelView.setLabelListener(new BMListLabelView.LabelListener() {
            @Override
            public void onLabelClick() {
                if (editLabelView.getVisibility() != VISIBLE) {
                    endEdit();
                }
            }

            @Override
            public void onLabelSelected(String text) {
                listLabelView.hide();
                if (editLabelView.getVisibility() == VISIBLE) {
                    editLabelView.setText(text);
                } else {
                    editLabelView.editText(newTextDrawer(text));
                    startEdit();
                }
            }
        });
    }

    /** Closes an open editor or label list; false when none was open. */
    public boolean backKey() {
        boolean open = (editTextView != null && editTextView.getVisibility() == VISIBLE)
                || (listLabelView != null && listLabelView.getVisibility() == VISIBLE);
        if (open) {
            endEdit();
        }
        return open;
    }

    private TextDrawer newTextDrawer(String text) {
        TextDrawer item = new TextDrawer(getContext(), text);
        item.setTypeface(getTfList().get(0));
        return item;
    }

    private void initEditTextView() {
        if (editTextView != null) {
            return;
        }
        editTextView = new BMEditTextView3(getContext());
        editTextView.setVisibility(GONE);
        addView(editTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editTextView.setEditListener(new BMInstaTextView.StickerEditListener(showTextView) {
            @Override
            protected void closeEditor() {
                endEdit();
            }

            @Override
            public void onLabelClick() {
                if (listLabelView == null) {
                    createLabelView();
                }
                listLabelView.show();
            }
        });
    }

    private void startEdit() {
        if (finishEditTextCall != null) {
            finishEditTextCall.onStartEdit();
        }
    }

    private void endEdit() {
        if (listLabelView != null) {
            listLabelView.hide();
        }
        editTextView.setVisibility(GONE);
        if (finishEditTextCall != null) {
            finishEditTextCall.onFinishEdit();
        }
    }
}
