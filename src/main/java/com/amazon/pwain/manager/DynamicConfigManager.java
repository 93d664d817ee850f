package com.amazon.pwain.manager;

import com.amazon.pwain.PWAINConfiguration;
import com.amazon.pwain.types.CountMetricName;
import com.amazon.pwain.types.Response;
import com.amazon.pwain.util.JsonUtil;
import com.amazon.pwain.util.PayloadUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The <code>DynamicConfigManager</code> class is responsible for managing / setting 
 * the configuration values that can be updated without deploying a new version of PWAIN.
 *
 */
public class DynamicConfigManager {
	/**
	 * Milliseconds between polls: 3600000 ms is one hour. It is used both as the initial delay and
	 * as the repeat interval.
	 */
	private static long period = 3600000L;

	private static Map<String, String> dynamicConfig ;
	
	private static Timer timer;

	private static final String DYNAMIC_CONFIG_URI = "/getDynamicConfig?key=serverSideSDKJava" ;

	static {
		// The first poll runs synchronously during class loading, so getConfig can see values from
		// its first call. If that poll fails, dynamicConfig stays null.
		DynamicConfigPoller dynamicConfigPoller = new DynamicConfigManager().new DynamicConfigPoller();
		dynamicConfigPoller.run();	
		// A daemon timer does not keep the JVM alive.
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new DynamicConfigManager().new DynamicConfigPoller(), period, period);
	}

	/**
	 * Stops polling
	 */
	public static void shutdown() {
		timer.cancel();
	}

	/**
	 * Gets appropriate setting value from dynamic config
	 * @param key	The setting key whose value is to be fetched
	 * @return		Returns appropriate setting value
	 */
	public static String getConfig(final String key) {
		// A null or empty map gives null for every key.
		if (dynamicConfig != null && !dynamicConfig.isEmpty()) {
			return dynamicConfig.get(key) ;
		} else {
			return null ;
		}
	}

	/**
	 * <code>DynamicConfigPoller</code> polls from server for dynamic settings
	 */
	public class DynamicConfigPoller extends TimerTask {
		/**
		 * Gets the dynamic setting from server
		 */
		public void run() {
			try {
				String url = "https://" + PWAINConfiguration.getPWAINEndPoint() + DYNAMIC_CONFIG_URI;
				
				//Making get request
				Response pwainResponse = PayloadUtil.httpSendRequest("GET", url, null, null);
				
				//Creating map from response
				dynamicConfig = JsonUtil.getMapFromJson(pwainResponse.toXML()) ;
			} catch(Exception exception) {
				// The error is counted only while RecordManager reports itself initialized;
				// otherwise the failure is dropped silently.
				if (RecordManager.isInitialized()) {
					RecordManager.addCountMetrics(CountMetricName.DYNAMIC_CONFIG_POLLING_ERROR, 1);
				} else {
					return;
				}
			}
		}
	}
}
