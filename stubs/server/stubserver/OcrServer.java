// Stand-in for the outside OCR service at https://api.exocr.com (bank card and ID card), used for runs and tests.
// It reads the card's text from a QR code in the posted image; with no readable QR the card is not recognised.
//
// QR text format: key=value pairs separated by ';' (UTF-8, no escaping; a value may not contain ';').
// Keys are the response beans' field names:
//   bank card (/ocr/v1/bank_card, needs card_no): card_no, bank_name, card_type, card_name, valid_thru
//     e.g. card_no=6225880000000001;bank_name=招商银行;card_type=借记卡
//   ID card (/ocr/v1/id_card, needs idno): name, idno, gender, nationality, birthdate, address, issued, valid, face
//     e.g. name=张三;idno=110101199001011234;gender=男;nationality=汉;birthdate=1990-01-01;address=北京市东城区
// Each field is answered as {"words": value}; face is a number; unknown keys are ignored. For an ID card, crop_img is the posted image itself (base64).
//
// How it is reached: useAsHttpsProxy() sets https.proxyHost/https.proxyPort to a small CONNECT proxy on 127.0.0.1 that
// tunnels "CONNECT api.exocr.com:443" to a local HttpsServer, whose self-signed certificate for api.exocr.com (made by
// keytool at start) is trusted through javax.net.ssl.trustStore (holding only that certificate) and, for
// HttpsURLConnection, also through HttpsURLConnection.setDefaultSSLSocketFactory (the JDK caches its default one).
package stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;

public final class OcrServer {
    public static final String HOST = "api.exocr.com";
    private static final String[] BANK = {"card_no", "bank_name", "card_type", "card_name", "valid_thru"};
    private static final String[] ID = {"name", "idno", "gender", "nationality", "birthdate", "address", "issued", "valid"};
    private static final String JSON = "application/json; charset=utf-8";
    private static volatile OcrServer current;

    private final HttpsServer https;
    private final ServerSocket proxy;
    private final File trustFile;
    private final String password = UUID.randomUUID().toString();
    private final SSLContext client;

    private OcrServer() throws Exception {
        File dir = Files.createTempDirectory("ocrserver").toFile(), keys = new File(dir, "server.p12");
        trustFile = new File(dir, "trust.p12");
        for (File f : new File[]{dir, keys, trustFile}) f.deleteOnExit();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "ocr", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", password, "-keypass", password).redirectErrorStream(true).start();
        String log = new String(StubServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + log);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) { ks.load(in, password.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        // The JVM's first TLS provider: under Robolectric that is Conscrypt. SunJSSE fails to initialise while Conscrypt
        // comes first, so if it is SunJSSE here it is initialised now (createSSLEngine) in case Conscrypt comes later.
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        server.createSSLEngine();

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub-" + HOST, ks.getCertificate("ocr"));
        try (OutputStream o = new FileOutputStream(trustFile)) { trust.store(o, password.toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);

        InetAddress lo = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(server));
        https.createContext("/", this::handle);
        https.start();
        proxy = new ServerSocket(0, 50, lo);
        daemon(this::acceptLoop);
    }

    /** Starts a new server (keytool makes its certificate, about a second). */
    public static OcrServer start() {
        try {
            return current = new OcrServer();
        } catch (Exception e) {
            throw new IllegalStateException("OcrServer start failed", e);
        }
    }

    /** The running server, started if none runs. */
    public static synchronized OcrServer shared() {
        return current != null ? current : start();
    }

    /** Routes the JVM's https traffic (HttpURLConnection, OkHttp) through this server's CONNECT proxy and trusts it. */
    public OcrServer useAsHttpsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxyPort()));
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return this;
    }

    public int proxyPort() { return proxy.getLocalPort(); }

    public void stop() {
        https.stop(0);
        try { proxy.close(); } catch (IOException ignored) { }
        if (String.valueOf(proxyPort()).equals(System.getProperty("https.proxyPort"))) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        if (current == this) current = null;
    }

    /** A PNG image holding text as a QR code (for tests: the picture of a card). */
    public static byte[] qrPng(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        com.google.zxing.common.BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- OCR

    private void handle(HttpExchange ex) throws IOException {
        long t0 = System.currentTimeMillis();
        String path = ex.getRequestURI().getPath();
        boolean bank = path.equals("/ocr/v1/bank_card");
        if (!bank && !path.equals("/ocr/v1/id_card")) {
            StubServer.send(ex, 404, JSON, "{}");
            return;
        }
        // The form body's values are sent raw; only image_base64 is URL-encoded (and only that one is decoded).
        String image = "";
        for (String kv : new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&"))
            if (kv.startsWith("image_base64=")) image = kv.substring(13);
        if (image.contains("%")) image = URLDecoder.decode(image, "UTF-8");

        JsonObject r = new JsonObject();
        byte[] bytes = null;
        BufferedImage img = null;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
            img = bytes.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (RuntimeException | IOException ignored) { }
        String text = img == null ? null : readQr(img);
        Map<String, String> f = new LinkedHashMap<>();
        if (text != null)
            for (String kv : text.split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) f.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
            }
        String need = bank ? "card_no" : "idno";
        if (image.isEmpty()) error(r, 1, "没有图片");
        else if (img == null) error(r, 2, "图片无法解析");
        else if (f.get(need) == null || f.get(need).isEmpty()) error(r, 3, bank ? "未识别到银行卡" : "未识别到身份证");
        else {
            JsonObject res = new JsonObject();
            for (String k : bank ? BANK : ID)
                if (f.containsKey(k)) {
                    JsonObject w = new JsonObject();
                    w.addProperty("words", f.get(k));
                    res.add(k, w);
                }
            if (!bank) {
                if (f.getOrDefault("face", "").matches("\\d+")) res.addProperty("face", Integer.parseInt(f.get("face")));
                res.addProperty("crop_img", Base64.getEncoder().encodeToString(bytes));
            }
            r.addProperty("error_code", 0);
            r.addProperty("description", "识别成功");
            r.add("result", res);
        }
        r.addProperty("request_id", UUID.randomUUID().toString());
        r.addProperty("recognize_time", System.currentTimeMillis() - t0);
        StubServer.send(ex, 200, JSON, StubServer.GSON.toJson(r));
    }

    private static void error(JsonObject r, int code, String description) {
        r.addProperty("error_code", code);
        r.addProperty("description", description);
    }

    /** The text of a QR code in the image, or null. */
    static String readQr(BufferedImage img) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new ImageLuminance(img))), hints).getText();
        } catch (NotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** Grey levels of a BufferedImage for zxing; transparent pixels count as white. */
    static final class ImageLuminance extends LuminanceSource {
        private final byte[] lum;

        ImageLuminance(BufferedImage img) {
            super(img.getWidth(), img.getHeight());
            int[] argb = img.getRGB(0, 0, getWidth(), getHeight(), null, 0, getWidth());
            lum = new byte[argb.length];
            for (int i = 0; i < argb.length; i++) {
                int c = argb[i], a = c >>> 24;
                int y = ((c >> 16 & 0xff) * 306 + (c >> 8 & 0xff) * 601 + (c & 0xff) * 117) >> 10;
                lum[i] = (byte) ((y * a + 255 * (255 - a)) / 255);
            }
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            if (row == null || row.length < getWidth()) row = new byte[getWidth()];
            System.arraycopy(lum, y * getWidth(), row, 0, getWidth());
            return row;
        }

        @Override
        public byte[] getMatrix() { return lum; }
    }

    // ---- CONNECT proxy

    private void acceptLoop() {
        while (!proxy.isClosed()) {
            try {
                Socket c = proxy.accept();
                daemon(() -> tunnel(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers "CONNECT api.exocr.com:port" with 200 and joins the socket to the local https server; refuses others. */
    private void tunnel(Socket c) {
        try (Socket cs = c) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !(head.length() >= 4 && head.lastIndexOf("\r\n\r\n") == head.length() - 4); ) {
                if ((b = in.read()) < 0) return;
                head.append((char) b);
            }
            String[] line = head.substring(0, head.indexOf("\r\n")).split(" ");
            OutputStream out = c.getOutputStream();
            if (line.length < 2 || !line[0].equals("CONNECT") || !line[1].toLowerCase().startsWith(HOST + ":")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket s = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                Thread back = daemon(() -> pump(s, c));
                pump(c, s);
                back.join();
            }
        } catch (IOException | InterruptedException ignored) { }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            try { from.close(); to.close(); } catch (IOException ignored) { }
        }
    }

    // ---- helpers

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "ocr-stub");
        t.setDaemon(true);
        t.start();
        return t;
    }
}
