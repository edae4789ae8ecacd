/*
 * Replacement for the text library's BMInstaTextView: the text layer over a picture. Adding a
 * text opens the editor (words, font, colour, emoji, labels); done puts the text as a sticker on
 * the sticker canvas of its BMShowTextStickerView, and a text sticker tapped twice is edited
 * again. getResultBitmap gives the stickers as one bitmap to draw onto the picture.
 */
package org.photoart.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.branefen.core.BaseItem;
import com.branefen.core.FontHelper;
import com.branefen.core.MaterialItem2;
import com.branefen.core.TextInfo;

import org.photoart.instatextview.edit.BMEditTextView3;
import org.photoart.instatextview.labelview.BMListLabelView;
import org.photoart.lib.sysoperation.R;

import java.util.Arrays;
import java.util.List;

public class BMInstaTextView extends FrameLayout {

    private static final List<Typeface> SYSTEM_TYPEFACES = Arrays.asList(
            Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD);

    protected BMShowTextStickerView showTextView;
    protected EditLayout editLayout;
    protected BMEditTextView3 editTextView;
    protected BMListLabelView labelView;
    protected Handler handler = new Handler();

    public BMInstaTextView(Context context) {
        super(context);
        init(context);
    }

    public BMInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bm_insta_text_view, this, true);
        showTextView = (BMShowTextStickerView) findViewById(R.id.bm_show_text_view);
        showTextView.setInstaTextView(this);
    }

    /** The typefaces the editor offers: the app's fonts (FontHelper), else the system ones. */
    public static List<Typeface> getTfList() {
        return FontHelper.typefaces.isEmpty() ? SYSTEM_TYPEFACES : FontHelper.typefaces;
    }

    public BMShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void addText() {
        addDefaultText();
    }

    /** Opens the editor on a new, empty text. */
    protected void addDefaultText() {
        TextInfo info = new TextInfo(getContext(), "");
        info.setTypeface(getTfList().get(0));
        showEditor(info);
    }

    /** Opens the editor to add the text. */
    protected void showEditor(TextInfo info) {
        attachText(info);
        finishEditing();
    }

    /** Puts the text into the editor, as a change of an existing text. */
    protected void attachText(TextInfo info) {
        if (editLayout == null || editTextView == null) {
            initEditViews();
        }
        editTextView.setTextInfo(info);
        editTextView.setAddFlag(false);
    }

    /** Shows the editor so that done adds its text as a new sticker. */
    protected void finishEditing() {
        if (editLayout == null) {
            initEditViews();
        }
        editLayout.showEdit();
        editTextView.setAddFlag(true);
    }

    /** Opens the editor on a text sticker's text. */
    public void editText(TextInfo info) {
        attachText(info);
        editLayout.showEdit();
    }

    protected BMListLabelView createLabelView() {
        return new BMListLabelView(getContext());
    }

    /** Builds the editor and the label list, hidden, over the text layer. */
    protected void initEditViews() {
        editTextView = new BMEditTextView3(getContext());
        labelView = createLabelView();
        editLayout = new EditLayout(getContext(), editTextView, labelView);
        editLayout.setVisibility(GONE);
        addView(editLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editTextView.setEditListener(new StickerEditListener(showTextView) {
            @Override
            protected void closeEditor() {
                hideEditor();
            }

            @Override
            public void onLabelClick() {
                editLayout.showLabel();
            }
        });
        labelView.setLabelListener(new BMListLabelView.LabelListener() {
            @Override
            public void onLabelClick() {
                editLayout.showEdit();
            }

            @Override
            public void onLabelSelected(String text) {
                editTextView.setText(text);
                editLayout.showEdit();
            }
        });
    }

    private void hideEditor() {
        editLayout.setVisibility(GONE);
        showTextView.setVisibility(VISIBLE);
    }

    /** Fits the text layer to the picture's rectangle inside this view. */
    public void setTextSize(RectF rect) {
        LayoutParams params = new LayoutParams((int) rect.width(), (int) rect.height());
        params.leftMargin = (int) rect.left;
        params.topMargin = (int) rect.top;
        showTextView.setLayoutParams(params);
    }

    /** The text and emoji stickers as one bitmap; null when there are none. */
    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    /**
     * The editor's listener of a text layer (this one's and BMInstaTextView3's): done closes the
     * editor and adds the text as a sticker or redraws the edited one, cancel closes it, an emoji
     * is added as a picture sticker. Closing and the label button are the layer's own.
     */
    abstract static class StickerEditListener implements BMEditTextView3.EditListener {

        private final BMShowTextStickerView showTextView;

        StickerEditListener(BMShowTextStickerView showTextView) {
            this.showTextView = showTextView;
        }

        protected abstract void closeEditor();

        @Override
        public void onEditDone(TextInfo info, boolean addFlag) {
            closeEditor();
            if (addFlag) {
                showTextView.addTextSticker(info);
            } else {
                showTextView.updateTextSticker();
            }
        }

        @Override
        public void onEditCancel() {
            closeEditor();
        }

        @Override
        public void onEmojiClick(MaterialItem2 item) {
            Bitmap bitmap = item instanceof BaseItem ? ((BaseItem) item).getLocalImageBitmap() : item.getIconBitmap();
            if (bitmap != null) {
                showTextView.addPictureSticker(bitmap);
            }
        }
    }

    /** Holds the editor and the label list and shows one of them. */
    protected static class EditLayout extends FrameLayout {

        private final View editView;
        private final View labelView;

        EditLayout(Context context, View editView, View labelView) {
            super(context);
            this.editView = editView;
            this.labelView = labelView;
            addView(editView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void showEdit() {
            setVisibility(VISIBLE);
            labelView.setVisibility(GONE);
            editView.setVisibility(VISIBLE);
        }

        public void showLabel() {
            setVisibility(VISIBLE);
            editView.setVisibility(GONE);
            labelView.setVisibility(VISIBLE);
        }
    }
}
