/*
 * Shows an error screen with a title, the error text from the starting intent followed by the
 * stored log entries, and a button that opens an email chooser with that combined text.
 */
package com.quanotra.basemodule.forceclose;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.log.LogUtils;
import com.quanotra.basemodule.utils.Utils;

import java.util.List;

public class AnotherActivity extends AppCompatActivity {
    private Button ibSendMailUS;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_exception_handler);
        ScrollView scrollView = findViewById(R.id.etErrorView);

        // Three copies of one emoji frame both the title and the button text.
        String emoji = getEmojiByUnicode(0x1F64F, 3);
        TextView tvErrorTitle = findViewById(R.id.tvErrorTitle);
        String title = getString(R.string.ooops_error_msg1) + emoji + ". ";
        tvErrorTitle.setText(title + getString(R.string.ooops_error_msg2));
        ibSendMailUS = findViewById(R.id.ibSendException);
        error = scrollView.findViewById(R.id.error);

        // get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        // The starting intent must carry an "error" string extra, since passing null to
        // StringBuilder throws NullPointerException.
        String msg = intent.getStringExtra("error");
        StringBuilder sb = new StringBuilder(msg);
        try{
            List<com.quanotra.basemodule.log.db.LogPojo> logList = LogUtils.getLogList();
            // Each log entry is added through its toString with a newline after it; the first
            // entry follows the error text directly.
            for(int i = 0; i < logList.size(); i++){
                sb.append(logList.get(i)+"\n");
            }
        }catch(Exception e){
            // If loading the logs fails, the screen still shows the error text and any entries
            // added before the failure.
            Utils.showLogAndMsg(AnotherActivity.this, "Hello", e.toString(), false);
        }
        error.setText(sb.toString());

        String text = emoji + " " + getString(R.string.ooops_btn_error_text) + " "+ emoji;
        ibSendMailUS.setText(text);
        ibSendMailUS.setOnClickListener(v -> {
            emailUs(sb.toString());
        });
    }

    /**
     * Character.toChars turns the code point into one char or a surrogate pair, which is appended
     * count times, so count 3 yields three emoji and count 0 an empty string.
     */
    public String getEmojiByUnicode(int unicode, int count) {
        String result = "";
        for(int i=0; i<count; i++){
            result = result + new String(Character.toChars(unicode));
        }
        return result;
    }

    private void emailUs(String message){
        String emailAddress = "support@mail.example";
        // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",emailAddress, null));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Send email..."));
    }
}
