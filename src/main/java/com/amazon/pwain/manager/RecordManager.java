package com.amazon.pwain.manager;

import com.amazon.pwain.PWAINConfiguration;
import com.amazon.pwain.RequestContext;
import com.amazon.pwain.record.CountRecord;
import com.amazon.pwain.record.LatencyRecord;
import com.amazon.pwain.types.CountMetricName;
import com.amazon.pwain.types.Response;
import com.amazon.pwain.util.PayloadUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.zip.GZIPOutputStream;

import org.bouncycastle.util.encoders.Base64;

/**
 * <code>RecordManager</code> class offers methods to manage various metrics info
 */
public class RecordManager {
	private static final String PUBLISH_METRIC_URI = "/postRecords";

	private static List<LatencyRecord> latencyMetrics ;

	private static Map<String, Map<String, CountRecord>> countMetrics ;

	private static List<String> logs	;

	private static List<String> sellerIds ;

	/**
	 * Ensures at most one RecordThread is started at a time. Set in schedulePostRecords and
	 * cleared in the finally block of postRecords.
	 */
	private static boolean isRecordPosted = false ;

	private static boolean isInitialized = false ;

	private static Timer timer;

    private static final String DEFAULT_SELLER_ID = "SELLER_ID";

	static {
		// The first periodic post runs only after one posting interval. Later posts repeat at that
		// same interval on a daemon thread.
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new RecordManager().new RecordPublisher(),
								  PWAINConfiguration.getRecordPostingInterval(),
								  PWAINConfiguration.getRecordPostingInterval());
        
		sellerIds = Collections.synchronizedList(new ArrayList<String>()) ;
		// The default id is always present, so init always builds a count map for it.
		sellerIds.add(DEFAULT_SELLER_ID) ;

		isInitialized = true ;
		init() ;
	}

	public static boolean isInitialized() {
		return isInitialized ;
	}

	/**
	 * Replaces all three buffers with new ones. postRecords reads the old references first and
	 * then calls this, so records added afterwards go into the new buffers. Count maps are rebuilt
	 * for every id in sellerIds, so added sellers keep their slots after each flush.
	 */
	private static void init() {
		latencyMetrics = Collections.synchronizedList(new ArrayList<LatencyRecord>());
		// Filled as a local and published with a single assignment, so readers never see a partly
		// built map. Synchronized, as addSellerId may add to it while other threads read it.
		Map<String, Map<String, CountRecord>> countMetrics = Collections.synchronizedMap(new HashMap<String, Map<String, CountRecord>>()) ;

		// Iterating a synchronized list requires holding its lock.
		synchronized(sellerIds) {
			for (String sellerId : sellerIds) {
				Map<String, CountRecord> countMetricsForSeller = new HashMap<String, CountRecord>() ;
				for (CountMetricName countMetricName : CountMetricName.values()) {
					// The default seller's records use the constructor without a seller id.
					if (DEFAULT_SELLER_ID.equals(sellerId)) {
						countMetricsForSeller.put(countMetricName.name(), new CountRecord(countMetricName.name())) ;
					} else {
						countMetricsForSeller.put(countMetricName.name(), new CountRecord(countMetricName.name(), sellerId)) ;
					}
				}

				countMetrics.put(sellerId, countMetricsForSeller) ;
			}
		}
		RecordManager.countMetrics = countMetrics ;

		logs = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * Stops the periodic posts and posts what is still buffered
	 */
	public static void shutdown() {
		timer.cancel();
		new RecordManager().postRecords();
	}

	/**
	 * Adds seller id to sellerIds list, creates and stores CountRecord map for
	 * $countMetricName and $sellerId
	 * 
	 * @param sellerId	sellerId value to be added in sellerIds
	 */
	public static void addSellerId(final String sellerId) {
		// Unlocked fast path. The check is repeated under the lock because another thread may add
		// the same id in between.
		if (countMetrics.containsKey(sellerId))
			return;

		// The map is built outside the lock to keep the locked section short.
		Map<String, CountRecord> countMetricsForSeller = new HashMap<String, CountRecord>() ;

		for (CountMetricName countMetricName : CountMetricName.values()) {
			countMetricsForSeller.put(countMetricName.name(), new CountRecord(countMetricName.name(), sellerId)) ;
		}

		// postRecords swaps the buffers under this lock too, so the id is in the current map and
		// in sellerIds, from which init builds the next map.
		synchronized(RecordManager.class) {
			if (countMetrics.containsKey(sellerId))
				return;

			countMetrics.put(sellerId, countMetricsForSeller) ;

			sellerIds.add(sellerId) ;
		}
	}

	/**
	 * Schedules to post records if required and adds the message, prefixed with
	 * seller id, log level and request id, to the log list
	 * 
	 * @param level		Log Level 
	 * @param className	Name of Java class of the call stack
	 * @param log		Log message to be recorded
	 */
	public static void log(final Level level, final String className, final String log) {
		try {
			// Once the buffered text exceeds the limit, a post starts early on a background
			// thread. This check runs before the new entry is added.
			if (getRecordsize() > PWAINConfiguration.getMaxRecordCharacters()) {
				schedulePostRecords() ;
			}

			//adding logs to log table
			StringBuilder logBuilder = new StringBuilder();

			// The seller id and request id are left out when null. Example: "S1 [INFO] R7 Foo
			// message".
			if(RequestContext.getInstance().getSellerId() != null) {
				logBuilder.append(RequestContext.getInstance().getSellerId()).append(" ");
			}

			logBuilder.append("[").append(level.getName()).append("]").append(" ");

			if (RequestContext.getInstance().getRequestId() != null) {
				logBuilder.append(RequestContext.getInstance().getRequestId()).append(" ");
			}

			logBuilder.append(className).append(" ");
			logBuilder.append(log);
			// Exceptions are swallowed, so logging never fails the caller.
			synchronized(RecordManager.class) {
				logs.add(logBuilder.toString());
			}
		} catch (Exception exception) {
			//ignore
		}
	}

	/**
	 * Schedules to post records if required and adds $count to the metric's
	 * CountRecord of the current seller
	 * 
	 * @param metricName	CountMetricName enum value
	 * @param count			The count value that the metric got incremented	by.
	 */
	public static void addCountMetrics(final CountMetricName metricName, final int count) {
		try {
			if (getRecordsize() > PWAINConfiguration.getMaxRecordCharacters()) {
				schedulePostRecords() ;
			}

			//adding count $metricName count metrics
			synchronized(RecordManager.class) {
				countMetrics.get(RequestContext.getInstance().getSellerId()).get(metricName.name()).addCount(count);
			}
		} catch (Exception exception) {
			//ignore
		}
	}

	/**
	 * Schedules to post records if required and adds value to latencyMetric table
	 * 
	 * @param key 		operation name
	 * @param latency	The time required to complete the operation, in milliseconds
	 */
	public static void addLatencyMetrics(final String key, final long latency) {
		try {
			if (getRecordsize() > PWAINConfiguration.getMaxRecordCharacters()) {
				schedulePostRecords() ;
			}

			LatencyRecord latencyRecord = new LatencyRecord(key, String.valueOf(latency));
			synchronized(RecordManager.class) {
				latencyMetrics.add(latencyRecord);
			}
		} catch (Exception exception) {
			//ignore
		}
	}

	/**
	 * Returns logs table
	 * @return		Returns logged messages in the log table
	 */
	public static List<String> getLogs() {
		return logs ;
	}

	/**
	 * Returns latencyMetrics table
	 * @return		Returns latency table
	 */
	public static List<LatencyRecord> getLatencyMetrics() {
		return latencyMetrics ;
	}

	/**
	 * Returns countMetrics table
	 * @return	Returns count metric table
	 */
	public static Map<String, Map<String, CountRecord>> getCountMetrics() {
		return countMetrics ;
	}

	/**
	 * Helper method to calculated the total size of the metrics
	 * @return	Return the total size of metrics 
	 */
	private static int getRecordsize() {
		// Size is measured in characters of the toString forms, not bytes. Each call builds all
		// three strings.
		return latencyMetrics.toString().length() + countMetrics.toString().length() + logs.toString().length() ;
	}

	/**
	 * Compresses the logs and latency messages.
	 * @param decompressed 		String of logs and latency messages to be compressed.
	 * @return					Byte array of compressed logs and latency data, or null for a null or empty string
	 * @throws Exception		Throws an exception if the compression fails.
	 */
	private static byte[] compress(final String decompressed) throws Exception {
		// Null or empty input gives null, not an empty array.
		if (decompressed == null || decompressed.length() == 0) {
			return null;
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
		gzipOutputStream.write(decompressed.getBytes("UTF-8"));
		// Closing before toByteArray writes the GZIP trailer into the buffer.
		gzipOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Posts records if records are not already being posted
	 */
	private static void schedulePostRecords() {
		// Double-checked, so the lock is taken only when no post appears to be running.
		if (!isRecordPosted) {
			synchronized(RecordManager.class) {
				if (!isRecordPosted) {
					//post records
					RecordThread recordThread = new RecordManager().new RecordThread();
					recordThread.setDaemon(true);
					isRecordPosted = true;
					recordThread.start();
				}
			}
		}
	}

	/**
	 * class <code>RecordThread</code> posts the records
	 *
	 */
	class RecordThread extends Thread {
		/**
		 * Posts records to PWAIN endpoint
		 */
		public void run() {
			postRecords();
		}
	}

	/**
	 * The <code>RecordPublisher</code> class posts the logs / latency messages
	 */
	class RecordPublisher extends TimerTask {
		/**
		 * Posts records to pwain endpoint
		 */
		public void run() {
			postRecords();
		}
	}

	/** Posts records to PWAIN endpoint*/
	private void postRecords() {
		// Shared by the periodic timer and the size-triggered thread.
		StringBuilder contentBuilder = new StringBuilder();
		JsonObject data  = new JsonObject();
		JsonObject payload = new JsonObject();

		try {
			//take the current records and reinitialize logs and metrics under the lock that the adds
			//take, so no record goes into a buffer already taken
			List<LatencyRecord> latencyMetrics;
			Map<String, Map<String, CountRecord>> countMetrics;
			List<String> logs;
			synchronized(RecordManager.class) {
				latencyMetrics = getLatencyMetrics();
				countMetrics = getCountMetrics();
				logs = getLogs();
				init();
			}

			JsonArray countArray = new JsonArray();

			for (Map<String, CountRecord> countMetricsForSeller : countMetrics.values()) {
				for (CountRecord countRecord : countMetricsForSeller.values()) {
					JsonObject countMetricsObj = countRecord.toJsonObject();
					if (countMetricsObj != null) {
						countArray.add(countMetricsObj) ;
					}
				}
			}

			if(countArray.size() != 0) {
				payload.add("count", countArray);
			}

			JsonArray latencyArray = new JsonArray();
			if (latencyMetrics != null && !latencyMetrics.isEmpty()) {
				// Holding the list's lock keeps iteration consistent with concurrent adds to this
				// list.
				synchronized(latencyMetrics) {
					for (LatencyRecord latencyRecord : latencyMetrics) {
						latencyArray.add(latencyRecord.toJsonObject());
					}
				}

				payload.add("latency", latencyArray);
			}

			if (logs != null && !logs.isEmpty()) {
				StringBuilder logBuilder = new StringBuilder();
				synchronized(logs) {
					for (String log : logs) {
						logBuilder.append(log) ;
						// Each entry is followed by ":", e.g. "a:b:".
						logBuilder.append(":") ;
					}
				}

				payload.addProperty("logs", logBuilder.toString());
			}

			//check payload size
			String payloadString = payload.toString();
			// Payloads over 500 characters are gzipped, Base64-encoded and flagged isCompressed
			// "true". Smaller ones are embedded as a JSON object.
			if (payloadString.length() > 500) {
				byte[] compressedBytes = compress(payloadString);
				String encodedPayloadString = new String(Base64.encode(compressedBytes));
				data.addProperty("payload", encodedPayloadString) ;
				data.addProperty("isCompressed", "true");
			} else {
				data.add("payload", payload);
			}

			// Nothing is sent when no metrics or logs were found. The finally block still clears
			// the flag.
			if(payload.entrySet().isEmpty()) {
				//nothing to post
				return;
			}

			data.addProperty("sdkType", "ServerSideSDKJava");
			// The body is form-encoded as "data=<URL-encoded JSON>".
			contentBuilder.append("data=").append(PayloadUtil.urlEncode(data.toString(), false)) ;

			//posting records to pwain
			Response response = PayloadUtil.httpSendRequest("POST",
															"https://" + PWAINConfiguration.getPWAINEndPoint() + PUBLISH_METRIC_URI,
															contentBuilder.toString(),
															null);
			// Non-200 responses and exceptions are both recorded as POST_RECORD_ERROR. They are
			// added to the fresh buffers.
			if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
				addCountMetrics(CountMetricName.POST_RECORD_ERROR, 1);
			}
		} catch (Exception exception) {
			addCountMetrics(CountMetricName.POST_RECORD_ERROR, 1);
		} finally {
			// Clearing the flag in finally lets the next size threshold start a new post.
			isRecordPosted = false;
		}
	}
}
