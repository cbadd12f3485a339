/*
 * Shows a bottom-sheet list of font samples and loads each font resource asynchronously when its
 * row is first bound. When a row is tapped, it reports that row's typeface to a
 * FontSelectedListener and closes. The caller must supply resource ids through setFontResIds
 * before the dialog is set up, because the adapter sizes its per-position typeface cache from that
 * array when it is created. Rebinding a row reuses a cached typeface. The first failed load starts
 * a Google Play services check, which logs the problem and tells the user through a dialog or a
 * toast.
 */
package com.ralberio.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Bottom sheet that lists fonts and reports the chosen one
 */

public class FontSelectorDialog
        extends BottomSheetDialogFragment {
    /**
     * Font resource ids in display order; the adapter's row count and cache size both come from
     * this array's length.
     */
    Integer[] fontResIds;
    private FontSelectedListener fontSelectedListener;
    /**
     * Callback for bottom sheet events
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(contentView);
        // The content view's parent is the sheet container the dialog wraps around it, so its
        // layout params carry the BottomSheetBehavior; this only works after setContentView has
        // attached the view.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));

        RecyclerView fontList = (RecyclerView) contentView.findViewById(R.id.rvEmoji);
        fontList.setHasFixedSize(true);
        fontList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fontList.setAdapter(new FontAdapter());
    }

    public void setFontSelectedListener(FontSelectedListener fontSelectedListener) {
        this.fontSelectedListener = fontSelectedListener;
    }

    public void setFontResIds(Integer[] fontResIds) {
        this.fontResIds = fontResIds;
    }

    /*
     * Called when a font could not be loaded; tells the user what is missing
     */
    private void checkPlayServices() {
        // Every branch ends in at most one user-facing message: a resolution dialog, a toast that
        // the device lacks support, an error dialog from the version check, or a toast asking for
        // an internet connection.
        Crashlytics.log(Log.ERROR, "FontSelector", "Font loading issue: checkPlayServices()");
        final int PLAY_SERVICES_INSTALL_CODE = 9000;
        Context context = getContext();
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        try {
            // Any status other than SUCCESS is split into errors the user can resolve through the
            // library's dialog and errors that cannot be resolved.
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(getActivity(), resultCode, PLAY_SERVICES_INSTALL_CODE).show();
                } else {
                    Crashlytics.log(Log.ERROR, "FontSelector", "Google fonts not supported");
                    Toast.makeText(context, "Google fonts are not supported on this device", Toast.LENGTH_LONG).show();
                }
            } else {
                // Stays 0 when the context is null or the package lookup fails, and 0 always falls
                // into the error-dialog branch below.
                int installedVersion = 0;
                if (context != null) {
                    try {
                        installedVersion = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        Crashlytics.logException(new Throwable("PackageManager.NameNotFoundException " + e.getMessage()));
                    }
                }

                // Play services is available here: an installed versionCode below 11000000 shows
                // the error dialog for code 2; otherwise the failure is put down to missing
                // connectivity.
                if (installedVersion < 11000000) {
                    apiAvailability.getErrorDialog(getActivity(), 2, PLAY_SERVICES_INSTALL_CODE).show();
                } else {
                    Crashlytics.log(Log.ERROR, "FontSelector", "Internet connection needed");
                    Toast.makeText(context, "You need internet connection in order to access fonts", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any exception thrown during the checks is logged and swallowed rather than passed
            // back to the font callback.
            Crashlytics.logException(new Throwable("Exception in checkPlayServices: " + e.getMessage()));
        }
    }

    public interface FontSelectedListener {
        void onFontSelected(Typeface typeface, int position);
    }

    public class FontAdapter
            extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        int errorCount = 0;
        /**
         * Built when the adapter is constructed, so fontResIds must already be set, or reading its
         * length throws; a null slot means that font has not loaded yet.
         */
        Typeface[] loadedFonts = new Typeface[fontResIds.length];

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            if (loadedFonts[position] == null) {
                // A null handler makes ResourcesCompat deliver the callback on the main thread;
                // until it arrives, the row keeps whatever typeface its TextView already had.
                ResourcesCompat.getFont(getActivity(), fontResIds[position], new FontLoadCallback(holder, position), null);

            } else {
                holder.sampleText.setTypeface(loadedFonts[position]);
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at construction to the length fontResIds had then; replacing fontResIds later
            // does not change the row count.
            return loadedFonts.length;
        }

        class FontViewHolder
                extends RecyclerView.ViewHolder {

            TextView sampleText;

            FontViewHolder(View itemView) {
                super(itemView);
                sampleText = (TextView) itemView.findViewById(R.id.fontSampleText);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fontSelectedListener != null) {
                            int position = getLayoutPosition();
                            Typeface font = sampleText.getTypeface();
                            // -1 when the font at this position has not been loaded yet
                            int loadedPosition = (loadedFonts[position] == null) ? -1 : position;
                            fontSelectedListener.onFontSelected(font, loadedPosition);
                        }

                        // The sheet closes on every tap, even when no listener is set.
                        FontSelectorDialog.this.dismiss();
                    }
                });
            }

        }

        class FontLoadCallback
                extends ResourcesCompat.FontCallback {
            FontViewHolder holder;
            int position;

            FontLoadCallback(FontViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            public void onFontRetrieved(Typeface typeface) {
                // Cached first so later binds skip reloading. A holder bound to another row since
                // keeps that row's font.
                loadedFonts[position] = typeface;
                if (holder.getAdapterPosition() == position) {
                    holder.sampleText.setTypeface(loadedFonts[position]);
                }
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                // Only the first failure calls checkPlayServices, so ten fonts failing to load
                // produce one message rather than ten; errorCount keeps counting but is read only
                // here.
                if (errorCount == 0) {
                    checkPlayServices();
                }
                errorCount++;
            }
        }
    }
}
