/*
 * Supplies the add/edit ticket screen with a department's ticket templates, validation rules and
 * layout rules, and uploads attachments chosen by the user. The three rule and template getters
 * pass straight through to the shared TicketRepository. An upload copies the Uri's content to a
 * File, sends it through ZDPortalTicketsAPI, and reports the result on a new LiveData created for
 * that call. initialize must run first, because every method uses the context or repository it
 * sets.
 */
package com.zoho.desk.asap.asap_tickets.viewmodels;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.Department;
import com.zoho.desk.asap.api.response.LayoutRule;
import com.zoho.desk.asap.api.response.TicketTemplate;
import com.zoho.desk.asap.api.response.ValidationRule;
import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.io.File;
import java.util.ArrayList;

public class AddEditTicketViewModel extends ViewModel {

    /**
     * Set only by initialize; uploadAttachment uses it to resolve the Uri and to run the file
     * cleanup after an upload.
     */
    private Context context;
    public MutableLiveData<DeskModelWrapper<ArrayList<Department>>> departmentsLiveData;
    public TicketRepository ticketRepository;

    public AddEditTicketViewModel() {
    }

    /**
     * Must be called before any other method; until then context and ticketRepository are null and
     * every call fails with a NullPointerException.
     */
    public final void initialize(Context applicationContext) {
        this.context = applicationContext;
        ticketRepository = TicketRepository.getInstance(applicationContext);
    }

    /**
     * No caching here: each call returns whatever LiveData the repository hands back for that
     * department.
     */
    public final MutableLiveData<DeskModelWrapper<ArrayList<TicketTemplate>>> getTicketTemplates(String departmentId) {
        return ticketRepository.getTicketTemplates(departmentId);
    }

    public final MutableLiveData<DeskModelWrapper<ArrayList<ValidationRule>>> getValidationRules(String departmentId) {
        return ticketRepository.getValidationRules(departmentId);
    }

    public final MutableLiveData<DeskModelWrapper<ArrayList<LayoutRule>>> getLayoutRules(String departmentId) {
        return ticketRepository.getLayoutRules(departmentId);
    }

    /**
     * position is never sent to the server; it is only echoed back through setAttachIndex so the
     * caller can match a result to the row that started it, because each call returns its own
     * LiveData.
     */
    public final MutableLiveData<DeskAttachmentModelWrapper<ASAPAttachmentUploadResponse>> uploadAttachment(String packageName, Uri uri, int position) {
        // Turns the content behind the Uri into a File, keyed by packageName, which is what the
        // upload API takes.
        File file=DeskCommonUtil.getInstance().getInputStream(context,uri,packageName);
        MutableLiveData<DeskAttachmentModelWrapper<ASAPAttachmentUploadResponse>> liveData = new MutableLiveData<>();
        // One wrapper per call, filled by whichever of the two callbacks fires.
        DeskAttachmentModelWrapper<ASAPAttachmentUploadResponse> deskAttachmentModelWrapper = new DeskAttachmentModelWrapper<>();
        ZDPortalTicketsAPI.uploadAttachment(new ZDPortalCallback.UploadAttachmentCallback() {

            @Override
            public void onAttachmentUploaded(ASAPAttachmentUploadResponse uploadAttachmentResponse) {
                // Cleanup comes before publishing, so the local copy is removed whether or not
                // anyone observes the result.
                DeskCommonUtil.getInstance().deleteUploadedFile(context,packageName);
                deskAttachmentModelWrapper.setAttachIndex(position);
                deskAttachmentModelWrapper.setData(uploadAttachmentResponse);
                liveData.setValue(deskAttachmentModelWrapper);
            }

            @Override
            public void onException(ZDPortalException portalException) {
                DeskCommonUtil.getInstance().deleteUploadedFile(context,packageName);
                deskAttachmentModelWrapper.setAttachIndex(position);
                deskAttachmentModelWrapper.setException(portalException);
                // postValue hands the value to the main thread, so this path can report from a
                // background thread.
                liveData.postValue(deskAttachmentModelWrapper);
            }
        }, file, null);
        return liveData;
    }
}
