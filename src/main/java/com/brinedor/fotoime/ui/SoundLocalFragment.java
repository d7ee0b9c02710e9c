/*
 * Lists the keyboard sound groups in a two-column grid. The groups are parsed from the
 * "keyboard_sound_config" data the first time the view is built and kept in sounds, so later view
 * recreations reuse them. The selected sound id is loaded from preferences in onCreate into a
 * public static field that any code can read.
 */
package com.brinedor.fotoime.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.adapter.SoundAdapter;
import com.brinedor.fotoime.sound.SoundConfigParser;
import com.brinedor.fotoime.sound.SoundGroup;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.SoundPrefHelper;

import java.util.ArrayList;

public class SoundLocalFragment extends Fragment {

    /**
     * Static, so one value is shared by all instances; onCreate overwrites it from preferences.
     */
    public static int selectedSoundId = 0;
    public static boolean soundsEnabled = false;
    private String logTag = SoundLocalFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView recyclerView;
    private SharedPreferences prefs;
    private SoundAdapter adapter;
    ArrayList<SoundGroup> sounds;

    /**
     * Returns the default preferences loaded in onCreate; null before onCreate has run.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(logTag, "onCreate");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        selectedSoundId = SoundPrefHelper.getSoundId(prefs);

        DeviceAppUtils.logEvent("TAB_SOUND_LOCAL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.log(logTag, "onCreateView");
        rootView = inflater.inflate(R.layout.foto_sound_local, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_foto_sound_local);
        setupList();
    }

    private void setupList() {
        Log.i(logTag, "setAdapter");
        // Parses only when no list is cached, so a recreated view reuses the groups from the first
        // parse.
        if (sounds == null) {
            String data = SoundConfigParser.readSoundConfig(getContext(), "keyboard_sound_config");
            Log.i(logTag, "data:" + data);
            sounds = (ArrayList) SoundConfigParser.buildSoundGroupList(getActivity(), data);
        }
        // With no groups the list is left with neither adapter nor layout manager.
        if (sounds == null || sounds.size() == 0) return;
        adapter = new SoundAdapter(this, sounds);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // View type 0 takes one column and every other type spans both; a type-0 item beside
        // another fills half a row, while any other type takes a full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                int viewType = adapter.getItemViewType(position);
                if (adapter != null) {
                    switch (viewType) {
                        case 0:
                            break;
                        default:
                            spanSize = 2;
                            break;
                    }
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }
}
