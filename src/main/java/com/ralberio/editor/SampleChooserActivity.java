/*
 * Loads sample timelines from a JSON list in the background, shows them as an expanded two-level
 * list, and returns the tapped sample to the caller as a result Intent aimed at PlayerActivity.
 * SampleListLoader runs with this activity as its callback, so onSamplesLoaded builds the adapter
 * and sizes selectionFlags once the groups arrive. Each row has a button that toggles a mark in
 * selectionFlags. A marked row is drawn struck through and is not selectable, and clicking an
 * unmarked row finishes the activity with RESULT_OK.
 */
package com.ralberio.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.a.MediaTimeline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SampleChooserActivity extends Activity implements SampleListLoader.SamplesCallback {

    /**
     * Bit 0 of selectionFlags[group][child] marks a row; the array is static and is replaced by a
     * new zeroed one on each load, so marks are cleared whenever the list is reloaded.
     */
    protected static int[][] selectionFlags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches give exactly one path; the loader is handed the array on execute and
        // reports back through onSamplesLoaded.
        String[] uris;
        if (new File(getFilesDir() + "/zzzdddProjects.json").exists()) {
            uris = new String[]{
                    getFilesDir() + "/Projects.json"};
        } else {
            uris = new String[]{
                    "asset:///media.exolist.json",
                };
        }

        setContentView(R.layout.sample_chooser_activity);
        Log.i("SampleChooserActivity", "onCreate paths[0]=" + uris[0]);
        SampleListLoader loaderTask = new SampleListLoader(getApplication());
        loaderTask.setCallback(this);
        loaderTask.execute(uris);
    }

    private void returnResult(MediaTimeline sample) {
        Log.i("SampleChooserActivity", "returnBackData");
        // The result has to be set before finish, because the caller only receives what is set by
        // the time the activity ends.
        setResult(RESULT_OK, createResultIntent(sample));
        finish();
    }

    public Intent createResultIntent(MediaTimeline sample) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("prefer_extension_decoders", sample.preferExtensionDecoders);
        // The three DRM extras are added only when drmSchemeUuid is non-null, so the receiver sees them
        // missing otherwise.
        if(sample.drmSchemeUuid != null) {
            intent.putExtra("drm_scheme_uuid", sample.drmSchemeUuid.toString());
            intent.putExtra("drm_license_url", sample.drmLicenseUrl);
            intent.putExtra("drm_key_request_properties", sample.drmKeyRequestProperties);
        }
        intent.putExtra("aspect_ratio", sample.aspectRatio);
        // aspect_ratio and prefer_extension_decoders are added for every sample, and uri_list
        // carries the sample's items as a Parcelable list.
        intent.putParcelableArrayListExtra("uri_list", sample.getItems());
        return intent;
    }

    // Samples loading

    @Override
    public void onSamplesLoaded(final List<SampleGroup> groups, boolean sawError) {
        // A load error only shows a toast; whatever groups were returned are still displayed.
        if (sawError) {
            Toast.makeText(getApplicationContext(), R.string.sample_list_load_error, Toast.LENGTH_LONG)
                    .show();
        }
        final ExpandableListView sampleList = (ExpandableListView) findViewById(R.id.sample_list);
        sampleList.setAdapter(new SampleListAdapter(this, groups));
        int groupCount = groups.size();
        int maxChildCount = 0;
        // Every group is expanded and the largest child count is found; for groups of 3 and 5
        // samples, selectionFlags becomes 2 by 5, and the first group's rows use only columns 0 to
        // 2.
        for(int i = 0; i < groupCount; i++) {
            sampleList.expandGroup(i);
            int childCount = groups.get(i).samples.size();
            maxChildCount = childCount > maxChildCount ? childCount : maxChildCount;
        }
        selectionFlags = new int[groupCount][maxChildCount];
        sampleList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                        int childPosition, long id) {
                // Returning true marks the click as handled; isChildSelectable keeps marked rows
                // from being clicked, so only unmarked samples reach returnResult.
                MediaTimeline sample = groups.get(groupPosition).samples.get(childPosition);
                returnResult(sample);
                return true;
            }
        });
    }

    /**
     * A group of samples.
     */
    public static final class SampleGroup {

        public final String name;
        public final List<MediaTimeline> samples;

        public SampleGroup(String name) {
            this.name = name;
            this.samples = new ArrayList<>();
        }

    }

    // Sample list administration

    private static final class SampleListAdapter extends BaseExpandableListAdapter {

        private final Context context;
        private final List<SampleGroup> groups;

        public SampleListAdapter(Context context, List<SampleGroup> groups) {
            this.context = context;
            this.groups = groups;
        }

        public MediaTimeline getSample(int groupPosition, int childPosition) {
            return getSampleGroup(groupPosition).samples.get(childPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getSampleGroup(groupPosition).samples.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getSampleGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getSample(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Group ids are group positions and child ids are positions within a group, so child
            // ids repeat across groups, and hasStableIds reports false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // The root of this platform layout is a TextView, which is why the recycled or
                // inflated view is cast directly.
                view = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1,
                        parent, false);
            }
            ((TextView) view).setText(getSampleGroup(groupPosition).name);
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.simple_list_item_1_button,
                        parent, false);
            }
            final TextView text = (TextView) view.findViewById(R.id.text1);
            final ImageView button = (ImageView) view.findViewById(R.id.iButtonRemove);
            updateRow(text, button, groupPosition, childPosition);
            // The listener is replaced on every bind and captures this call's positions, so a
            // recycled row's button toggles the row it now shows.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.iButtonRemove) {
                        // XOR with 1 flips the mark, turning 0 into 1 and 1 into 0, and the row is
                        // redrawn at once from the new value.
                        selectionFlags[groupPosition][childPosition] ^= 0x1;
                        updateRow(text, button, groupPosition, childPosition);
                        Log.i("SampleChooserActivity", "Group: " + groupPosition + " child: " + childPosition);
                    }
                }
            });
            return view;
        }

        private void updateRow(TextView text, ImageView button, int groupPosition, int childPosition) {
            // The icon tint and transparent background are the same in both states; only the icon
            // and the text styling depend on the mark.
            button.setColorFilter(context.getResources().getColor(R.color.mediaselector_primary_dark), PorterDuff.Mode.SRC_IN);
            button.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            Drawable icon;
            // A marked row shows the sample's title text struck through with the close icon; an
            // unmarked row shows it plain with the delete icon.
            if ((selectionFlags[groupPosition][childPosition] & 0x1) > 0) {
                icon = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp);
                SpannableString spannableString = new SpannableString(getSample(groupPosition, childPosition).title);
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);
                text.setText(spannableString);
            } else {
                icon = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_delete_forever_black_24dp);
                text.setText(getSample(groupPosition, childPosition).title);
            }
            button.setImageDrawable(icon);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // A row is selectable only while bit 0 is clear, which is what stops a marked sample
            // from being returned.
            return (selectionFlags[groupPosition][childPosition] & 0x1) == 0x0;
        }

        public SampleGroup getSampleGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

    }

}
