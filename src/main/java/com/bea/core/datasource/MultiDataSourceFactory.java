package com.bea.core.datasource;

import com.bea.core.datasource.internal.MultiDataSourceFactoryImpl;

/**
 * Singleton factory for creating activators or data source services.
 */
public abstract class MultiDataSourceFactory {

    /**
     * The static instance of the factory
     */
    private static final MultiDataSourceFactory INSTANCE = new MultiDataSourceFactoryImpl();

    /**
     * Get the instance of the MultiDataSourceFactory
     * 
     * @return The MultiDataSourceFactory
     */
    public static MultiDataSourceFactory getInstance() {
        // The instance is created once, when the class initializes, so every caller gets the same
        // MultiDataSourceFactoryImpl and repeated calls never build a new factory.
        return INSTANCE;
    }

    /**
     * Create a new instance of the data source activator
     * 
     * @return The data source activator
     */
    public abstract MultiDataSourceActivator createActivator();

    /**
     * Create a new instance of a data source service
     * 
     * @return The data source service
     */
    public abstract MultiDataSourceExternalService createMultiDataSourceService();

}
