// Stand-in for the zxing client's CaptureActivity, a camera scan screen (no camera here). It shows
// the "ScanMessage" hint and returns no scan: Back cancels. A test hands it a scan with
// handleDecode, which returns the text in the "result" extra as a real scan would.
package com.google.zxing.client.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        String message = getIntent().getStringExtra("ScanMessage");
        hint.setText(message != null ? message : "");
        setContentView(hint);
        setResult(RESULT_CANCELED);
    }

    /** A decoded code: handed back to the caller, and the screen closes. */
    public void handleDecode(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
