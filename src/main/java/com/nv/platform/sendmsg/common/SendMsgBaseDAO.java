/*
 * Declares storage access for pending messages kept as rows with a status, XML content and attempt
 * data. SendEmailMsgWorkerThread calls setCompanyType before getNewMsgCount when it decides
 * whether to queue a message. It then loads a single row with getPendingMsgTblById and writes the
 * changed status back with updateMsg.
 */
package com.nv.platform.sendmsg.common;

import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.sendmsg.PendingMsgPojo;

import java.util.List;

public interface SendMsgBaseDAO {
	
	List<Integer> getInqueueMsg(String communicationType, String context) throws PersistenceException;
	
	List<Integer> getNewMsg(String communicationType, String count, String context) throws PersistenceException;
    
	Long getNewMsgCount(String communicationType, String context) throws PersistenceException;
    
	void saveMsg(PendingMsgPojo pendingMsg) throws PersistenceException;
	
	void deleteMsg(PendingMsgPojo pendingMsg) throws PersistenceException;

    void updateMsg(PendingMsgPojo pendingMsg) throws PersistenceException;
	
	void setCompanyType(String companyType, String jndiName);
	
	PendingMsgPojo getPendingMsgTblById(int id) throws PersistenceException;
}
