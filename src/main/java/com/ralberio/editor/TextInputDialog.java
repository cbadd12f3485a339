/*
 * A full-screen dialog on a transparent background that shows an edit box filled with the text
 * passed to newInstance and forces the soft keyboard open. Tapping Done hides the keyboard,
 * dismisses the dialog and passes the text to the listener, but only when the text is not empty
 * and a listener has been set.
 */
package com.ralberio.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class TextInputDialog extends android.support.v4.app.DialogFragment {

    public static final String TAG = TextInputDialog.class.getSimpleName();

    private OnTextInputListener listener;

    private InputMethodManager inputMethodManager;
    private TextView doneView;
    private EditText editText;

    /**
     * Stores previousText in the arguments so onViewCreated can prefill the box, and shows the
     * dialog before returning it. The listener is read only when Done is tapped, so it can still
     * be set on the returned dialog.
     */
    public static TextInputDialog newInstance(android.support.v7.app.AppCompatActivity context, String
            previousText) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_input_text", previousText);
        TextInputDialog dialog = new TextInputDialog();
        dialog.setArguments(bundle);
        dialog.show(context.getSupportFragmentManager(), TAG);
        return dialog;
    }

    //Makes the dialog fill the screen with a transparent background.
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window only exists from onStart on, so its size and background are set
            // here rather than at creation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    //Inflates the dialog layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    //Called once the view has been created.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editText = (EditText) view.findViewById(R.id.add_text_edit_text);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        doneView = (TextView) view.findViewById(R.id.add_text_done_tv);
        // The text comes from the arguments, so it is restored whenever the view is rebuilt.
        editText.setText(getArguments().getString("extra_input_text"));
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dismiss();


                // The text is still read from the saved EditText after dismiss() is called.
                String inputText = editText.getText().toString();


                if (!TextUtils.isEmpty(inputText) && listener != null) {
                    listener.onTextInput(inputText);
                }
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener onTextInputListener) {
        listener = onTextInputListener;
    }

    public interface OnTextInputListener {
        void onTextInput(String text);
    }
}
