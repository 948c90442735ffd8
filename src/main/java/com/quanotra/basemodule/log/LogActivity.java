/*
 * Shows the in-memory log held by LogUtils as a scrolling list and lets the user narrow it by
 * typing a title prefix or by picking debug, error or all entries. Every filter change builds a
 * fresh LogAdapter and swaps it onto the RecyclerView, so the search box and the radio group do
 * not combine: the last one touched decides what is shown. The unfiltered view wraps LogUtils' own
 * list, while filtered views hold copies taken at the moment of the change.
 */
package com.quanotra.basemodule.log;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.log.db.LogPojo;

import java.util.LinkedList;
import java.util.List;

public class LogActivity extends AppCompatActivity {

    private boolean resumeDone;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        SearchView searchView = findViewById(R.id.logSearchView);
        // The listener is attached before recyclerView is assigned below; this works because it
        // only runs on later text changes, after onCreate has finished.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Queries under three characters fall back to the full list, so an empty box or
                // "ab" shows everything, while "abc" filters.
                if (newText.length() < 3) {
                    LogActivity.this.recyclerView.setAdapter(new LogAdapter(LogUtils.getLogList()));
                    return false;
                }
                LogActivity.this.recyclerView.setAdapter(new LogAdapter(getListWithTitle(newText)));
                return true;
            }
        });

        recyclerView = findViewById(R.id.logRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // rbDebug keeps entries whose error flag is false and rbError those whose flag is
            // true; any other checked id shows the whole list.
            if (checkedId == R.id.rbDebug) {
                recyclerView.setAdapter(new LogAdapter(getList(true)));//debug
                return;
            }
            if (checkedId == R.id.rbError) {
                recyclerView.setAdapter(new LogAdapter(getList(false)));//error
                return;
            }
            recyclerView.setAdapter(new LogAdapter(LogUtils.getLogList()));//all
        });

        LogAdapter adapter = new LogAdapter(LogUtils.getLogList());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    /**
     * Case-insensitive prefix match on the log title, e.g. the query "Net" keeps titles "network"
     * and "NETCALL" but not "subnet"; order follows the source list.
     */
    private LinkedList<LogPojo> getListWithTitle(String title) {
        LinkedList<LogPojo> logToReturn = new LinkedList<>();

        List<LogPojo> list = LogUtils.getLogList();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLogTitle().toLowerCase().startsWith(title.toLowerCase())) {
                logToReturn.add(list.get(i));
            }
        }

        return logToReturn;
    }

    /**
     * Splits the log by its error flag: true returns the non-error entries, false the error
     * entries, each in original order.
     */
    private LinkedList<LogPojo> getList(boolean isDebug) {
        List<LogPojo> list = LogUtils.getLogList();
        LinkedList<LogPojo> logToReturn = new LinkedList<>();

        for (int i = 0; i < list.size(); i++) {
            if (isDebug) {
                if (!list.get(i).isError())
                    logToReturn.add(list.get(i));

            } else {
                if (list.get(i).isError())
                    logToReturn.add(list.get(i));
            }
        }
        return logToReturn;
    }


    /**
     * Binds one LogPojo per row and keeps a reference to the list it was given rather than a copy.
     */
    private class LogAdapter extends RecyclerView.Adapter<LogAdapter.ItemHolder> {

        private List<LogPojo> logs;

        public LogAdapter(List<LogPojo> logs) {
            this.logs = logs;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LogActivity.this.getLayoutInflater().inflate(R.layout.log_list_item, viewGroup, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
            LogPojo log = logs.get(i);

            // The icon alone signals severity: log_error for error entries and log_msg otherwise;
            // message and title are trimmed of surrounding whitespace before display.
            if (log.isError()) {
                itemHolder.imgIcon.setImageResource(R.drawable.log_error);
            } else {
                itemHolder.imgIcon.setImageResource(R.drawable.log_msg);
            }

            itemHolder.tvErrorMsg.setText(log.getLogMsg().trim());
            itemHolder.tvTitle.setText(log.getLogTitle().trim());
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            private final ImageView imgIcon;
            private final TextView tvErrorMsg;
            private final TextView tvTitle;

            public ItemHolder(@NonNull View itemView) {
                super(itemView);
                this.imgIcon = itemView.findViewById(R.id.imgErrorIcon);
                this.tvErrorMsg = itemView.findViewById(R.id.tvLogErrorMsg);
                this.tvTitle = itemView.findViewById(R.id.tvTitle);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_log_activity, menu);
        return true;
    }
}
