/*
 * A search box view that inflates its own layout, shows a clear icon only while the field holds
 * text, and forwards every text change to an optional SearchEditTextWatcher. All three
 * constructors lead to the three-argument one, which runs initView, then initEvent, then
 * showKeyboard. That order matters because initEvent and showKeyboard use the views that initView
 * looks up. The editor action listener consumes search or unspecified actions that arrive with a
 * key event and lets all other actions fall through to default handling.
 */
package com.brirevan.common.widget.titlebarview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.R;
import com.brirevan.log.LogUtil;

/**
 * @Description :  搜索EditText
 */
public class SearchEditTextView extends RelativeLayout {
    /**
     * Kept from the constructor so initView can inflate the layout and showKeyboard can fetch the
     * input method service.
     */
    private Context     context;
    private EditText    icEt;
    private ImageView   ivDeleteText;
    /**
     * Optional and null until setSearchEditTextWatcher is called. Each callback checks it, so
     * edits made before a watcher is set only update the delete icon.
     */
    private SearchEditTextWatcher listener;

    public SearchEditTextView (Context context) {
        this(context, null);
    }

    public SearchEditTextView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditTextView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initEvent();
        showKeyboard();
    }

    private void initView ( ) {
        // Attaching the inflated layout to this RelativeLayout is what lets findViewById below
        // find et_search and iv_search_delete.
        LayoutInflater.from(context).inflate(R.layout.titlebar_layout_search_text, this);
        icEt = (EditText) findViewById(R.id.et_search);
        ivDeleteText = (ImageView) findViewById(R.id.iv_search_delete);
    }

    private void initEvent ( ) {
        icEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
                if (listener == null) {
                    return;
                }
                listener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                LogUtil.i("onTextChanged = " + s);
                // Empty text hides the icon, including the text left after the icon clears the
                // field; one or more characters show it. This runs before the listener check, so
                // the icon follows the text even when no watcher is set.
                if (TextUtils.isEmpty(s.toString())) {
                    ivDeleteText.setVisibility(GONE);
                } else {
                    ivDeleteText.setVisibility(VISIBLE);
                }
                if (listener == null) {
                    return;
                }
                listener.onTextChanged(s, start, before,
                                       count);
            }

            @Override
            public void afterTextChanged (Editable s) {
                if (listener == null) {
                    return;
                }
                listener.afterTextChanged(s);
            }
        });
        ivDeleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                LogUtil.i("delete all text string");
                // Setting empty text fires the TextWatcher above, which hides this icon and passes
                // the change on to the watcher.
                icEt.setText("");
            }
        });
        icEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                LogUtil.i("actionId = " + actionId + "---event = " + event);
                // Returning false for Done leaves that action to the default handling. For search
                // or unspecified actions, a non-null event means the action came from a key event
                // such as Enter, and returning true consumes it. A soft keyboard action with a
                // null event falls through to false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return false;
                } else if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo
                        .IME_ACTION_SEARCH) {
                    if (event != null) {
                        LogUtil.i(icEt.getText().toString().trim());
                        icEt.setFocusable(true);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Mirrors the three TextWatcher callbacks so a caller can observe edits without reaching the
     * inner EditText. It is package-private, so only classes in this package can implement it.
     */
    interface SearchEditTextWatcher{
        public void beforeTextChanged (CharSequence s, int start, int count, int after);
        public void onTextChanged (CharSequence s, int start, int before, int count);
        public void afterTextChanged (Editable s);
    }

    public void setSearchEditTextWatcher(SearchEditTextWatcher listener){
        this.listener = listener;
    }

    /**
     * Returns the live Editable of the inner field, so edits made through it change the view and
     * fire the watcher.
     */
    public Editable getText(){
        return icEt.getText();
    }

    private void showKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Flag 0 requests the soft keyboard with no extra options. It is called from the
        // constructor, right after the listeners are attached.
        inputManager.showSoftInput(icEt, 0);
    }
}
