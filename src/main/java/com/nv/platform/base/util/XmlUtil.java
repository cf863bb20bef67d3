package com.nv.platform.base.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Node;

/**
 * JAXB conversions between annotated objects and XML.
 */
public class XmlUtil {

	public static Node transformJavaToXmlUsingNode(Object obj) throws JAXBException {
		DOMResult result = new DOMResult();
		JAXBContext.newInstance(obj.getClass()).createMarshaller().marshal(obj, result);
		return result.getNode();
	}

	/**
	 * Unmarshals into a new instance of the given object's class.
	 */
	public static Object transformXmlToJava(InputStream in, Object obj) throws JAXBException, FileNotFoundException {
		return JAXBContext.newInstance(obj.getClass()).createUnmarshaller().unmarshal(in);
	}
}
