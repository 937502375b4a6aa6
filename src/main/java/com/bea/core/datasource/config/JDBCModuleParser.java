/*
 * Reads a JDBC data source descriptor XML file into a JDBCDataSourceBean. parse builds a
 * namespace-aware DOM and walks the direct children of the root. It sets the name itself and hands
 * each recognised section element to a helper, which copies that section's child elements into the
 * matching sub-bean taken from the result. The driver section passes its properties element on to
 * parseDriverParamsProperties. At every level an element's value is the value of its first child
 * only, and unrecognised nodes are ignored, including the text nodes between elements.
 */
package com.bea.core.datasource.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import weblogic.j2ee.descriptor.wl.JDBCConnectionPoolParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCDriverParamsBean;
import weblogic.j2ee.descriptor.wl.JDBCPropertiesBean;
import weblogic.j2ee.descriptor.wl.JDBCXAParamsBean;

public class JDBCModuleParser {
  public JDBCModuleParser() {
  }

  public JDBCDataSourceBean parse(String filename) throws ParserConfigurationException,
                                                          SAXException, IOException {
    // Sections are written straight into the sub-beans this object returns, so a section missing
    // from the file leaves its sub-bean as this bean first built it.
    JDBCDataSourceBean result = new JDBCDataSourceBeanImpl();
     DocumentBuilderFactory
        factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    // Do not resolve external entities from the descriptor
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // A malformed file throws SAXException and an unreadable one throws IOException; both reach
    // the caller and no partial result is returned.
    Document document = builder.parse( new File( filename ) );
    Element element = document.getDocumentElement();
    // Only direct children of the root are visited here; anything deeper is handled by the section
    // helpers.
    NodeList children = element.getChildNodes();
    for( int i = 0 ; i < children.getLength(); i++ ) {
      Node node = children.item( i );
      // getNodeName returns the qualified name, so a prefixed element such as x:url matches none
      // of the plain names compared below.
      String name = node.getNodeName();
      // value stays null for an empty element, is "ds1" for <name>ds1</name>, and for a section
      // element holds whatever its first child carries, which is never used.
      String value = null;
      if( node.hasChildNodes() )
        value = node.getFirstChild().getNodeValue();
      // A repeated name element calls setName again, so the last occurrence is the one the bean
      // receives last.
      if( name.equals("name")) {
        result.setName(value);
      } else
        if( name.equals("jdbc-driver-params")) {
          parseDriverParams(node, result.getJDBCDriverParams());
        } else
          if( name.equals("jdbc-connection-pool-params")) {
            parseConnectionPoolParams(node, result.getJDBCConnectionPoolParams());
        } else
            if( name.equals("jdbc-data-source-params")) {
              parseDataSourceParams(node, result.getJDBCDataSourceParams());
        } else
              if( name.equals("jdbc-xa-params")) {
                parseXAParams(node, result.getJDBCXAParams());
        }
    }
    return result;
  }

  /**
   * Maps each known child of the XA section onto one setter. new Boolean(value) is true only for
   * text equal to "true" ignoring case, so "yes", " true " or an empty element all give false. The
   * three integer elements use Integer.parseInt, which throws NumberFormatException on empty,
   * padded or non-numeric text and aborts the whole parse.
   */
  private void parseXAParams(Node node, JDBCXAParamsBean bean) {
    String name;

    NodeList children = node.getChildNodes();
    for(int j=0; j<children.getLength(); j++) {
      Node cnode = children.item(j);
      name  =cnode.getNodeName();
      String value = null;
      if(cnode.hasChildNodes())
        value = cnode.getFirstChild().getNodeValue();
      if(name.equals("keep-xa-conn-till-tx-complete" ) ) {
        bean.setKeepXaConnTillTxComplete( new Boolean( value ).booleanValue() );
      } else if(name.equals("need-tx-ctx-on-close" ) ) {
        bean.setNeedTxCtxOnClose( new Boolean( value ).booleanValue() );
      } else if(name.equals("xa-end-only-once" ) ) {
        bean.setXaEndOnlyOnce( new Boolean( value ).booleanValue() );
      } else if(name.equals("new-xa-conn-for-commit" ) ) {
        bean.setNewXaConnForCommit( new Boolean( value ).booleanValue() );
      } else if(name.equals("keep-logical-conn-open-on-release" ) ) {
        bean.setKeepLogicalConnOpenOnRelease( new Boolean( value ).booleanValue() );
      } else if(name.equals("resource-health-monitoring" ) ) {
        bean.setResourceHealthMonitoring( new Boolean( value ).booleanValue() );
      } else if(name.equals("recover-only-once" ) ) {
        bean.setRecoverOnlyOnce( new Boolean( value ).booleanValue() );
      } else if(name.equals("xa-set-transaction-timeout" ) ) {
        bean.setXaSetTransactionTimeout( new Boolean( value ).booleanValue() );
      } else if(name.equals("xa-transaction-timeout" ) ) {
        bean.setXaTransactionTimeout( Integer.parseInt( value ) );
      } else if(name.equals("rollback-local-tx-upon-conn-close" ) ) {
        bean.setRollbackLocalTxUponConnClose( new Boolean( value ).booleanValue() );
      } else if(name.equals("xa-retry-duration-seconds" ) ) {
        bean.setXaRetryDurationSeconds( Integer.parseInt( value ) );
      } else if(name.equals("xa-retry-interval-seconds" ) ) {
        bean.setXaRetryIntervalSeconds( Integer.parseInt( value ) );
      }
    }
  }

  /**
   * Collects every jndi-name element in document order, while the other known fields are set as
   * they appear. A repeated scalar element is set again with the later value, but repeated
   * jndi-name elements all survive.
   */
  private void parseDataSourceParams(Node node, JDBCDataSourceParamsBean bean) {
    String name;

    NodeList children = node.getChildNodes();
    ArrayList names = new ArrayList();
    for(int j=0; j<children.getLength(); j++) {
      Node cnode = children.item(j);
      name  =cnode.getNodeName();
      String value = null;
      if(cnode.hasChildNodes())
        value = cnode.getFirstChild().getNodeValue();
      if(name.equals("jndi-name" ) ) {
        // An empty jndi-name element adds null to the list rather than being skipped.
        names.add( value );
      } else if(name.equals("scope" ) ) {
        bean.setScope( value );
      } else if(name.equals("row-prefetch" )) {
        bean.setRowPrefetch( new Boolean( value ).booleanValue() );
      } else if(name.equals("row-prefetch-size" )) {
        bean.setRowPrefetchSize( Integer.parseInt( value ) );
      } else if(name.equals("stream-chunk-size" )) {
        bean.setStreamChunkSize( Integer.parseInt( value ) );
      } else if(name.equals("algorithm-type" )) {
        bean.setAlgorithmType( value );
      } else if(name.equals("data-source-list" )) {
        bean.setDataSourceList( value );
      } else if(name.equals("connection-pool-failover-callback-handler" )) {
        bean.setConnectionPoolFailoverCallbackHandler( value );
      } else if(name.equals("failover-request-if-busy" )) {
        bean.setFailoverRequestIfBusy( new Boolean( value ).booleanValue() );
      } else if(name.equals("global-transactions-protocol" )) {
        bean.setGlobalTransactionsProtocol( value );
      }
    }
    // Runs even when no jndi-name was found, giving an empty array; two elements ds/a then ds/b
    // yield {"ds/a", "ds/b"}.
    bean.setJNDINames( (String[])names.toArray(new String[names.size()]) );
  }

  /**
   * Follows the same pattern as the XA section. Booleans are true only for "true" ignoring case,
   * integers go through Integer.parseInt, which throws on empty or non-numeric text, and
   * driver-interceptor is passed on as raw text.
   */
  private void parseConnectionPoolParams(Node node, JDBCConnectionPoolParamsBean bean) {
    String name;

    NodeList children = node.getChildNodes();
    for(int j=0; j<children.getLength(); j++) {
      Node cnode = children.item(j);
      name  =cnode.getNodeName();
      String value = null;
      if(cnode.hasChildNodes())
        value = cnode.getFirstChild().getNodeValue();
      if(name.equals("remove-infected-connections" )) {
        bean.setRemoveInfectedConnections( new Boolean( value ).booleanValue() );
      } else if(name.equals("seconds-to-trust-an-idle-pool-connection")) {
        bean.setSecondsToTrustAnIdlePoolConnection( Integer.parseInt(value) );
      } else if(name.equals("statement-timeout")) {
        bean.setStatementTimeout( Integer.parseInt(value) );
      } else if(name.equals("profile-type")) {
        bean.setProfileType( Integer.parseInt(value) );
      } else if(name.equals("jdbc-xa-debug-level")) {
        bean.setJDBCXADebugLevel( Integer.parseInt(value) );
      } else if(name.equals("credential-mapping-enabled")) {
        bean.setCredentialMappingEnabled( new Boolean( value ).booleanValue() );
      } else if(name.equals("driver-interceptor")) {
        bean.setDriverInterceptor( value );
      } else if(name.equals("pinned-to-thread")) {
        bean.setPinnedToThread( new Boolean( value ).booleanValue() );
      } else if(name.equals("identity-based-connection-pooling-enabled")) {
        bean.setIdentityBasedConnectionPoolingEnabled( new Boolean( value ).booleanValue() );
      }
    }
  }

  /**
   * Copies the url, driver-name and password text as found and delegates the nested properties
   * element to its own helper.
   */
  private void parseDriverParams(Node node , JDBCDriverParamsBean bean) {
    String name;

    NodeList children = node.getChildNodes();
    for(int j=0; j<children.getLength(); j++) {
      Node cnode = children.item(j);
      name  =cnode.getNodeName();
      String value = null;
      if(cnode.hasChildNodes())
        value = cnode.getFirstChild().getNodeValue();
      if(name.equals("url")) {
        bean.setUrl( value );
      } else
      if(name.equals("driver-name")) {
        bean.setDriverName( value );
      } else
      if(name.equals("properties") ) {
        // The element node itself is passed so the helper can walk its property children.
        parseDriverParamsProperties(cnode, bean.getProperties());
      } else
      if( name.equals("password-encrypted") ) {
        // getBytes uses the platform default charset, so the stored bytes depend on the running
        // JVM. An empty element gives null, as for the other elements.
        bean.setPasswordEncrypted( value == null ? null : value.getBytes() );
      } else
      if( name.equals("use-xa-data-source-interface") ) {
        bean.setUseXaDataSourceInterface( new Boolean( value ).booleanValue() );
      } else
      if( name.equals("password") ) {
        bean.setPassword( value );
      }
    }
  }
  /**
   * Creates one property for each property element, built from its name and value children; other
   * children of properties are skipped. A missing or empty name or value passes null, and if a
   * property holds two name children the later one wins, because the inner loop keeps overwriting
   * the locals.
   */
  private void parseDriverParamsProperties(Node node, JDBCPropertiesBean bean) {
    NodeList children = node.getChildNodes();
    for(int j=0; j<children.getLength(); j++) {
      Node cnode = children.item(j);
      String childName = cnode.getNodeName();
      if(childName.equals("property") ) {
        String name = null;
        String value = null;
        NodeList children2 = cnode.getChildNodes();
        for( int k =0;  k < children2.getLength(); k++ ) {
          Node cnode2 = children2.item(k);
          String childName2 = cnode2.getNodeName();
          if(childName2.equals("name") ) {
            name = cnode2.hasChildNodes() ? cnode2.getFirstChild().getNodeValue() : null;
          } else if( childName2.equals("value" ) ) {
            value = cnode2.hasChildNodes() ? cnode2.getFirstChild().getNodeValue() : null;
          }
        }
        // Called once for each property element even when name is null; when the bean is a
        // JDBCPropertiesBeanImpl, a later property with the same name replaces the earlier one.
        bean.createProperty( name, value );
      }
    }
  }

  public static void main( String args[] ) throws Exception {
    // With no argument this throws ArrayIndexOutOfBoundsException before any parsing.
    String filename = args[0];
    JDBCModuleParser parser = new JDBCModuleParser();
    JDBCDataSourceBean result = parser.parse( filename );
    System.out.println(result);
  }
}
