/*
 * Runs the email branch of the shared worker, which keeps messages in a bounded in-memory queue
 * backed by pending-message rows in the database. addToQueue saves each message and queues it only
 * when no NEW rows are waiting. getObjectFromXml turns a stored row back into a MailMsgObj and
 * claims a NEW row as INQUEUE. performsendMsg then delivers the message with the configured
 * sender.
 */
package com.nv.platform.sendmsg.email;

import com.nv.platform.base.dao.PersistenceException;
import com.nv.platform.base.util.XmlUtil;
import com.nv.platform.sendmsg.CommunicationType;
import com.nv.platform.sendmsg.PendingMsgPojo;
import com.nv.platform.sendmsg.SendMsgBaseWorkerThread;
import com.nv.platform.sendmsg.SendMsgErrorCode;
import com.nv.platform.sendmsg.SendMsgResultNotifier;
import com.nv.platform.sendmsg.SendMsgStatus;
import com.nv.platform.sendmsg.SendMsgThreadName;
import com.nv.platform.sendmsg.common.InsufficientDataException;
import com.nv.platform.sendmsg.common.QueueOperationException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendEmailMsgWorkerThread extends SendMsgBaseWorkerThread<MailMsgObj>
		implements Runnable {
	private static final Logger log = LoggerFactory
			.getLogger(SendEmailMsgWorkerThread.class);
	/**
	 * Sets the capacity of dataQueue and the limit that isInjectable checks against; it is fixed
	 * once in the constructor.
	 */
	private int maxSize;
	/**
	 * performsendMsg writes this over every message's sender, so the from value given at build
	 * time is never used for delivery.
	 */
	private String mailFrom;

	public SendEmailMsgWorkerThread(int maxSize) {
		this.maxSize = maxSize;
		dataQueue = new ArrayBlockingQueue<MailMsgObj>(maxSize);
	}

	@Override
	protected boolean performsendMsg(MailMsgObj obj) {

		obj.setFrom(mailFrom);

		try {
			if (obj.getAttachment() == null && obj.getMultipart() == null) {
				EmailSender.sendAmazonEmail(getAccessKey(), getSecretKey(), obj.getTo(), obj.getFrom(),
						obj.getSubject(), obj.getBody());
				return true;
			} else if (obj.getMultipart() != null) {
				EmailSender.sendAmazonEmail(getAccessKey(), getSecretKey(), obj.getTo(), obj.getFrom(),
						obj.getSubject(), obj.getMultipart());
				return true;
			} else {
				EmailSender.sendEmailAttachment(obj.getTo(), obj.getSubject(), obj.getBody(),
						obj.getAttachment());
				return true;
			}
		}catch (AddressException e) {
			// The error code is looked up by the exception's simple class name. If no
			// SendMsgErrorCode constant has that name, valueOf throws, the failure is printed and
			// the old error code is kept.
			try{System.out.println("Error class : " + e.getClass().getSimpleName() + "\n Error Cause : "
					+ SendMsgErrorCode.valueOf(e.getClass().getSimpleName()).getMessage());
			obj.setErrorCode(SendMsgErrorCode.valueOf(e.getClass().getSimpleName()));
		}catch(Exception e1){
			e1.printStackTrace();
		}
			return false;
		}catch (MessagingException e) {
			// This is the javax.mail exception, and its subclasses are looked up under their own
			// simple names in the same way.
			try{System.out.println("Error class : " + e.getClass().getSimpleName() + "\n Error Cause : "
					+ SendMsgErrorCode.valueOf(e.getClass().getSimpleName()).getMessage());
			obj.setErrorCode(SendMsgErrorCode.valueOf(e.getClass().getSimpleName()));
		}catch(Exception e1){
			e1.printStackTrace();
		}
			return false;
		}catch (Exception e) {
		e.printStackTrace();
		return false;
		}

		
	}

	@Override
	public int getMaxQueueLength() {
		return maxSize;
	}

	@Override
	protected void logSuccess(MailMsgObj obj) {
		log.info("Message with Subject : " + obj.getSubject()
				+ " CompanyId : " + obj.getCompanyId()
				+ " and StoreId : " + obj.getStoreId()
				+ " was done with status " + obj.getStatus() + " after "
				+ obj.getAttemptsMade() + " attempts.");
	}

	@Override
	protected void logFailure(MailMsgObj obj) {
		log.info("Message with Subject : " + obj.getSubject()
				+ " CompanyId :" + obj.getCompanyId()
				+ "and StoreId : " + obj.getStoreId() + "failed bcoz of error code : "
				+ obj.getErrorCode() + "after " + obj.getAttemptsMade()
				+ "attempts.");
	}

	/**
	 * Rebuilds a message from its pending row: the row's XML is parsed into an EmailPojo and
	 * passed through the ten-argument MailMsgObj constructor. The row's bookkeeping fields are
	 * then copied onto the result.
	 */
	@Override
	public MailMsgObj getObjectFromXml(Integer objId)
			throws PersistenceException {
		PendingMsgPojo ptbl = null;
		try{
		ptbl = commonDao.getPendingMsgTblById(objId);
		}catch(RuntimeException e){
		System.out.println("sleeping for 1 min");
		// run pauses on this PersistenceException, as on any database error.
		throw new PersistenceException("Error while reading pending message", e);
	}

		// A row that is still NEW is claimed by switching it to INQUEUE. If that update fails,
		// dbErrorNotification is told and the object is still built from the in-memory row.
		if (ptbl.getStatus().equals(SendMsgStatus.NEW.toString())) {
			ptbl.setStatus(SendMsgStatus.INQUEUE.toString());
			try{
			commonDao.updateMsg(ptbl);
			}catch(RuntimeException e){
				System.out.println("sleeping for 1 min");
			dbErrorNotification(e.getMessage());
		}
		}
		EmailPojo emailPojo = new EmailPojo();
		MailMsgObj currentObj = null;
		try
		{
			// getBytes uses the platform default charset; if parsing fails, the exception is
			// printed and the empty EmailPojo created above is used.
			InputStream is = new ByteArrayInputStream(ptbl.getContent().getBytes());
			System.out.println("is stream");
			emailPojo = (EmailPojo) XmlUtil.transformXmlToJava(is, emailPojo);
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try{
			try {
				currentObj = new MailMsgObj(emailPojo.getSubject(),
						emailPojo.getBody(), emailPojo.getTo(),
						emailPojo.getFrom(), emailPojo.getCompanyId(),
						emailPojo.getChainId(), emailPojo.getStoreId(),
						emailPojo.getCallbackId(), emailPojo.getAttachment(),
						emailPojo.getObjId());
				currentObj.setId(ptbl.getId());
			} catch (NumberFormatException e) {
				throw new InsufficientDataException(
						"Insufficient data to create mail object");
			}
			currentObj.setAttemptsMade(ptbl.getAttemptsMade());
			// These replace the EMAIL type and current time that validate set with the row's
			// stored values; the error code is copied only when the row has one.
			currentObj.setCommunicationType(CommunicationType.valueOf(ptbl
					.getCommunicationType()));
			if (ptbl.getErrorCode() != null) {
				currentObj.setErrorCode(SendMsgErrorCode.valueOf(ptbl.getErrorCode()));
			}
			currentObj.setStatus(SendMsgStatus.valueOf(ptbl.getStatus()));
			currentObj.setClusterId(ptbl.getClusterId());
			currentObj.setLastAttemptOn(ptbl.getLastAttemptOn());
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		return currentObj;
	}

	@Override
	protected boolean isInjectable() {
		// For example, with maxSize 5 this is true while 4 messages are queued and false at 5.
		if (dataQueue.size() < getMaxQueueLength()) {
			return true;
		} else {
			return false;
		}
	}


@Override
protected boolean addToQueue(MailMsgObj obj) throws PersistenceException {
	System.out.println("ad to queuie");
	int newMsgCount=0;
	synchronized (dataQueue) {
		try{
			// If this lookup throws, newMsgCount stays 0 and the message takes the direct-queue path.
			commonDao.setCompanyType(getCompanyType(), getJndiName());
			newMsgCount = commonDao.getNewMsgCount(getCommunicationType(),getContext())
			.intValue();
			System.out.println("ad to queuie"+ newMsgCount);
			}catch(RuntimeException e){
				e.printStackTrace();
			System.out.println("sleeping for 1 min");
			}
			try {
				
				// While older NEW rows exist, the message is saved as NEW and not queued, so it
				// cannot overtake them.
				if (newMsgCount > 0 ) {
					System.out.println("New Entries in DB");
					super.saveObjectIntoDB(obj,
							SendMsgStatus.NEW.toString());
					return false;
				} else {
					saveObjectIntoDB(obj,
							SendMsgStatus.INQUEUE.toString());
					System.out.println("saved object to db");
					// add throws IllegalStateException when the queue is full, and the catch below
					// turns that into QueueOperationException.
					dataQueue.add(obj);
					dataQueue.notify();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new QueueOperationException(
						"Error while adding into the queue");
			}
	}
}
	
	@Override
	protected String getCommunicationType() {
		return CommunicationType.EMAIL.toString();
	}

	@Override
	public String getThreadName() {
		return SendMsgThreadName.MailThread.toString();
	}

	@Override
	protected SendMsgResultNotifier<MailMsgObj> getCallbackObj(MailMsgObj obj) {
		// Callbacks are keyed by the callback id as text; for example, id 3 looks up "3".
		return callbacks.get(String.valueOf(obj.getCallbackId()));
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}

}
