/*
 * Stand-in server, for local runs and tests only: it is not MWS, the PWAIN endpoint nor the
 * notification certificate host, which can't be reached here. On localhost over HTTPS it plays:
 * - MWS: POST /OffAmazonPayments/2013-01-01 and /OffAmazonPayments_Sandbox/2013-01-01 answer
 *   RefundPayment, GetRefundDetails, ListOrderReference and ListOrderReferenceByNextToken from the
 *   refunds it stores and a few order references it holds; it does not check signatures.
 * - the PWAIN endpoint: GET /getDynamicConfig serves its public key and the record settings, and
 *   POST /postRecords prints the records it receives.
 * - the notification certificate host: GET /cert.pem serves its certificate.
 * Its key and certificate are those of stubs/standin.p12, the trust store of the SDK's clients.
 * Run from the project root: java stubs/StandInServer.java [port]   (18443 by default)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTPS on the loopback address with the key and certificate from the PKCS12 file named by
 * the javax.net.ssl.trustStore property, falling back to stubs/standin.p12, and routes each path
 * to one handler. The MWS handler dispatches on the form's Action field: refunds get sequential
 * ids, are kept in memory and are always reported as Pending, while order references are filtered
 * by their OrderReferenceStatusInList values and returned two at a time, with the rest stored
 * under a random token that is removed on use, so each token answers once. Anything else gets a
 * 400 InvalidParameterValue error.
 */
public class StandInServer {

    static final char[] PASSWORD = "changeit".toCharArray();

    private static final String NAMESPACE = "http://mws.amazonservices.com/schema/OffAmazonPayments/2013-01-01";

    /** The order references held here: id, amount, currency code and state. */
    private static final List<String[]> ORDER_REFERENCES = Arrays.asList(
            new String[] {"S00-0000000-0000001", "100.00", "INR", "Open"},
            new String[] {"S00-0000000-0000002", "250.00", "INR", "Closed"},
            new String[] {"S00-0000000-0000003", "75.50", "INR", "Open"},
            new String[] {"S00-0000000-0000004", "20.00", "INR", "Canceled"},
            new String[] {"S00-0000000-0000005", "999.00", "INR", "Open"});

    private static final int PAGE_SIZE = 2;

    final PrivateKey privateKey;

    final X509Certificate certificate;

    /** Every record post received, decompressed. */
    final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    /** Refunds by AmazonRefundId: id, RefundReferenceId, amount and currency code. */
    private final Map<String, String[]> refunds = new ConcurrentHashMap<String, String[]>();

    /** The order references still to be listed, by NextPageToken. */
    private final Map<String, List<String[]>> pages = new ConcurrentHashMap<String, List<String[]>>();

    private final AtomicInteger refundCount = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        new StandInServer(port);
        System.out.println("Stand-in server listening on https://localhost:" + port);
    }

    StandInServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12"));
        keyStore.load(in, PASSWORD);
        in.close();
        privateKey = (PrivateKey) keyStore.getKey("standin", PASSWORD);
        certificate = (X509Certificate) keyStore.getCertificate("standin");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/OffAmazonPayments/2013-01-01", this::mws);
        server.createContext("/OffAmazonPayments_Sandbox/2013-01-01", this::mws);
        server.createContext("/getDynamicConfig", this::dynamicConfig);
        server.createContext("/postRecords", this::postRecords);
        server.createContext("/cert.pem", this::certificate);
        server.start();
    }

    private void mws(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(read(exchange));
        String action = String.valueOf(form.get("Action"));
        if (action.equals("RefundPayment")) {
            String[] refund = {String.format("S00-0000000-0000000-R%05d", refundCount.incrementAndGet()),
                    form.get("RefundReferenceId"), form.get("RefundAmount.Amount"), form.get("RefundAmount.CurrencyCode")};
            refunds.put(refund[0], refund);
            respond(exchange, 200, "RefundPaymentResponse", "<RefundPaymentResult>" + refundXml(refund) + "</RefundPaymentResult>");
        } else if (action.equals("GetRefundDetails") && refunds.containsKey(form.get("AmazonRefundId"))) {
            String[] refund = refunds.get(form.get("AmazonRefundId"));
            respond(exchange, 200, "GetRefundDetailsResponse", "<GetRefundDetailsResult>" + refundXml(refund) + "</GetRefundDetailsResult>");
        } else if (action.equals("ListOrderReference")) {
            List<String[]> matching = new ArrayList<String[]>();
            for (String[] order : ORDER_REFERENCES) {
                for (Map.Entry<String, String> parameter : form.entrySet()) {
                    if (parameter.getKey().startsWith("OrderReferenceStatusInList.") && parameter.getValue().equals(order[3])) {
                        matching.add(order);
                        break;
                    }
                }
            }
            page(exchange, action, matching);
        } else if (action.equals("ListOrderReferenceByNextToken") && pages.containsKey(form.get("NextToken"))) {
            page(exchange, action, pages.remove(form.get("NextToken")));
        } else {
            respond(exchange, 400, "ErrorResponse", "<Error><Type>Sender</Type><Code>InvalidParameterValue</Code><Message>"
                    + escape("Unknown action, AmazonRefundId or NextToken for " + action) + "</Message></Error>");
        }
    }

    private static String refundXml(String[] refund) {
        return "<RefundDetails><AmazonRefundId>" + refund[0] + "</AmazonRefundId><RefundReferenceId>" + escape(refund[1])
                + "</RefundReferenceId><RefundAmount><Amount>" + escape(refund[2]) + "</Amount><CurrencyCode>" + escape(refund[3])
                + "</CurrencyCode></RefundAmount><RefundStatus><State>Pending</State></RefundStatus></RefundDetails>";
    }

    /** Answers the first page of the order references, with a NextPageToken for the rest. */
    private void page(HttpExchange exchange, String action, List<String[]> orders) throws IOException {
        StringBuilder xml = new StringBuilder("<" + action + "Result><OrderReferenceList>");
        for (String[] order : orders.subList(0, Math.min(PAGE_SIZE, orders.size()))) {
            xml.append("<OrderReference><AmazonOrderReferenceId>").append(order[0])
                    .append("</AmazonOrderReferenceId><OrderTotal><Amount>").append(order[1])
                    .append("</Amount><CurrencyCode>").append(order[2])
                    .append("</CurrencyCode></OrderTotal><OrderReferenceStatus><State>").append(order[3])
                    .append("</State></OrderReferenceStatus></OrderReference>");
        }
        xml.append("</OrderReferenceList>");
        if (orders.size() > PAGE_SIZE) {
            String token = UUID.randomUUID().toString();
            pages.put(token, new ArrayList<String[]>(orders.subList(PAGE_SIZE, orders.size())));
            xml.append("<NextPageToken>").append(token).append("</NextPageToken>");
        }
        respond(exchange, 200, action + "Response", xml.append("</").append(action).append("Result>").toString());
    }

    private static void respond(HttpExchange exchange, int status, String root, String content) throws IOException {
        String requestId = "<RequestId>" + UUID.randomUUID() + "</RequestId>";
        send(exchange, status, "<" + root + " xmlns=\"" + NAMESPACE + "\">" + content
                + (status == 200 ? "<ResponseMetadata>" + requestId + "</ResponseMetadata>" : requestId) + "</" + root + ">");
    }

    private void dynamicConfig(HttpExchange exchange) throws IOException {
        send(exchange, 200, "{\"publicKey\":\"" + Base64.getEncoder().encodeToString(certificate.getPublicKey().getEncoded())
                + "\",\"recordPostingInterval\":\"60000\",\"maxRecordCharacters\":\"100000\"}");
    }

    private void postRecords(HttpExchange exchange) throws IOException {
        String data = parseForm(read(exchange)).get("data");
        Matcher payload = Pattern.compile("\"payload\":\"([^\"]*)\"").matcher(data);
        if (data.contains("\"isCompressed\":\"true\"") && payload.find()) {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(payload.group(1))));
            data = new String(readAll(gzip), StandardCharsets.UTF_8);
        }
        records.add(data);
        System.out.println("Records received: " + data);
        send(exchange, 200, "{}");
    }

    private void certificate(HttpExchange exchange) throws IOException {
        try {
            send(exchange, 200, "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(certificate.getEncoded())
                    + "\n-----END CERTIFICATE-----\n");
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new IOException(e);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
