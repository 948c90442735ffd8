/*
 * Robolectric tests of the log screen: three entries are collected through Utils.log before each
 * test, and LogActivity must list them oldest first with an icon colour per kind. Its search view
 * and kind radio buttons filter the rows. A helper binds every adapter position into a fresh
 * holder to read a field from each row, and a last test checks how the static log list trims
 * itself when full.
 */
package com.quanotra.basemodule.log;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.log.db.LogPojo;
import com.quanotra.basemodule.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LogScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void collect() {
        // The log list is static, so it is emptied first to keep each test to these three entries:
        // two debug and one error.
        LogUtils.getLogList().clear();
        // The trailing space is dropped on screen, where this message reads "up".
        Utils.log(app, false, "Network", "up ");
        Utils.log(app, true, "NetError", new RuntimeException("down"));
        Utils.log(app, false, "Subnet", "mask");
    }

    private LogActivity open() {
        Intent intent = new Intent(app, LogActivity.class);
        // Fails early if the manifest does not declare LogActivity.
        assertNotNull(intent.resolveActivityInfo(app.getPackageManager(), 0));
        return Robolectric.buildActivity(LogActivity.class, intent).setup().get();
    }

    private static String color(Drawable drawable) {
        // Hex of the GradientDrawable fill colour, used to tell the error and debug icons apart.
        return Integer.toHexString(((GradientDrawable) drawable).getColor().getDefaultColor());
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(LogActivity activity, int view) {
        RecyclerView list = activity.findViewById(R.id.logRecyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            if (view == R.id.imgErrorIcon) {
                rows.add(color(((ImageView) holder.itemView.findViewById(view)).getDrawable()));
            } else {
                rows.add(((TextView) holder.itemView.findViewById(view)).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void listsCollectedLogsNewestLastWithKindIcons() {
        LogActivity activity = open();
        assertEquals(Arrays.asList("Network", "NetError", "Subnet"), rows(activity, R.id.tvTitle));
        assertEquals("up", rows(activity, R.id.tvLogErrorMsg).get(0));
        String error = color(ContextCompat.getDrawable(app, R.drawable.log_error));
        String debug = color(ContextCompat.getDrawable(app, R.drawable.log_msg));
        assertNotEquals(error, debug);
        assertEquals(Arrays.asList(debug, error, debug), rows(activity, R.id.imgErrorIcon));
    }

    @Test
    public void filtersByTitlePrefixAndByKind() {
        LogActivity activity = open();
        SearchView search = activity.findViewById(R.id.logSearchView);
        // Matching ignores case and looks at the start of the title: "nET" keeps Network and
        // NetError but not Subnet.
        search.setQuery("nET", false);
        assertEquals(Arrays.asList("Network", "NetError"), rows(activity, R.id.tvTitle));
        search.setQuery("Ne", false);
        // The two-letter query "Ne" leaves all three rows.
        assertEquals(3, rows(activity, R.id.tvTitle).size());

        ((RadioButton) activity.findViewById(R.id.rbError)).setChecked(true);
        assertEquals(Arrays.asList("NetError"), rows(activity, R.id.tvTitle));
        ((RadioButton) activity.findViewById(R.id.rbDebug)).setChecked(true);
        assertEquals(Arrays.asList("Network", "Subnet"), rows(activity, R.id.tvTitle));
    }

    @Test
    public void fullListDropsOldestHalf() {
        // The three entries from collect plus T3 to T99 fill the list to 100. Adding T100 drops
        // the 50 oldest (the three plus T3 to T49), leaving T50 to T99 and T100, which is 51
        // entries.
        for (int i = 3; i < 100; i++) LogUtils.insert(new LogPojo("T" + i, "m", false));
        assertEquals(100, LogUtils.getLogList().size());
        LogUtils.insert(new LogPojo("T100", "m", false));
        assertEquals(51, LogUtils.getLogList().size());
        assertEquals("T50", LogUtils.getLogList().getFirst().getLogTitle());
        assertEquals("T100", LogUtils.getLogList().getLast().getLogTitle());
    }
}
