/*
 * Shows a code being typed as one character per box: a single edit field receives the input, and
 * after every change a watcher copies each character into the matching one of six text views. The
 * same watcher tells an optional listener whether the text has reached codeLength characters.
 */
package cn.mivevia.android.clanshelper.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;

/**
 * @Description 验证码输入框
 */
public class VerifyCodeView extends RelativeLayout {

    public TextView[] digitViews;
    public EditText editText;
    /**
     * Sizes the box array and bounds the copy loop, both of which rely on it matching the six
     * boxes looked up in the constructor.
     */
    public static int codeLength = 6;
    /**
     * Null until the first text change, so getEditContent returns null before any input.
     */
    public String editContent;
    public InputCompleteListener listener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_verify_code, this);
        digitViews = new TextView[codeLength];
        digitViews[0] = findViewById(R.id.tv_0);
        digitViews[1] = findViewById(R.id.tv_1);
        digitViews[2] = findViewById(R.id.tv_2);
        digitViews[3] = findViewById(R.id.tv_3);
        digitViews[4] = findViewById(R.id.tv_4);
        digitViews[5] = findViewById(R.id.tv_5);
        editText = findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);
        //添加TextWatcher
        addTextWatcher();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editContent = editText.getText().toString();
                //是否输入完毕的回调
                if (listener != null) {
                    // A length at or above codeLength counts as complete, so extra characters
                    // still report complete, but only the first six are shown.
                    if (editContent.length() >= codeLength) {
                        listener.onInputComplete();
                    } else {
                        listener.onInputIncomplete();
                    }
                }
                // Runs after the listener, so the boxes still show the old text while the listener
                // is called; e.g. "12345" fills boxes 0 to 4 and clears box 5.
                for (int i = 0; i < codeLength; i++) {
                    if (i < editContent.length()) {
                        digitViews[i].setText(String.valueOf(editContent.charAt(i)));
                    } else {
                        digitViews[i].setText("");
                    }
                }
            }
        });
    }

    public String getEditContent() {
        return editContent;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public interface InputCompleteListener {
        void onInputComplete();

        void onInputIncomplete();
    }
}
