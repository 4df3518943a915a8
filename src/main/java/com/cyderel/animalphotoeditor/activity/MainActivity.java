package com.cyderel.animalphotoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyderel.animalphotoeditor.R;

/**
 * The launcher screen: its button opens the frame picker, and back opens the exit screen in its
 * place.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new picker on top of this screen.
                startActivity(new Intent(MainActivity.this, ImageGrid.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BackActivity.class));
        // finish() removes the launcher, so backing out of the exit screen does not come back
        // here.
        finish();
    }
}
