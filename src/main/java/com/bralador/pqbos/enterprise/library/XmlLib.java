/*
 * Static helpers over the standard DOM, JAXP parser, transformer and XPath APIs that build, parse,
 * save, query and edit XML trees. Parsing runs through loadXmlDocument: the File and String forms
 * both pass into a stream or InputSource overload, which turns off external entities and DTD
 * loading and returns the root element. Building starts from createXmlDocument, and createChild,
 * setAttribute and setTextValue then grow the tree under the returned root. Most helpers return
 * null, "" or an empty list instead of throwing on a null argument, and the parsers return null
 * when configuration, parsing or reading fails. No state is kept between calls, and each call
 * makes its own factory.
 */
package com.bralador.pqbos.enterprise.library;

import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlLib {

	/**
	 * Returns an empty Document with no root element, or null when the JAXP factory cannot create
	 * a builder.
	 */
	public static Document createXmlDocument() {
		Document XMLDocument = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			XMLDocument = builder.newDocument();
		} catch (ParserConfigurationException e) {
			
		}
		return XMLDocument;		
	}

	/**
	 * Hands back the root element, not the Document, so callers reach the document through
	 * getOwnerDocument. Gives null when no builder can be made; an illegal root name makes
	 * createElement throw a DOMException, which is not caught here.
	 */
	public static Node createXmlDocument( String strDefaultRootNodeName ) {
		Node XMLRoot = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document XMLDocument = builder.newDocument();
			XMLDocument.appendChild( XMLDocument.createElement(strDefaultRootNodeName));
			XMLRoot = XMLDocument.getDocumentElement();
		} catch (ParserConfigurationException e) {
			
		}
		
		return XMLRoot;		
	}

	
	public static Node loadXmlDocument(File file) {		
        Node XMLDocument = null;
        
        // A missing file yields null without opening a stream; the FileNotFoundException catch
        // covers a file that exists but cannot be opened for reading.
        if(file.exists()){
	        try {
	        	InputStream in = new FileInputStream(file);
	        	XMLDocument = loadXmlDocument(in);
            }
            catch (FileNotFoundException e) {
            }
        }
        
		return XMLDocument;
	}
	
	public static Node loadXmlDocument(InputStream in) {
		Node XMLDocument = null;
		try {
			// The features are set on the factory before newDocumentBuilder so the builder
			// inherits them; if the JAXP implementation does not recognise one, setFeature throws
			// ParserConfigurationException and the method returns null without parsing.
			DocumentBuilderFactory objDBFact = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs
			objDBFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			objDBFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			objDBFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder build = objDBFact.newDocumentBuilder();
			if( build != null ){
				org.w3c.dom.Document doc = build.parse(in);
				if( doc != null )
					XMLDocument = doc.getDocumentElement();
			}
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} catch (IOException e) {
		}
		return XMLDocument;
	}
	
	/**
	 * Same steps as the stream overload, for callers that already wrap text or a reader in an
	 * InputSource; any failure likewise ends in a null return.
	 */
	public static Node loadXmlDocument(InputSource in) {
		Node XMLDocument = null;
		try {
			DocumentBuilderFactory objDBFact = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs
			objDBFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			objDBFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			objDBFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder build = objDBFact.newDocumentBuilder();
			if( build != null ){
				org.w3c.dom.Document doc = build.parse(in);
				if( doc != null )
					XMLDocument = doc.getDocumentElement();
			}
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} catch (IOException e) {
		}
		return XMLDocument;
	}

	/**
	 * Parses text held in memory, so malformed text also gives null rather than an exception.
	 */
	public static Node loadXmlDocument( String strXMLText ) {
		return loadXmlDocument( new InputSource(new StringReader(strXMLText)));
	}

	
	
	/**
	 * Writes doc with an identity Transformer using its default output settings, replacing the
	 * file's contents; failures propagate as TransformerException.
	 */
	public static void saveXmlFile(Document doc, File file) throws TransformerException {
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
	}

	/** Text that the XPath expression selects from the node, "" when it selects nothing. */
	public static String getExpressionNodeValue(Node node, String strExpression) throws XPathExpressionException {
		return XPathFactory.newInstance().newXPath().evaluate(strExpression, node);
	}

	public static Node selectSingleNode(Node node, String strExpression) throws XPathExpressionException {
		// Evaluated as XPathConstants.NODE, this gives the first selected node in document order,
		// or null when nothing matches; an expression whose result is not a node set throws
		// XPathExpressionException.
		return (Node) XPathFactory.newInstance().newXPath().evaluate(strExpression, node, XPathConstants.NODE);
	}

	// NODE UTILITY
	
    public static Document getOwnerDocument(Node parentNode) {
    	if( parentNode != null )
    		return parentNode.getOwnerDocument();
    	return null;
    }
	
	
	// NODE
	
	public static Node getDocumentElement( Document objDoc ){
		Node objResult = null;
		if( objDoc != null  ){
			objResult = objDoc.getDocumentElement();
		}
		return objResult;
	}
	   
	/**
	 * Creates the element in the document but does not attach it; a null document or a null or
	 * empty name gives null.
	 */
	public static Node createElement(Document parentElement,String strElementName) {
		Node objResult = null;
		
		if(	parentElement == null || strElementName == null || strElementName.length()<= 0 )
			return objResult;
	
		objResult = parentElement.createElement(strElementName);
		
		return objResult;
	}
	
    /**
     * The overload is chosen by static type: a Document passed as a Node has a null owner
     * document, so the Document overload receives null and returns null. parentNode itself must
     * not be null.
     */
    public static Node createElement(Node parentNode,String strElementName) {
    	return createElement( parentNode.getOwnerDocument() ,strElementName );
    }

    /**
     * Unlike createElement, an empty string is allowed and gives an empty CDATA section; the node
     * is left unattached.
     */
    public static Node createCDATASection(Document parentNode,String strCDATANodeName) {
    	Node objResult = null;

    	if(	parentNode == null || strCDATANodeName == null  )
			return objResult;

		objResult = parentNode.createCDATASection(strCDATANodeName);
		
		return objResult;
    }
    
    /**
     * Appending to a Document sets its root element; a Document that already has a root makes the
     * DOM throw HIERARCHY_REQUEST_ERR.
     */
    public static Node createChild(Document parentElement,String strNodeName) {
    	Node child = null;
    	
    	if(	parentElement != null && strNodeName != null && strNodeName.length() > 0 ){
    		child = parentElement.createElement( strNodeName);    	
    		parentElement.appendChild(child);
    	}
    	
    	return child;
    }

    public static Node createChild(Node parentElement,String strNodeName) {
    	Node child = null;
    	
    	if( parentElement != null && strNodeName != null && strNodeName.length() > 0 ){
    		// The element is made by the parent's own document, so it can be appended without
    		// importing it.
    		child = parentElement.getOwnerDocument().createElement( strNodeName);    	
    		parentElement.appendChild(child);
    	}
    	
    	return child;
    }

    /**
     * With a null parent or an empty name the child is null and setTextValue ignores it, so null
     * is returned; otherwise the text becomes the new element's only child.
     */
    public static Node createChildWithValue(Node parentElement,String strNodeName,String strNodeValue) {
    	Node child = null;
    	
    	child = createChild(parentElement, strNodeName);
    	setTextValue( child, strNodeValue);
    	
    	return child;
    }
    
    public static void appendChild( Node objParent,Node objChild ) {  
    	if( objParent != null && objChild != null )
    		objParent.appendChild(objChild);
    }
    
    /**
     * Null children skip the call and give null. objParent is used without a check, so it must be
     * non-null and objOldChild must be its child; the replaced node is returned.
     */
    public static Node replaceChild( Node objParent,Node objNewChild,Node objOldChild ) {  
    	Node objResult = null;
    	if( objOldChild != null && objNewChild != null )
    		return objParent.replaceChild(objNewChild,objOldChild);
    	return objResult;
    }
    
    /**
     * Casts to Element, so childNode must be an element. DOM getAttribute gives "" for an absent
     * attribute, and null or empty arguments also give "".
     */
    public static String getAttribute(Node childNode,String strAttributeName) {
    	String strResult = "";
    	if(	childNode != null && strAttributeName != null && strAttributeName.length() > 0 )
    		strResult = ((Element )childNode).getAttribute( strAttributeName);
    	return strResult;
    }
    
    /**
     * Turning null into "" means callers receive a non-null string even if a DOM implementation
     * returns null for an absent attribute.
     */
    public static String getStringAttribute(Node childNode,String strAttributeName) {
		String strResult = getAttribute( childNode, strAttributeName);		
		if( strResult == null ){
			strResult = "";
		}		
		return strResult;
	}
 	
	public static Node getFirstChild(Node parent) {  
		Node nodeResult = null;
		if( parent != null )
			nodeResult = parent.getFirstChild();
		return nodeResult;
	}
  
    public static String getNodeName(Node targetNode) {
    	String strResult = "";
    	if( targetNode != null ){
    		strResult = targetNode.getNodeName();    	
    	}
    	return strResult;
    }
    
    /**
     * Reads only the first child, and only when it is text or CDATA: <p>ab<b/>c</p> gives "ab",
     * while <p><b/>x</p> gives "".
     */
    public static String getTextValue(Node parent) {
    	String strReturn = "";
		if( parent != null && parent.getFirstChild() != null 
				&& ( Node.TEXT_NODE == parent.getFirstChild().getNodeType() || Node.CDATA_SECTION_NODE==parent.getFirstChild().getNodeType() ) ){
			strReturn = parent.getFirstChild().getNodeValue();			
		}
		return strReturn;
    }
    
    /**
     * The list is DOM's live NodeList, which reflects later additions and removals under node;
     * null input gives null.
     */
    public static NodeList getChildNodes(Node node){    	
    	NodeList objResult = null;
    	
    	if( node != null )
    		objResult = node.getChildNodes();
    	return objResult;
    }

    
	public static Node getParentNode( Node thisNode ){
		Node objResult = null;
		if( thisNode != null  ){
			objResult = thisNode.getParentNode();
		}
		return objResult;
	}
	
    public static void setAttribute( Node objNode,String strAttribute,String strValue ) {
    	if( objNode != null && strAttribute != null && strAttribute.length()>0 && strValue != null  )
    		((Element)objNode).setAttribute(strAttribute,strValue);
    }
	
    public static void setAttribute( Node objNode,String strAttribute,boolean bValue ) {
    	if( objNode != null && strAttribute != null && strAttribute.length()>0  )
    		setAttribute( objNode, strAttribute, bValue ? "true" : "false" );
    }
    
    public static void setAttribute( Node objNode,String strAttribute,int iValue ) {
    	if( objNode != null && strAttribute != null && strAttribute.length()>0  )
    		setAttribute( objNode, strAttribute, TypeX.toString(iValue));
    }
    
    /**
     * With no children, a text node is appended. When the first child has type 3, the DOM
     * TEXT_NODE constant, its value is overwritten. Any other first child, such as CDATA or an
     * element, leaves the node unchanged.
     */
    public static void setTextValue(Node parent, String strTextValue) {
		if(parent!=null && strTextValue!=null ){
			if(!parent.hasChildNodes()){
				parent.appendChild(parent.getOwnerDocument().createTextNode(strTextValue));
			}else if(3 == parent.getFirstChild().getNodeType()){
				parent.getFirstChild().setNodeValue(strTextValue);				
			}
		}
	}
    
  
    /**
     * textNode must not be null; CDATA sections return false here.
     */
    public static boolean isTextNode(Node textNode) {
    	return (Node.TEXT_NODE == textNode.getNodeType());
     }

	/**
	 * A node with no owner document, which DOM gives for a Document node, is cloned instead of
	 * imported; any other node is copied into doc. The result is not attached.
	 */
	public static Node importNode(Document doc,Node nodeToImport,boolean bDeep) {
		Node nodeResult = null;

		if( doc != null && nodeToImport != null  ){
			if( nodeToImport.getOwnerDocument() == null ){
				 nodeResult = nodeToImport.cloneNode(bDeep);
			}else{
				nodeResult = doc.importNode(nodeToImport,bDeep);
			}						
		}
		return nodeResult;
	}

    public static Node importNode(Node nodeParentToImport,Node nodeToImport,boolean bDeep) {
		Node nodeResult = null;
		if( nodeParentToImport != null && nodeToImport != null){	
			if( getOwnerDocument(nodeToImport) == null ){
				// a node without an owner document is cloned instead of imported
				nodeResult = nodeToImport.cloneNode(bDeep);
			}else{
				// Unlike the Document overload, this one appends the copy under nodeParentToImport
				// before returning it.
				nodeResult = importNode( getOwnerDocument(nodeParentToImport),nodeToImport,bDeep);
			}
			appendChild( nodeParentToImport, nodeResult);
		}	
		return nodeResult;
    }
	
    /**
     * The clone keeps nodeToClone's owner document, so nodeParent must belong to that same
     * document or the DOM throws WRONG_DOCUMENT_ERR; neither argument is null-checked.
     */
    public static Node cloneChildNode(Node nodeParent,Node nodeToClone,boolean bDeep) {
		Node nodeResult = null;
		
		nodeResult = nodeToClone.cloneNode(bDeep);	
		nodeParent.appendChild(nodeResult);
		return nodeResult;
    }
   
	/**
	 * Scans direct children only and returns the first whose name equals strDesignName and whose
	 * strIDAttribute value equals strIDValue. For example, children <a id="1"/><a id="2"/> with
	 * ("a", "id", "2") give the second. strDesignName and strIDValue must be non-null, and any
	 * child with a matching name must be an element for the cast in getAttribute.
	 */
	public static Node selectSingleChildNode(Node parentNode,String strDesignName,String strIDAttribute,String strIDValue ) {
		Node objResult = null;
		if( parentNode == null )
			return objResult;
		
		Node objChild = null;
		String strDesignID = "";
		int iChildCount = parentNode.getChildNodes().getLength();
		for( int i =0; i!= iChildCount ; i++ ){			
			objChild = parentNode.getChildNodes().item(i);
			if( strDesignName.equals(objChild.getNodeName()	 ) ){
				strDesignID = getAttribute(objChild, strIDAttribute );	
				if( strIDValue.equals(strDesignID ) ){
					objResult = objChild;
					break;
				}
			}		
		}
		return objResult;	
	}
	

	/**
	 * Returns the first direct child whose node name, prefix included, equals strDesignName, or
	 * null. Text and comment children never match an element name, because DOM gives them names
	 * starting with '#'.
	 */
	public static Node selectSingleChildNode(Node parentNode,String strDesignName ) {		
		Node objResult = null;
		if( parentNode == null )
			return objResult;
		
		Node objChild = null;
		int iChildCount = parentNode.getChildNodes().getLength();
		for( int i =0; i!= iChildCount ; i++ ){			
			objChild = parentNode.getChildNodes().item(i);
			if( strDesignName.equals(objChild.getNodeName()	 ) ){
				objResult = objChild;
				break;
			}			
		}
		return objResult;	
	}
	
	/**
	 * Collects every matching direct child in document order; a null parent gives an empty list,
	 * never null.
	 */
	public static ArrayList<Node> selectChildNodeList(Node parentNode,String strDesignName ) {
		ArrayList<Node> arrResult = new ArrayList<Node>();
		if( parentNode == null )
			return arrResult;
		
		Node objChild = null;
		int iChildCount = parentNode.getChildNodes().getLength();
		for( int i =0; i!= iChildCount ; i++ ){			
			objChild = parentNode.getChildNodes().item(i);
			if( strDesignName.equals(objChild.getNodeName()	 ) ){
				arrResult.add( objChild );
			}			
		}
		return arrResult;	
	}
	
	/**
	 * Keeps all matches instead of stopping at the first. An empty strIDValue also matches
	 * children that lack the attribute, since getAttribute gives "" for those.
	 */
	public static ArrayList<Node> selectChildNodeList(Node parentNode,String strDesignName,String strIDAttribute,String strIDValue ) {
		ArrayList<Node> arrResult = new ArrayList<Node>();
		if( parentNode == null )
			return arrResult;
		
		Node objChild = null;
		String strDesignID = "";
		int iChildCount = parentNode.getChildNodes().getLength();
		for( int i =0; i!= iChildCount ; i++ ){			
			objChild = parentNode.getChildNodes().item(i);
			if( strDesignName.equals(objChild.getNodeName()	 ) ){
				strDesignID = getAttribute(objChild, strIDAttribute );	
				if( strIDValue.equals(strDesignID ) ){
					arrResult.add( objChild );
				}				
			}					
		}
		return arrResult;	
	}

}
