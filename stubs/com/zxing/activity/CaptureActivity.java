package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.linktop.jdpets.R;

/**
 * Stand-in for the camera QR-code scanner (not available here): the code is typed into a text
 * field, and OK returns it as the String extra "result" with RESULT_OK.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        EditText text = findViewById(R.id.capture_text);
        findViewById(R.id.capture_ok).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("result", text.getText().toString()));
            finish();
        });
    }
}
