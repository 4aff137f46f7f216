// Stand-in for the Supernova emoji library's EmojIconActions (hani.momanii.supernova_emoji_library.Actions): the
// emoji button toggles a small panel of emoji at the bottom of the root view; a tapped emoji replaces the edit
// text's selection (or goes in at the cursor). The button shows the keyboard icon while the panel is open (a tap
// then closes it and brings the keyboard back) and the smiley icon while it is closed.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    /**
     * Only these 24 emoji are offered, on a single page with no categories, recents or backspace
     * key, unlike the Supernova library, whose popup has category tabs over its full emoji set.
     */
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09", "\uD83D\uDE0E",
            "\uD83D\uDE1C", "\uD83D\uDE07", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE2E",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83D\uDC94",
            "\uD83C\uDF39", "\uD83D\uDD25", "\uD83C\uDF89", "\uD83D\uDE34", "\uD83D\uDE48", "\uD83E\uDD14"};
    private static final int COLUMNS = 8;

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private PopupWindow panel;
    private int keyboardIcon;
    private int smileyIcon;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        updateIcon();
    }

    private boolean isOpen() {
        return panel != null && panel.isShowing();
    }

    private void toggle() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOpen()) {
            panel.dismiss();
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            editText.requestFocus();
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            panel().showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
        updateIcon();
    }

    private void updateIcon() {
        int icon = isOpen() ? keyboardIcon : smileyIcon;
        if (icon != 0) {
            emojiButton.setImageResource(icon);
        }
    }

    private PopupWindow panel() {
        if (panel == null) {
            LinearLayout grid = new LinearLayout(context);
            grid.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = null;
            for (int i = 0; i < EMOJIS.length; i++) {
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(context);
                    grid.addView(row);
                }
                final String emoji = EMOJIS[i];
                TextView key = new TextView(context);
                key.setText(emoji);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                key.setGravity(Gravity.CENTER);
                key.setPadding(0, 16, 0, 16);
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insert(emoji);
                    }
                });
                row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            panel = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            panel.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        return panel;
    }

    private void insert(String emoji) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
