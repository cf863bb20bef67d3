package com.nv.platform.sendmsg;

/**
 * This contains the error codes that can be thrown during email send.
 */
public enum SendMsgErrorCode {
	
	/**
	 * Constants are named after JavaMail exception types, and each carries display text.
	 */
	AuthenticationFailedException("Authentication Failed"), 
	FolderClosedException("Folder Closed"), 
	FolderNotFoundException("Folder Not Found"),
	IllegalWriteException("Illegal Write"),
	MessageRemovedException("Message Removed"),
	MethodNotSupportedException("Method Not Supported"),
	NoSuchProviderException("No Such Provider"),
	ParseException("Parse Error"),
	ReadOnlyFolderException("Read Only Folder"),
	SearchException("Search Error"),
	SendFailedException("Send Failed"),
	SMTPAddressSucceededException("SMTP Address Succeeded"),
	StoreClosedException("Store Closed"),
	MessagingException("Messaging Exception"),
	SMTPSendFailedException("Daily Messaging Quota Exceeded"),
	AddressException("Invalid Address Exception");

	private String message;

	/**
	 * Constructor to define Error message for each error code.
	 */
	private SendMsgErrorCode(String message){
		this.message = message;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

}
