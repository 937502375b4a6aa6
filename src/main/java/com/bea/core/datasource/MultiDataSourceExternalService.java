package com.bea.core.datasource;

import com.bea.core.encryption.EncryptionService;
import com.bea.core.security.privileged.PrivilegedService;
import com.bea.core.transaction.TransactionManagerService;

import java.util.Map;

import org.osgi.framework.BundleContext;

import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;

/**
 * Handles the lifecycle of a multi data source.
 */
public interface MultiDataSourceExternalService extends MultiDataSourceService {

    /**
     * Set the bundle context.
     * 
     * @param context
     *            The bundle context
     */
    void setBundleContext(BundleContext context);

    /**
     * Initialize the data source.
     * 
     * @throws Exception if an error occurs creating the datasource
     */
    void managedLifecycleInitialize() throws Exception;

    /**
     * Dispose of the data source.
     * 
     * @param flush Should the connections be flushed
     */
    void managedLifecycleDispose(boolean flush);

    /**
     * Set the transaction manager service.
     * 
     * @param transactionManagerService The transaction service
     */
    void setTransactionManagerService(final TransactionManagerService transactionManagerService);

    /**
     * Set the encryption service.
     * 
     * @param encryptionService The encryption service
     */
    void setEncryptionService(final EncryptionService encryptionService);

    /**
     * Set the privileged service.
     * 
     * @param service The privileged service
     */
    void setPrivilegedService(PrivilegedService service);

    /**
     * Returns the data source bean.
     * 
     * @return The data source bean.
     */
    JDBCDataSourceBean getDataSourceBean();

    /**
     * Set the name of the datasource.
     * 
     * @param dataSourceName The new data source name.
     */
    void setName(String dataSourceName);

    /**
     * Set the driver properties for this datasource.
     * 
     * @param props The properties.
     */
    void setDriverProperties(Map[] props);
}
