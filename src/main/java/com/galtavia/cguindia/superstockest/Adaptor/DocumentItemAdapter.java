/*
 * Lists documents by name, each with a preview button. A tap opens DocumentPreviewActivity with
 * the file URL as the "url" extra, or shows a toast when the document has no URL.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.activity.DocumentPreviewActivity;
import com.galtavia.cguindia.superstockest.model.DocumentModel;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class DocumentItemAdapter extends RecyclerView.Adapter<DocumentItemAdapter.DocumentViewHolder> {

    private Context context;
    private List<DocumentModel> documentList = new ArrayList<>();

    public DocumentItemAdapter(Context context, List<DocumentModel> documentList) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount returns 0 rather than failing.
        this.documentList = documentList != null ? documentList : new ArrayList<>();
    }

    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_document_layout, parent, false);

        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {

        DocumentModel document = documentList.get(position);

        holder.tvDocumentName.setText(document.getName());
    }

    @Override
    public int getItemCount() {
        return documentList.size();
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {

        TextView tvDocumentName;
        MaterialButton btnPreview;

        public DocumentViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDocumentName = itemView.findViewById(R.id.tvDocumentName);
            btnPreview = itemView.findViewById(R.id.btnPreview);

            // Set once per holder. The position is read at click time so recycled rows open their
            // current document.
            btnPreview.setOnClickListener(v -> {

                int position = getAdapterPosition();

                if (position != RecyclerView.NO_POSITION) {

                    DocumentModel doc = documentList.get(position);

                    Intent intent = new Intent(context, DocumentPreviewActivity.class);

                    // The intent is built first, but it starts only when the URL is non-null and
                    // non-empty.
                    if (doc.getFileUrl() != null && !doc.getFileUrl().isEmpty()) {
                        intent.putExtra("url", doc.getFileUrl());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Document not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
