/*
 * Previews one profile document full screen: onCreate loads the image at the intent's "url" extra
 * into ivDocumentPreview with Glide, using cgulogo as placeholder and error image.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;

/**
 * Shows one profile document, whose URL comes in the "url" extra.
 */
public class DocumentPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_preview);

        // The back arrow only finishes the activity; no result is returned to the caller.
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());

        ImageView ivDocument = findViewById(R.id.ivDocumentPreview);
        Glide.with(this)
                .load(getIntent().getStringExtra("url"))
                .placeholder(R.drawable.cgulogo)
                .error(R.drawable.cgulogo)
                .into(ivDocument);
    }
}
