/*
 * Wraps a parameter table and a task type into a PEXTask and hands it to WMSPEXAdapter for
 * processing. Both overloads build the task first and submit it only when a handler is present.
 * The second overload also passes a priority flag into the task.
 */
package com.zoho.livechat.android.messaging.messenger.comm;

import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXTask;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXTaskTypes;

import java.util.Hashtable;

public class WMSPEXTask {

	/**
	 * With a null handler the task is built and then dropped, so nothing is sent and no exception
	 * is raised. PEXException and WMSCommunicationException from the adapter propagate to the
	 * caller.
	 */
	public void process(Hashtable hash, PEXTaskTypes taskType, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
		PEXTask pexTask=new PEXTask(taskType,hash);
		if (handler!=null) {
			pexTask.setHandler(handler);	
			WMSPEXAdapter.process(pexTask);
		}
	}

	public void process(Hashtable hash, PEXTaskTypes taskType, PEXEventHandler handler, boolean isPriority)throws PEXException, WMSCommunicationException {
		// isPriority goes only into the PEXTask constructor; submission follows the same
		// null-handler rule as the overload above.
		PEXTask pexTask=new PEXTask(taskType,hash, isPriority);
		if (handler!=null) {
			pexTask.setHandler(handler);	
			WMSPEXAdapter.process(pexTask);
		}
	}
}
