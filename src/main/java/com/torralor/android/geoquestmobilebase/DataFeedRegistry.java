package com.torralor.android.geoquestmobilebase;

import java.util.HashMap;
import java.util.Map;

/**
 * To provide support for custom parser factories,
 * maintain a registry to hold information about these.
 */
public class DataFeedRegistry {
	/**
	 * Lazily created and unsynchronized; registration and lookup are meant for a single thread.
	 */
	static Map<String, Object> sFactories = null;
	static DataFeedFactory sDefaultFactory = null;
	
    /**
     *  Register a data feed parser factory for the given feed type.
     */
	public static void registerDataFeedFactory (DataFeedFactory factory, String feedType) {
		if (sFactories == null) {
			sFactories = new HashMap<String, Object>();
		}
		// Registering the same feed type again replaces the earlier factory.
		sFactories.put(feedType, factory);
	}
	
    /**
     *  Returns an appropriate data feed parser factory for the given feed type.
     *  
     *  If no custom parser factory has been registered for the given
     *  type of data feed, return a generic DataFeedFactory.
     */
	public static DataFeedFactory getDataFeedFactory(String feedType) {
		DataFeedFactory factory = null;
		if (sFactories != null) {
			factory = (DataFeedFactory)sFactories.get(feedType);
		}
		// An unregistered type, including null, falls back to one shared default instance created
		// on first use.
		if (factory == null) {
			// No custom factory registered - use default
			if (sDefaultFactory == null) {
				sDefaultFactory = new DataFeedFactory();
			}
			factory = sDefaultFactory;
		}
		return factory;
	}
}
