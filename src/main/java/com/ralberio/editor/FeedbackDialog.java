/*
 * Presents a dialog offering a five-star rating, a purchase, or a written feedback form whose text
 * is sent through Crashlytics. onCreateDialog supplies a titleless, transparent, full-width
 * window, and onCreateView supplies the content. Every button handler dismisses the dialog except
 * the one that reveals the form. The donate button calls back into the hosting PlayerActivity
 * captured in onAttach.
 */
package com.ralberio.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.ralberio.editor.helpers.rating.RatingHelper;

public class FeedbackDialog extends DialogFragment {

    /**
     * TAG is the simple name of DialogFragment, not of this class; showDialog uses it as the fragment tag.
     */
    public static final String TAG = DialogFragment.class.getSimpleName();
    View feedbackLayout;
    View boostLayout;
    View view;
    /**
     * Set only in onAttach, and only when the host is a PlayerActivity; the donate handler calls
     * through it, so that button needs such a host.
     */
    PlayerActivity playerActivity;

    public static FeedbackDialog newInstance() {
        FeedbackDialog dialog = new FeedbackDialog();
        Bundle args = new Bundle();
        // Arguments are an empty Bundle, and nothing in the dialog reads them.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerActivity)
            playerActivity = (PlayerActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_improve, container, false);
        getDialog().setTitle("Some title");
        feedbackLayout = view.findViewById(R.id.feedback_layout);
        // The dialog opens on the boost buttons with the feedback form hidden; btn_feedback swaps
        // the two, and no handler here swaps them back.
        feedbackLayout.setVisibility(View.GONE);
        boostLayout = view.findViewById(R.id.btns_boost);
        boostLayout.setVisibility(View.VISIBLE);

        view.findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String feedback = ((EditText)view.findViewById(R.id.et_boost_feedback)).getText().toString();
                // The typed text becomes the message of a Throwable logged to Crashlytics, so an
                // empty field still logs an entry, with an empty message.
                Crashlytics.logException(new Throwable(feedback));
                dismiss();
            }
        });

        view.findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackLayout.setVisibility(View.VISIBLE);
                boostLayout.setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.btn_donate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerActivity.onPurchaseButtonClicked(v);
                dismiss();
            }
        });

        view.findViewById(R.id.btn_rate5star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingHelper.rate(getContext());
                dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog dialog = new Dialog(getContext());
        // DialogFragment later installs the onCreateView result as this dialog's content in place
        // of the empty RelativeLayout, while the window settings made here stay and give a
        // titleless, transparent, full-width frame of content height.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Touches outside the window do not close the dialog, so it ends through one of its
        // buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment previous = manager.findFragmentByTag(tag);
        // Any fragment already under the same tag is removed in the same transaction, so two
        // copies do not stack, and addToBackStack lets back undo the whole transaction.
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.addToBackStack(null);
        show(transaction, tag);
    }

    public void showDialog(FragmentManager manager) {
        // super.show runs the inherited method, not the override above, so the same-tag removal there
        // does not apply on this path.
        super.show(manager, TAG);
    }

}
