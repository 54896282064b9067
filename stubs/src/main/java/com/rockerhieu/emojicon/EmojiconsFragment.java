// Stand-in for rockerhieu emojicon's EmojiconsFragment: the emoji keyboard (a grid and a backspace key)
// and the helpers that type into an EditText.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {
    private static final int GRID_ID = 0x00ee0001;

    /**
     * The useSystemDefault argument is ignored here; in the library it chooses between the
     * system's emoji font and the library's bundled emoji images.
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        return new EmojiconsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout gridHolder = new FrameLayout(getActivity());
        gridHolder.setId(GRID_ID);
        root.addView(gridHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button backspace = new Button(getActivity());
        backspace.setText("\u232b");
        // Each tap deletes once here, whereas the library's backspace key keeps deleting while it
        // is held down.
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof EmojiconGridFragment.OnEmojiconBackspaceClickedListener) {
                    ((EmojiconGridFragment.OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked();
                }
            }
        });
        root.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(GRID_ID, new EmojiconGridFragment()).commit();
        }
        return root;
    }

    /** Replaces the selection (or inserts at the cursor) with the emoji. */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes one character before the cursor, as the delete key would. */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
