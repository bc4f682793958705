/*
 * A themed dialog with a title, one EditText and two buttons whose texts the caller passes in.
 * Both buttons close the dialog first when autoDismiss is true, then report to the
 * OnInputListener. Every edit of the text goes to the OnTextChangeListener together with the
 * confirm button. The click and watcher code read the listener fields only when they fire, so
 * listeners may be set at any time before the user acts.
 */
package com.zentalia.view;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.VitOSLite.R;

/** Asks for one line of text: a title, the input and confirm/cancel buttons. */
public class InputDialog extends Dialog {

    /**
     * Receives the trimmed text on confirm, and a call with no text on cancel.
     */
    public interface OnInputListener {
        void onConfirm(String text);

        void onCancel();
    }

    /**
     * Receives the confirm button with each change, which lets the listener enable, disable or
     * relabel it as the text changes.
     */
    public interface OnTextChangeListener {
        void onTextChanged(CharSequence text, Button confirm);
    }

    private final EditText input;
    private final Button confirmButton;
    /**
     * True by default. When false, a tap leaves the dialog open and closing it is up to the
     * listener.
     */
    private boolean autoDismiss = true;
    private OnInputListener inputListener;
    private OnTextChangeListener textChangeListener;

    public InputDialog(FragmentActivity activity, int theme, String title, String confirm, String cancel) {
        super(activity, theme);
        setContentView(R.layout.dlg_tidal_input);
        ((TextView) findViewById(R.id.dlg_input_title)).setText(title);
        input = findViewById(R.id.dlg_input_edit);
        confirmButton = findViewById(R.id.dlg_input_confirm);
        Button cancelButton = findViewById(R.id.dlg_input_cancel);
        confirmButton.setText(confirm);
        cancelButton.setText(cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dismiss();
                }
                if (inputListener != null) {
                    // The text is trimmed, so "  name " arrives as "name" and an all-blank entry
                    // as an empty string.
                    inputListener.onConfirm(input.getText().toString().trim());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dismiss();
                }
                if (inputListener != null) {
                    inputListener.onCancel();
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called for every change, such as each typed character, with the full text as it
                // now stands.
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, confirmButton);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** with false only the listeners close the dialog */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setOnInputListener(OnInputListener listener) {
        inputListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }
}
