package com.quanotra.pixel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quanotra.basemodule.data.AppStore;
import com.quanotra.pixel.utils.GameC;

import java.util.Arrays;

/**
 * Settings screen: the game grid size as a single-choice list. A pick is stored under
 * "GAME_GRID", which GameView reads when it loads a game.
 */
public class SettingFragment extends Fragment {

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String[] listItems = getResources().getStringArray(R.array.game_grid);
        ListView listView = new ListView(requireContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_list_item_single_choice, listItems));

        // "5x5" is checked when no grid is stored.
        String gameGrid = AppStore.getString(requireContext(), GameC.STR_GAME_GRID, GameC.GAME_GRID_5x5);
        int checked = Arrays.asList(listItems).indexOf(gameGrid);
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) ->
                AppStore.putString(requireContext(), GameC.STR_GAME_GRID, listItems[position]));
        return listView;
    }
}
