/*
 * Fills a LinearLayout with one row per attachment, showing a type icon, the name and a readable
 * size, and wires each row to open AttachmentsViewerActivity. renderAttachmentsList stores the
 * whole list, both ids and the row index as view tags. AttachmentClickListener reads those tags
 * back on click and passes them as intent extras, with the list turned into JSON by Gson.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.common.activities.AttachmentsViewerActivity;
import com.zoho.desk.common.asap.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * renders attachment rows into a layout
 */
public class DeskAttachmentUtil {

    /**
     * Holds only the context and attachType; everything specific to a row comes from the clicked
     * view's tags, so each row gets an identical listener.
     */
    static final class AttachmentClickListener implements View.OnClickListener {
        private Gson gson;
        private Context context;
        private int attachType;

        public AttachmentClickListener(Context context, int atachType) {
            this.gson = new Gson();
            this.context = context;
            this.attachType = atachType;
        }

        @Override
        public final void onClick(View view) {
            String attachId = view.getTag(R.id.attach_id) != null ? (String) view.getTag(R.id.attach_id) : null;
            String attachId2 = view.getTag(R.id.attach_id_2) != null ? (String) view.getTag(R.id.attach_id_2) : null;
            // The plain tag is the full list set in renderAttachmentsList, so the viewer receives
            // every attachment, not just the clicked one.
            List<ASAPAttachment> attachmentList = (ArrayList<ASAPAttachment>) view.getTag();
            Intent intent = new Intent(context, AttachmentsViewerActivity.class);
            intent.putExtra("attachId", attachId);
            intent.putExtra("attachId2", attachId2);
            intent.putExtra("attachType", this.attachType);
            intent.putExtra("attachmentsList", gson.toJson(attachmentList));
            // Requires the attach_pos tag, which renderAttachmentsList sets to the row index; the
            // viewer gets it as the position to start from.
            intent.putExtra("attachmentPos", ((Integer) view.getTag(R.id.attach_pos)).intValue());
            context.startActivity(intent);
        }
    }

    /**
     * inflates a row per attachment; clicking a row opens the attachments viewer
     *
     * @param context
     */
    public static void renderAttachmentsList(Context context, LinearLayout attLayoutView, List<ASAPAttachment> attachList, String attachId, String attachId2, int attachType) {

        if (attachList != null && !attachList.isEmpty()) {
            // Clears earlier rows, so calling again with a new list replaces the rows instead of
            // appending to them.
            attLayoutView.removeAllViews();
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < attachList.size(); i++) {
                ASAPAttachment attachment = attachList.get(i);
                // With attachToRoot false, the row gets layout params from the parent but is not
                // added, so it is added on the next line.
                View view = layoutInflater.inflate(R.layout.layout_attachment_row_item, attLayoutView, false);
                attLayoutView.addView(view);
                // The same list object is tagged on every row; only attach_pos differs between
                // rows.
                view.setTag(attachList);
                view.setTag(R.id.attach_id, attachId);
                view.setTag(R.id.attach_id_2, attachId2);
                view.setTag(R.id.attach_pos, i);
                TextView attachmentName = view.findViewById(R.id.tvAttachmentName);
                ImageView attachmentImage = view.findViewById(R.id.attachment_image_type);
                TextView attachmentSize = view.findViewById(R.id.tvAttachmentSize);
                int drawableFile = DeskCommonUtil.getAttachmentResource(attachment.getName());
                attachmentImage.setImageResource(drawableFile);
                attachmentName.setText(attachment.getName());
                attachmentSize.setText(DeskCommonUtil.readableFileSize(Long.valueOf(attachment.getSize())));

                view.setOnClickListener(new AttachmentClickListener(context, attachType));
            }
            attLayoutView.setVisibility(View.VISIBLE);
        } else {
            // With a null or empty list the layout is hidden, and any rows from an earlier call
            // are left in place.
            attLayoutView.setVisibility(View.GONE);
        }
    }
}
