/*
 * Shows one attachment in a page of the attachments viewer. The arguments carry two ids, a source
 * type and the attachment serialised as JSON. The view model downloads the file and publishes a
 * wrapper whose data map has the local file path as its first key. Loading starts in onViewCreated
 * through retry. Images are decoded and shown inline. Any other type shows a file-type icon and an
 * open button that passes the file to another app through a FileProvider URI.
 */
package com.zoho.desk.asap.common.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.common.utils.AttachmentFileHelper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.viewmodels.AttachmentPreviewViewmodel;
import com.zoho.desk.common.asap.base.R;

import java.io.File;

/**
 * One page of the attachments viewer: downloads the attachment through the API and shows it when
 * it is an image, or offers to open it in another app.
 */
public class AttachmentPreviewFragment extends DeskBaseFragment {

    private AttachmentPreviewViewmodel viewModel;
    /**
     * Parsed back from the JSON argument. Only its name is read here, and it decides both the MIME
     * type and the icon.
     */
    private ASAPAttachment attachment;
    private View loader;

    public static AttachmentPreviewFragment newInstance(String attachId, String attachId2, int attachType, ASAPAttachment attachment) {
        AttachmentPreviewFragment fragment = new AttachmentPreviewFragment();
        Bundle args = new Bundle();
        args.putString("attachId", attachId);
        args.putString("attachId2", attachId2);
        args.putInt("attachType", attachType);
        // A Bundle cannot hold the response object directly, so it is stored as a Gson JSON string
        // and parsed again in onViewCreated.
        args.putString("attachment", new com.google.gson.Gson().toJson(attachment));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attachment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mErrorLayout = view.findViewById(R.id.desk_error_layout);
        loader = view.findViewById(R.id.desk_attachment_loader);
        attachment = gson.fromJson(getArguments().getString("attachment"), ASAPAttachment.class);
        viewModel = new ViewModelProvider(this).get(AttachmentPreviewViewmodel.class);
        // sourceType and fileStore are assigned before the first fetch, which happens in the retry
        // call below.
        viewModel.sourceType = getArguments().getInt("attachType");
        viewModel.fileStore = AttachmentFileHelper.getInstance(requireContext().getApplicationContext());
        retry();
    }

    @Override
    protected void retry() {
        // Each retry hides the error view, shows the loader and starts a fresh fetch with its own
        // observer.
        mErrorLayout.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        viewModel.fetchAttachmentPreview(getArguments().getString("attachId"), getArguments().getString("attachId2"), attachment)
                .observe(getViewLifecycleOwner(), wrapper -> {
                    loader.setVisibility(View.GONE);
                    if (wrapper.getException() != null) {
                        handleError(wrapper.getException(), false);
                        return;
                    }
                    // Only the first key of the data map is used, and it is cast to a String path.
                    File file = new File((String) wrapper.getData().keySet().iterator().next());
                    showAttachment(file);
                });
    }

    private void showAttachment(final File file) {
        View root = getView();
        // The MIME type is worked out from the file name, not the file's bytes. A null result
        // falls through to the non-image branch.
        final String mimeType = DeskCommonUtil.getMimeType(attachment.getName());
        if (mimeType != null && mimeType.startsWith("image/")) {
            ImageView image = root.findViewById(R.id.desk_attachment_image);
            // BitmapFactory.decodeFile returns null when it cannot decode the file, and the image
            // view is then left empty.
            image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            image.setVisibility(View.VISIBLE);
        } else {
            ((ImageView) root.findViewById(R.id.desk_attachment_type_icon)).setImageResource(DeskCommonUtil.getAttachmentResource(attachment.getName()));
            View open = root.findViewById(R.id.desk_attachment_open);
            root.findViewById(R.id.desk_attachment_other).setVisibility(View.VISIBLE);
            open.setOnClickListener(v -> {
                // The authority must match a FileProvider declared in the manifest as the package
                // name plus ".provider". If it does not, getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", file);
                // The read-permission flag lets the receiving app open the content URI without
                // access to this app's storage.
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app handles this MIME type.
                    Toast.makeText(getContext(), R.string.DeskPortal_Errormsg_no_apps_found, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
