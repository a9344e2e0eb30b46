package com.zoho.livechat.android.messaging.wms.common.pex;

import java.util.Hashtable;

/**
 * @implNote : Task Implementation of PEX Calls <br>
 * 
 */
public class PEXTask extends PEXEvent {
	private String tasktype, operation;

	public PEXTask(PEXTaskTypes tasktype, Hashtable data) {
		super(PEXTypes.TASK_ENGINE, data);
		this.tasktype = tasktype.toString();
		this.operation = "teg" + '@' + "RS:" + tasktype; //No I18N
	}

	/**
	 * Returns the progressive task event specified as task type
	 */
	public PEXTask(PEXTaskTypes tasktype, Hashtable data, boolean progressive) {
		super(PEXTypes.PROG_TASK_ENGINE, data);
		this.tasktype = tasktype.toString();
		if (progressive) {
			this.operation = "pteg" + '@' + "RS:" + tasktype; //No I18N
		}
		else {
			this.operation = "teg" + '@' + "RS:" + tasktype; //No I18N
		}
	}

	/**
	 * to return the event operation
	 * 
	 * @return the operation
	 */
	@Override
	protected String getOperation() {
		return operation;
	}

	/**
	 * to return the event name
	 * 
	 * @return the task type name
	 */
	@Override
	protected String getName() {
		return tasktype;
	}
}
