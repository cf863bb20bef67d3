package com.nv.platform.sendmsg;

import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.sendmsg.common.QueueOperationException;
import com.nv.platform.sendmsg.common.SendMsgBaseDAO;
import com.nv.platform.sendmsg.common.ThreadOperationException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance runs one thread. When its queue is empty it refills from the pending table, taking
 * in-queue rows before new rows, and waits if nothing is found. Otherwise it sends the message at
 * the head of the queue.
 */
public abstract class SendMsgBaseWorkerThread<T extends SendMsgBaseObj> implements Runnable{
	
	protected HashMap<String, SendMsgResultNotifier<T>> callbacks=null;
	protected SendMsgBaseDAO commonDao = null;
	
	protected BlockingQueue<T> dataQueue;

	/**
	 * Each worker keeps its own flag. It is cleared once all in-queue rows fit in the queue, and set
	 * again after any database error so those rows are reloaded.
	 */
	private boolean			inqueueMsgs = true;
	private T 				currentObj = null;
	List<Integer> msgTblIdList = null;
	

	/**
	 * Created with the instance but only started by init().
	 */
	protected Thread thread = new Thread(this);
	/**
	 * This runs during construction, before subclass fields are set, so the subclass must return a
	 * constant here.
	 */
	private String type = getCommunicationType();
	private String context = null;
	private String companyType = null;
	private String jndiName = null;
	protected String accessKey = null;
	protected String secretKey = null;
	protected String scalable = null;
	private static final Log 		log = LogFactory.getLog(SendMsgBaseWorkerThread.class);


	public void init() {
		thread.start();
	}

	public void run() {
		//Run infinitly till stopThread is called.
		System.out.println("run");
		while (true) {
			System.out.println("run inside while");
			// The queue is refilled only when empty, so queued messages are all sent before new
			// rows are read.
			if (dataQueue.size() == 0) { //If Queue has no elements.
				if (inqueueMsgs){
					try {
						//If message status in in inqueue.
						System.out.println("getInqueueMessages");
						getInqueueMessages();
					} catch (PersistenceException e) {
						dbErrorNotification(e.getMessage());
						continue;
					}
				}
				// New rows only fill the space left after in-queue rows.
				if (dataQueue.size() < getMaxQueueLength()){ 
					//If message status is new.
					System.out.println("getNewMessages");
					try {
						getNewMessages();
					} catch (PersistenceException e) {
						dbErrorNotification(e.getMessage());
						continue;
					}
				}
				if (dataQueue.size() == 0) { //If no message entry is present in table.
					System.out.println("sleepThread");
					// This waits on the dataQueue monitor, so unless a message has arrived since the
					// check above, the loop resumes only after a notify on dataQueue. An interrupt
					// during the wait throws ThreadOperationException, which ends run.
					sleepThread();
				}
			} else {
				try {
					processQueue();
				} catch (PersistenceException e) {
					dbErrorNotification(e.getMessage());
				}
			}
		}
	}

	/**
	 * Adds the object to the queue when injectable, otherwise stores it in the database as new.
	 * Only done when the worker is configured as scalable.
	 * @param obj
	 * @throws QueueOperationException
	 * @throws PersistenceException
	 */
	public void addSendMsgObj(T obj) throws QueueOperationException, PersistenceException {
		// scalable must be non-null. Any value other than "scalable" means obj is neither queued
		// nor stored.
		if (scalable.equals("scalable")) {
			if (isInjectable()) {
				addToQueue(obj);
			} else {
				saveObjectIntoDB(obj, SendMsgStatus.NEW.toString());
			}
		}
	}
	
	/**
	 * This method is used to update the object status in the database.
	 * @param obj
	 * @param status
	 * @throws PersistenceException 
	 */
	protected void saveObjectIntoDB(T obj, String status ) throws PersistenceException{
		try
		{
			System.out.println("saveObjectIntoDB");
			commonDao.setCompanyType(companyType, jndiName);
			String xml = obj.convertToXml();
			// status must be a SendMsgStatus constant name. Otherwise valueOf throws
			// IllegalArgumentException, the catch below raises it as a PersistenceException, and no
			// row is saved.
			obj.setStatus(SendMsgStatus.valueOf(status));
			
			PendingMsgPojo ptbl = new PendingMsgPojo();
			ptbl.setAttemptsMade(obj.getAttemptsMade());
			ptbl.setClusterId(obj.getClusterId());
			ptbl.setCommunicationType(obj.getCommunicationType().toString());
			ptbl.setContent(xml);
			ptbl.setLastAttemptOn(new Date());
			ptbl.setStatus(SendMsgStatus.valueOf(status).toString());
			ptbl.setApplicationSpecifier(context);
			
			commonDao.saveMsg(ptbl);
			System.out.println("after saveObjectIntoDB.");
			
			// The id is copied back so processQueue can find and delete this row later.
			obj.setId(ptbl.getId());
		}
		catch (RuntimeException e)
		{
			throw new PersistenceException("Error while saving message", e);
		}
	}

	/**
	 * Get messages from MsgPending table whose status is inqueue.
	 * @throws PersistenceException 
	 */
	private void getInqueueMessages() throws PersistenceException {
		try
		{
			commonDao.setCompanyType(companyType, jndiName);
			msgTblIdList = commonDao.getInqueueMsg(type, context);
		}
		catch (RuntimeException e)
		{
			System.out.println("sleeping for 1 min");
			dbErrorNotification(e.getMessage());
		}

		// The list stays null until a fetch succeeds; a failed fetch leaves the earlier list in
		// place.
		if (msgTblIdList == null) { //No list fetched yet, retry on the next pass.
			return;
		}

		if (msgTblIdList.size() > 0) {
			for( Integer objId : msgTblIdList)
			{
				try {
					currentObj = (T) getObjectFromXml(objId);
				} catch (InterruptedException e1) {
					throw new ThreadOperationException("Stopping Thread");
				}
				
				try {
					if (dataQueue.size() < getMaxQueueLength()) { //Add elements till Queue has space.
						dataQueue.add(currentObj);
						System.out.println("Add to queue");
					} else {
						break;
					}
				} catch (Exception e) {
					throw new QueueOperationException("Error while adding object to Queue", e);
				}
			}
			// The flag is cleared only if every row fit. After a break the queue is full, so the
			// flag stays true and the remaining rows load on a later pass.
			if (dataQueue.size() < getMaxQueueLength()) { //When all inqueue messages are processed
				inqueueMsgs = false;
			}
		} else {
			inqueueMsgs = false;
		}

	}

	/**
	 * 
	 * Get messages from MsgPending table of maximum size equal to (maxsize of queue)-(current size of queue)
	 * and whose status is new.
	 * @throws PersistenceException 
	 */
	private void getNewMessages() throws PersistenceException {
		int remaining =0;
		List<Integer> remainingList = null; 
		try
		{
			commonDao.setCompanyType(companyType, jndiName);
			// For example, a maximum of 50 with 20 queued asks for 30 rows. The count is passed as
			// a string.
			remaining = getMaxQueueLength() - dataQueue.size();
			remainingList = commonDao.getNewMsg(type, String.valueOf(remaining), context);
		}
		catch (RuntimeException e)
		{
			System.out.println("sleeping for 1 min");
			dbErrorNotification(e.getMessage());
		}
		
		if(remainingList != null && remainingList.size() > 0)
		{
			for(Integer objId: remainingList)
			{
				try	{
						if (dataQueue.size() < getMaxQueueLength()) {
							currentObj = (T) getObjectFromXml(objId);
							dataQueue.add(currentObj);
						} else {
							break;
						}
					} catch (PersistenceException e) {
						throw e;
					} catch (Exception e) {
						throw new QueueOperationException("Error while adding object to Queue", e);
					}
			}
		}

	}

	private void processQueue() throws PersistenceException {
		try
		{
			commonDao.setCompanyType(companyType, jndiName);
			// peek, not poll, so a failing message stays at the head and is retried before any
			// later one. It leaves the queue only on success or final failure. A message already
			// sent whose row could not be deleted is not sent again; only the delete is retried.
			currentObj = dataQueue.peek();
			if (currentObj.getStatus() == SendMsgStatus.SUCCESS || performsendMsg(currentObj)) {
				currentObj.setStatus(SendMsgStatus.SUCCESS);
				//Delete entry from msgPendingTbl.
				commonDao.deleteMsg(commonDao.getPendingMsgTblById(currentObj.getId()));
				logSuccess(currentObj);

				dataQueue.poll(); //remove element from queue.
				getCallbackObj(currentObj).sendMsgPerformed(currentObj);
			} else {
				// The count is kept only in memory. Starting from 0, the sixth failed send marks
				// the message FAILED.
				if (currentObj.getAttemptsMade() < 5) {
					currentObj.setAttemptsMade(currentObj.getAttemptsMade() + 1 );
					System.out.println("Attempts Made : " + currentObj.getAttemptsMade());
				} else {
					currentObj.setStatus(SendMsgStatus.FAILED);
					//Delete entry from msgPendingTbl.
					commonDao.deleteMsg(commonDao.getPendingMsgTblById(currentObj.getId()));
					
					logFailure(currentObj);
					log.error("Failed to send Email to : " + currentObj.getTo());
					dataQueue.poll(); //remove element from queue.
					getCallbackObj(currentObj).sendMsgPerformed(currentObj);
				}
      }
		}
		catch (RuntimeException e)
		{
			System.out.println("sleeping for 1 min");
			dbErrorNotification(e.getMessage());
		}
	}

	private void sleepThread() {
		//Thread sleeps when there is  no entry for communication type and status as new in the pending_message_tbl.
		synchronized (dataQueue) {
			try {
				System.out.println("Thread Sleeping");
				// Checked again under the monitor, so a message added since run's check is not
				// left waiting for the next notify.
				if (dataQueue.size() == 0) {
					dataQueue.wait();
				}
			} catch (InterruptedException e) {
				throw new ThreadOperationException("Stopping Thread");
			}
		}
	}
	
	protected void dbErrorNotification(String message)
	{
		try {
			System.out.println("Sleeping thread for 1 min");
			// Pauses 60 s after a database error, then sets the flag so the next empty pass
			// reloads in-queue rows.
			Thread.sleep(60000);
			inqueueMsgs = true;
		} catch (InterruptedException e) {
			throw new ThreadOperationException("Stopping Thread");
		}
	}
	
	protected void stopThread() {
		thread.interrupt();
	}
	/**
	 * true means the message was sent; false counts as a failed attempt and leads to a retry.
	 */
	protected abstract boolean performsendMsg(T obj);
	
	public abstract SendMsgBaseObj getObjectFromXml(Integer objId) throws InterruptedException, PersistenceException;

	protected abstract SendMsgResultNotifier<T> getCallbackObj(T obj);

	/**
	 * Caps the queue in both getInqueueMessages and getNewMessages.
	 */
	public abstract int getMaxQueueLength();
	

	protected abstract void logSuccess(T obj);

	protected abstract void logFailure(T obj);

	protected abstract String getCommunicationType();
	
	/**
	 * Decides whether addSendMsgObj queues obj directly or stores it as NEW.
	 */
	protected abstract boolean isInjectable();
	
	protected abstract boolean addToQueue(T obj) throws PersistenceException;

	public abstract String getThreadName();

	public HashMap<String, SendMsgResultNotifier<T>> getCallbacks() {
		return callbacks;
	}

	public void setCallbacks(
			HashMap<String, SendMsgResultNotifier<T>> callbacks) {
		this.callbacks = callbacks;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public SendMsgBaseDAO getCommonDao() {
		return commonDao;
	}

	public void setCommonDao(SendMsgBaseDAO commonDao) {
		this.commonDao = commonDao;
	}

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getScalable() {
		return scalable;
	}

	public void setScalable(String scalable) {
		this.scalable = scalable;
	}
}
