package com.zoho.livechat.android.messaging.wms.common.pex;

import com.zoho.livechat.android.messaging.wms.common.TimeOutListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <b> {@link #handleExpired} : </b> When any/more of the events are not executed within the defined time period
 * 
 */
public class PEXTimeOutListener extends TimeOutListener {
	private PEX pexobj;

	public PEXTimeOutListener(PEX pex) {
		super("PEXTimeOutListener", 10000L); //No I18N
		this.pexobj = pex;
	}

	@Override
	public boolean isExpired(Object obj) {
		return ((System.currentTimeMillis() - ((PEXEvent) obj).getCreatedTime()) > pexobj.getEventTimeout());
	}

	@Override
	public void handleExpired(ArrayList objs) {
		for (Iterator iterator = objs.iterator(); iterator.hasNext();) {
			PEXEvent pevent = (PEXEvent) iterator.next();
			pexobj.handleExpired(pevent);
		}
	}
}
