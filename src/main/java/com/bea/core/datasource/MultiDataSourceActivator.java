package com.bea.core.datasource;

/**
 * Marker interface for a Multi Data Source Activator.
 */
public interface MultiDataSourceActivator extends DataSourceActivator {
}
