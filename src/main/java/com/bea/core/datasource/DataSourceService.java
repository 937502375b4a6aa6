package com.bea.core.datasource;

import javax.sql.DataSource;

/**
 * Defines the common interface methods for obtaining a data source.
 */
public interface DataSourceService {
  /**
   * Return the DataSource
   * 
   * @return The data source instance
   */
  DataSource getDataSource();
}
