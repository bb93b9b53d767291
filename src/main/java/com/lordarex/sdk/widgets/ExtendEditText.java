/*
 * An EditText whose setnextedit links it to a following field: the keyboard shows a next action,
 * and next, done or an enter key moves the focus on.
 */
package com.lordarex.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An input field that hands the focus on to the next field on the keyboard's next or enter.
 */
public class ExtendEditText extends EditText {

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setnextedit(final ExtendEditText next) {
        // The keyboard's action key shows as next.
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft-keyboard actions, so it is checked before its key code is
                // read.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Returns whether focus moved; on false the action is not consumed and default
                    // handling runs.
                    return next.requestFocus();
                }
                return false;
            }
        });
    }
}
