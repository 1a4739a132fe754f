/*
 * Builds the start screen from activity_main and wires its two buttons. The keyword is read from
 * the field only when search is tapped, so whatever text is there at that moment is sent.
 */
package com.ralvanix.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * The start: a keyword field, a search button that opens SearchActivity for the keyword, and a
 * button that opens the engine setting.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final EditText keyword = findViewById(R.id.keyword);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                // The keyword is trimmed, so "  cats " arrives as "cats". A blank field still
                // starts the search, with "" under the extra key keyword.
                intent.putExtra("keyword", keyword.getText().toString().trim());
                startActivity(intent);
            }
        });
        findViewById(R.id.engine_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EngineSettingActivity.class));
            }
        });
    }
}
