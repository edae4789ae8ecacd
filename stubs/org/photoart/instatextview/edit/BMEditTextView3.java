/*
 * Replacement for the text library's BMEditTextView3: the text editor. An EditText for the
 * words, and tabs for the font list, the colour list, the emoji grid and the label list.
 * Done puts the edits into the text and hands it to the listener with the add flag (a new text
 * or a change of one).
 */
package org.photoart.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.branefen.core.EmojiPanelHolder;
import com.branefen.core.MaterialItem2;
import com.branefen.core.TextDrawer;
import com.branefen.core.TextInfo;

import org.photoart.instatextview.textview.BMInstaTextView;
import org.photoart.instatextview.textview.BM_BasicColorView3;
import org.photoart.lib.sysoperation.R;

import java.util.List;

public class BMEditTextView3 extends FrameLayout {

    public interface EditListener {
        void onEditDone(TextInfo info, boolean addFlag);

        void onEditCancel();

        void onLabelClick();

        void onEmojiClick(MaterialItem2 item);
    }

    private final EditText editText;
    private final ListView fontList;
    // The field names fontAdapter, colorView and emojiAdapter are reached by the app by reflection.
    private final BM_FontAdapter3 fontAdapter;
    private final BM_BasicColorView3 colorView;
    private final EmojiPanelHolder emojiAdapter;
    private final List<Typeface> typefaces;
    private TextInfo textInfo;
    private Typeface selectedTypeface;
    private int selectedColorIndex;
    private boolean addFlag;
    private EditListener listener;

    public BMEditTextView3(Context context) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.bm_text_edit_view, this, false);
        addView(layout);

        editText = (EditText) layout.findViewById(R.id.bm_edit_text);

        typefaces = BMInstaTextView.getTfList();
        fontAdapter = new BM_FontAdapter3(context, typefaces);
        fontList = (ListView) layout.findViewById(R.id.bm_font_list);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontAdapter.setSelectedPosition(position);
                selectedTypeface = typefaces.get(position);
                editText.setTypeface(selectedTypeface);
            }
        });

        colorView = (BM_BasicColorView3) layout.findViewById(R.id.bm_color_view);
        colorView.setOnColorSelectedListener(new BM_BasicColorView3.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int index) {
                selectedColorIndex = index;
                editText.setTextColor(TextInfo.COLORS[index]);
            }
        });

        emojiAdapter = new EmojiPanelHolder((GridView) layout.findViewById(R.id.bm_emoji_grid));
        emojiAdapter.setOnEmojiClickListener(new EmojiPanelHolder.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(MaterialItem2 item) {
                if (listener != null) {
                    listener.onEmojiClick(item);
                }
            }
        });

        layout.findViewById(R.id.bm_tab_font).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(fontList);
            }
        });
        layout.findViewById(R.id.bm_tab_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(colorView);
            }
        });
        layout.findViewById(R.id.bm_tab_emoji).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(null);
                emojiAdapter.show();
            }
        });
        layout.findViewById(R.id.bm_tab_label).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLabelClick();
                }
            }
        });
        layout.findViewById(R.id.bm_edit_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The text takes the edits only now, so a cancel leaves it as it was.
                textInfo.setText(editText.getText().toString());
                textInfo.setTypeface(selectedTypeface);
                textInfo.setColorIndex(selectedColorIndex);
                if (listener != null) {
                    listener.onEditDone(textInfo, addFlag);
                }
            }
        });
        layout.findViewById(R.id.bm_edit_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (listener != null) {
                    listener.onEditCancel();
                }
            }
        });
        showPanel(fontList);
    }

    public void setEditListener(EditListener listener) {
        this.listener = listener;
    }

    /** True: done adds a new text; false: done changes the text being edited. */
    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    /** Puts the text, its typeface and its colour into the editor. */
    public void setTextInfo(TextInfo info) {
        this.textInfo = info;
        selectedTypeface = info.getTypeface();
        selectedColorIndex = info.getColorIndex();
        editText.setText(info.getText());
        editText.setSelection(editText.getText().length());
        editText.setTypeface(info.getTypeface());
        editText.setTextColor(info.getTextColor());
        fontAdapter.setSelectedPosition(typefaces.indexOf(info.getTypeface()));
        colorView.setSelectedIndex(info.getColorIndex());
    }

    /** Opens the editor on the given text. */
    public void editText(TextDrawer item) {
        setTextInfo(item);
        setVisibility(VISIBLE);
    }

    /** Replaces the words being edited, e.g. with a picked label. */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    private void showPanel(View panel) {
        fontList.setVisibility(panel == fontList ? VISIBLE : GONE);
        colorView.setVisibility(panel == colorView ? VISIBLE : GONE);
        emojiAdapter.hide();
    }

    /** The keyboard comes up with the editor and goes with it. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    private void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
