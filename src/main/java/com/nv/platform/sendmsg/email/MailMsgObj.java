/*
 * Holds one email to send: a subject, an optional attachment reference and an optional prebuilt
 * multipart body, on top of the shared SendMsgBaseObj fields. Each constructor fills the fields
 * and then runs validate, so any object it returns is already marked EMAIL and carries a current
 * last-attempt time. Any failure during construction is turned into InsufficientDataException.
 * convertToXml serializes the object through an EmailPojo, and
 * SendEmailMsgWorkerThread.getObjectFromXml parses that text back and rebuilds the object with the
 * ten-argument constructor.
 */
package com.nv.platform.sendmsg.email;

import com.nv.platform.base.util.XmlUtil;
import com.nv.platform.sendmsg.CommunicationType;
import com.nv.platform.sendmsg.SendMsgBaseObj;
import com.nv.platform.sendmsg.common.InsufficientDataException;

import java.io.StringWriter;
import java.util.Date;

import javax.mail.Multipart;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MailMsgObj extends SendMsgBaseObj {
	
	private String subject;
	/**
	 * When this is set and multipart is null, the worker delivers the message through its
	 * attachment path.
	 */
	private String attachment;
    /**
     * When this is non-null, the worker sends this content instead of the body text, even if an
     * attachment is also set.
     */
    private Multipart multipart;

    /**
     * A null subject, body or sender makes this throw before any state changes. A passing object
     * is marked EMAIL and stamped with the current time; getObjectFromXml later overwrites both
     * with the stored row's values.
     */
    @Override
    public void validate() throws InsufficientDataException {
        if (getSubject().equals(null) || getBody().equals(null)
                || getFrom().equals(null)) {
            throw new InsufficientDataException(
                    "Insufficient data to create mail object");
        }
        setCommunicationType(CommunicationType.EMAIL);
        setLastAttemptOn(new Date());
    }

    /**
     * Builds a message whose content is the given multipart; the company, chain, store and
     * attachment fields are left unset.
     */
    public MailMsgObj(String subject, String from,String to, Multipart body, int CallbackId) {
    	try{
	        setSubject(subject);
	        setMultipart(body);
	        setTo(to);
	        setFrom(from);
	        // This fixed text only gives validate a non-null body, because the worker looks at
	        // multipart before it looks at the body.
	        setBody("Multipart");
	        setCallbackId(CallbackId);
	        validate();
    	} catch(Exception e){
    		throw new InsufficientDataException("Insufficient data to create mail object");
    	}
    }
    
    /**
     * Builds a text or attachment message with company, chain and store ids and an objId; the
     * worker rebuilds stored messages through this constructor.
     */
    public MailMsgObj(String subject, String body, String to, String from, Integer companyId,Integer chainId, Integer storeId,int CallbackId, String attachment,int objId) 
    	throws NullPointerException, InsufficientDataException{
    	try{
            setSubject(subject);
            setBody(body);
            setTo(to);
            setFrom(from);
            setCompanyId(companyId);
            setChainId(chainId);
            setStoreId(storeId);
            setCallbackId(CallbackId);
            setAttachment(attachment);
            setObjId(objId);
            validate();
    	} catch(Exception e){
    		throw new InsufficientDataException("Insufficient data to create mail object");
    	}
    }
  
    /**
     * Same as the ten-argument constructor, except that objId is never set.
     */
    public MailMsgObj(String subject, String body, String to, String from, Integer companyId,Integer chainId, Integer storeId,int CallbackId,String attachment) 
    	throws NullPointerException, InsufficientDataException{
    	try{
            setSubject(subject);
            setBody(body);
            setTo(to);
            setFrom(from);
            setCompanyId(companyId);
            setChainId(chainId);
            setStoreId(storeId);
            setCallbackId(CallbackId);
            setAttachment(attachment);
            validate();
    	} catch(Exception e){
    		throw new InsufficientDataException("Insufficient data to create mail object");
    	}
    }

    /**
     * Copies only the fields listed below into the EmailPojo, so multipart, status, attempts and
     * error code do not appear in the XML.
     */
    @Override
    public String convertToXml(){

		EmailPojo emailPojo = new EmailPojo();
		emailPojo.setBody(getBody());
		emailPojo.setCallbackId(getCallbackId());
		emailPojo.setCompanyId(getCompanyId());
		emailPojo.setChainId(getChainId());
		emailPojo.setFrom(getFrom());
		emailPojo.setStoreId(getStoreId());
		emailPojo.setSubject(getSubject());
		emailPojo.setTo(getTo());
		emailPojo.setAttachment(getAttachment());
		emailPojo.setObjId(getObjId());
		
		Node xmlObj = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = factory.newDocumentBuilder();
			Document doc = parser.newDocument();
			xmlObj = doc;
			if(emailPojo != null){
				System.out.println("EmailPojo To :"+emailPojo.getTo());
				// If XmlUtil throws, the exception is printed and xmlObj stays the empty document
				// created above.
				xmlObj = XmlUtil.transformJavaToXmlUsingNode(emailPojo);
			}else{
				System.out.println("Null");
				xmlObj = doc.createElement("emailPojo");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringWriter sw = null;
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// With the declaration omitted, the returned string begins at the root element of the
			// EmailPojo XML.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			sw = new StringWriter();
			t.transform(new DOMSource(xmlObj), new StreamResult(sw));

		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		
		return sw.toString();
	
}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public Multipart getMultipart() {
		return multipart;
	}

	public void setMultipart(Multipart multipart) {
		this.multipart = multipart;
	}
}
