/*
 * Shows the sounds of the first SoundGroup in the list as a grid of preview cards and applies the
 * sound the user taps. Binding loads each preview image, sets the name and marks the card whose id
 * matches the static SoundLocalFragment.selectedSoundId. A tap runs applySound, which writes sound
 * settings to the fragment's preferences, loads a custom sound into KeySoundPlayer and logs
 * analytics. When the pick is allowed, it also moves the selection, refreshes the list and opens
 * the keyboard preview. The static selection fields on SoundLocalFragment are state shared between
 * this adapter and that fragment.
 */
package com.brinedor.fotoime.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.SoundSettings;
import com.android.inputmethod.latin.KeySoundPlayer;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.sound.SoundConfigParser;
import com.brinedor.fotoime.sound.SoundGroup;
import com.brinedor.fotoime.sound.item.SoundItem;
import com.brinedor.fotoime.ui.SoundLocalFragment;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.PreviewLauncher;
import com.brinedor.fotoime.utils.SoundPrefHelper;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private SoundLocalFragment fragment;

    private Context context;
    
    private LayoutInflater inflater;
    
    private SharedPreferences prefs;
    
    private ArrayList<SoundGroup> items;

    /**
     * Id of the sound applied most recently; set at the start of applySound.
     */
    private int selectedId;
    
    public SoundAdapter(SoundLocalFragment fragment, ArrayList<SoundGroup> items) {
        this.fragment = fragment;
        this.context = this.fragment.getActivity();
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        // All sound settings chosen here are written to these fragment-owned preferences.
        this.prefs = this.fragment.getPrefs();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) this.inflater.inflate(R.layout.foto_resource_list_item, parent, false);
        return new SoundViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindSoundViewHolder((SoundViewHolder) holder, position);
    }

    private void bindSoundViewHolder(SoundViewHolder holder, final int position) {
        final SoundItem item = getItem(position);
        if (item != null) {
            updateUsingBadge(holder, item);
            if (item.getPreviewUrl().startsWith("http://")) {
                holder.icon.setImageURI(Uri.parse(item.getPreviewUrl()));
            } else {
                int resID = SoundConfigParser.getDrawableId(this.context, item.getPreviewUrl());
                holder.icon.setImageURI(Uri.parse("res:///" + resID));
            }
            holder.nameView.setText(item.getName());
            // The listener is replaced on each bind, so a recycled card applies the item it shows
            // now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applySound(item);
                }
            });
        }
    }

    private SoundItem getItem(int position) {
        // Only the first group is read and the position indexes its items directly, matching what
        // getItemCount reports.
        return 0 < items.size() ? items.get(0).getItems().get(position) : null;
    }
    
    private void applySound(SoundItem item) {
    	if (item != null) {
            selectedId = item.getId();
            // The stored id is kept as a string; a value that does not parse as an integer makes
            // Integer.valueOf throw.
            int lastSoundId = Integer.valueOf(this.prefs.getString("pref_sound_id", "0"));
            // The changed flag is true only when the pick differs from the stored id.
            if (selectedId == lastSoundId) {
                SoundSettings.setSoundChanged(false, this.prefs);
            } else {
                SoundSettings.setSoundChanged(true, this.prefs);
            }
            SoundSettings.setSoundId(""+selectedId, this.prefs);

            // Id 100 turns key sound off; every other id turns it on.
            if (selectedId == 100) {
                SoundSettings.setSoundEnabled(false, this.prefs);
            } else {
                SoundSettings.setSoundEnabled(true, this.prefs);
                // Id 0 leaves custom sound untouched; any other id enables custom sound and loads
                // that id into the shared player.
                if (selectedId == 0 || selectedId == 100) {

                } else {
                    SoundSettings.setCustomSoundEnabled(true, this.prefs);
                    KeySoundPlayer keySoundPlayer = KeySoundPlayer.getInstance();
                    // A load failure is printed and swallowed, so the settings above stay written
                    // even when the sound did not load.
                    try {
                        keySoundPlayer.loadSound(selectedId);
                        keySoundPlayer.setSoundId(selectedId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
    		Map<String, String> eventParams = new HashMap<String, String>();
    		eventParams.put("currentThemeId", "" + item.getId());
    		FlurryAgent.logEvent("SWITCH_SOUNDS_FROM_LOCAL", eventParams);
    		if (Fabric.isInitialized()) {
    			CustomEvent customEvent = new CustomEvent("SWITCH_SOUNDS_FROM_LOCAL");
    			customEvent.putCustomAttribute("currentThemeId", "" + item.getId());
    			Answers.getInstance().logCustom(customEvent);
    		}
    		
    		// Because || short-circuits, the helper is consulted only for kind 0, and its false
    		// result stops the selection update; other kinds always continue.
    		if (item.getKind() != 0 
    				|| SoundPrefHelper.launchPipInfoIfNeeded(this.context)) {
    			SoundLocalFragment.selectedSoundId = item.getId();
    			// On a repeat pick, a set soundsEnabled flag is only cleared; otherwise the
    			// preview opens.
    			if (lastSoundId == SoundLocalFragment.selectedSoundId) {
    				if (SoundLocalFragment.soundsEnabled) {
    					SoundLocalFragment.soundsEnabled = false;
    				} else {
    					PreviewLauncher.startPreviewKeyboard(this.context);
    				}
    			} else {
    				// On a new pick, the full refresh moves the Using badge before the keyboard is
    				// told and the preview opens.
    				refresh();
    				KeyboardController.onSoundChanged();

    				PreviewLauncher.startPreviewKeyboard(this.context);
    			}
    		}
    	}
    }
    
    public void refresh() {
    	this.notifyDataSetChanged();
    }
    
    private void updateUsingBadge(SoundViewHolder holder, SoundItem item) {
        // Show the "Using" badge if the sound is currently selected
        if (item.getId() == SoundLocalFragment.selectedSoundId) {
            // The Using badge reuses the ad badge slot; the type badge stays hidden in both
            // branches.
            holder.adBadge.setVisibility(View.VISIBLE);
            holder.adBadge.setImageResource(R.drawable.res_theme_using);
            holder.typeBadge.setVisibility(View.GONE);
        } else {
            holder.adBadge.setVisibility(View.GONE);
            holder.typeBadge.setVisibility(View.GONE);
        }
    }
    
    @Override
    public int getItemCount() {
        // Counts the first group's items; no list or no group gives 0.
        return this.items != null && 0 < items.size() ? items.get(0).getItems().size() : 0;
    }

    private class SoundViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;

        TextView nameView;

        ImageView adBadge;

        ImageView typeBadge;

        public SoundViewHolder(View view) {
            super(view);
            this.icon = (SimpleDraweeView) view.findViewById(R.id.res_theme_center_ic);
            // If the placeholder resource fails to load, whether by exception or by running out of
            // memory, a flat colour drawable is used instead.
            try {
                this.icon.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
            } catch (Exception e) {
                this.icon.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
            } catch (OutOfMemoryError e) {
                this.icon.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, computeIconHeight());
            this.icon.setLayoutParams(lp);
            this.nameView = (TextView) view.findViewById(R.id.res_theme_name);
            this.adBadge = (ImageView) view.findViewById(R.id.iv_foto_resource_item_type_ad);
            this.typeBadge = (ImageView) view.findViewById(R.id.iv_foto_theme_type);
        }
        
		private int computeIconHeight() {
        	// Example: a 1080 px wide screen where 44 dp is 132 px gives (1080 - 132) / 2 = 474,
        	// and 474 * 71.028... / 100 truncates to 336 px.
        	return (int) ((DeviceAppUtils.getScreenWidth(context) - DeviceAppUtils.dpToPx(context, 44.0f)) / 2 * 71.02803738317758 / 100.0);
        }
    }
}
