/*
 * Serves as the start screen. On creation it loads its layout and runs an update check, and on
 * each resume it either shows the banner or asks for a fixed set of permissions. Its buttons open
 * GameActivity or a dialog that stores the chosen grid size under GAME_GRID, which GameView reads
 * when it loads a game.
 */
package com.quanotra.pixel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.updatechecker.UpdateCheckUtils;
import com.quanotra.permissions.PermissionEnum;

public class GameMainActivity extends AppMainActivity {
    private boolean permissionReqDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_main);
        UpdateCheckUtils.checkUpdate(this, getAppName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set only when checkPermission returns true, and that resume does not call
        // showBanner, so the banner first appears on a later resume.
        if (this.permissionReqDone) {
            showBanner();
        } else {
            if (checkPermission(PermissionEnum.INTERNET, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.ACCESS_WIFI_STATE,
                    PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_COARSE_LOCATION,
                    PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE)) {
                this.permissionReqDone = true;
            }
        }
    }

    public void playGame(View view) {
        startActivity(new Intent(this, GameActivity.class));
    }

    public void settings(View view) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Game Grid Size");
        String[] listItems = getResources().getStringArray(R.array.game_grid);
        builder.setSingleChoiceItems(listItems, getItemSelected(listItems), (dialogInterface, i) -> {
            // The item's text itself, such as "5x5", is stored and later matched by
            // getItemSelected.
            AppStore.putString(this, "GAME_GRID", listItems[i]);
            dialogInterface.dismiss();
        });
        builder.create().show();
    }

    public int getItemSelected(String[] listItems) {
        String game_grid = AppStore.getString(this, "GAME_GRID", "5x5");
        for (int i = 0; i < listItems.length; i++) {
            if (listItems[i].equals(game_grid)) return i;
        }
        // A stored value matching no item preselects the second entry.
        return 1;
    }
}
