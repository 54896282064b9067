/*
 * Builds a search bar from a layout and turns taps on its back button, search button and keyword
 * field into calls on one EventListener. A touch on the field hands over whatever fragment
 * setFromFragment stored and clears it, so a stored fragment is reported at most once. Listener
 * calls are skipped while no listener is set, but back still hides the keyboard.
 */
package com.telrotro.korean.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telrotro.korean.R;

/**
 * The search bar: back button, keyword field and search button. The host places getViewRoot()
 * and hears back, search and the first touch on the field. setFromFragment names the fragment
 * the next touch should leave; that touch reports it once and clears it.
 */
public class SearchInput {

    public interface EventListener {
        void OnSearchInputTouched(Fragment fromFragment);

        void OnSearchButtonClicked(String keyword);

        void OnBackHistory();
    }

    private final Context mContext;
    private final View mViewRoot;
    private final EditText mEditTextSearch;
    private EventListener mEventListener;
    private Fragment mFromFragment;

    public SearchInput(Context context) {
        mContext = context;
        // Inflated with a null parent, so the view is attached nowhere until the host adds
        // getViewRoot() to its own layout.
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.widget_search_input, null);
        mEditTextSearch = (EditText) mViewRoot.findViewById(R.id.si_edit);
        mViewRoot.findViewById(R.id.si_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (mEventListener != null) {
                    mEventListener.OnBackHistory();
                }
            }
        });
        mViewRoot.findViewById(R.id.si_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts, so one tap (down, moves, up) reports once. The fragment
                // is read and cleared before the callback, so a callback that calls
                // setFromFragment again keeps its new value.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mEventListener != null) {
                    Fragment from = mFromFragment;
                    mFromFragment = null;
                    mEventListener.OnSearchInputTouched(from);
                }
                // Returning false leaves the event to the EditText, so it still takes focus and
                // shows the cursor.
                return false;
            }
        });
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public EditText getEditTextSearch() {
        return mEditTextSearch;
    }

    public void setEditTextSearch(String keyword) {
        mEditTextSearch.setText(keyword);
    }

    public void setFromFragment(Fragment fromFragment) {
        mFromFragment = fromFragment;
    }

    /**
     * Searches for the trimmed text of the field; an empty field does nothing.
     */
    public void search() {
        // For example "  hello  " becomes "hello". A field of only spaces trims to empty, so
        // nothing happens and the keyboard stays up.
        String keyword = mEditTextSearch.getText().toString().trim();
        if (keyword.length() > 0 && mEventListener != null) {
            hideSoftInput();
            mEventListener.OnSearchButtonClicked(keyword);
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
    }
}
