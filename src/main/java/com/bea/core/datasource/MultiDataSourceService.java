package com.bea.core.datasource;

/**
 * Marker interface for a Multi Data Source Service.
 */
public interface MultiDataSourceService extends DataSourceService {
}
