/*
 * Shows a result and shares it using two static fields of EditActivity: the bitmap it last kept
 * and the path it last saved. EditActivity must have set both before this screen opens. A tap on
 * the share button sends the file through the system chooser.
 */
package com.cyderel.animalphotoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.cyderel.animalphotoeditor.R;

import java.io.File;

/**
 * Shows the picture the editor saved last, and shares its file.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_result)).setImageBitmap(EditActivity.resultBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The file goes out as a plain file URI built from the saved path. The JPEG type
                // set above lets the chooser offer apps that take images.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditActivity.savedPath)));
                startActivity(Intent.createChooser(share, "Share picture"));
            }
        });
    }
}
