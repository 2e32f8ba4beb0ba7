/*
 * Stand-in for the behaviour-data receiver (POST .../v3/receiveFile), which can't be had here.
 * Written from the client's upload (report/upload/UploadExecutor, ReportTask): a multipart form
 * whose one file part holds a JSON array of records. It keeps every record it receives and
 * answers 200 with the number taken; it can be told to fail the next uploads with a status code.
 */
package com.brirevan.bigdata.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportReceiverServer {

    public static final String PATH = "/v3/receiveFile";

    private final HttpServer server;
    private final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<Integer> batchSizes = Collections.synchronizedList(new ArrayList<Integer>());
    private volatile int failWithStatus;

    public ReportReceiverServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receive(exchange);
            }
        });
        server.start();
    }

    /**
     * The upload address to give the client.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public List<JSONObject> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public List<Integer> batchSizes() {
        synchronized (batchSizes) {
            return new ArrayList<>(batchSizes);
        }
    }

    /**
     * 0 accepts uploads again.
     */
    public void failWith(int status) {
        failWithStatus = status;
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        int status;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "{\"code\":405,\"desc\":\"method not allowed\"}";
        } else if (failWithStatus != 0) {
            status = failWithStatus;
            answer = "{\"code\":" + failWithStatus + ",\"desc\":\"refused\"}";
        } else {
            try {
                JSONArray array = new JSONArray(filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body));
                for (int i = 0; i < array.length(); i++) {
                    records.add(array.getJSONObject(i));
                }
                batchSizes.add(array.length());
                status = 200;
                answer = "{\"code\":0,\"desc\":\"ok\",\"count\":" + array.length() + "}";
            } catch (Exception e) {
                status = 400;
                answer = "{\"code\":400,\"desc\":\"bad upload\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The content of the first part of a multipart/form-data body.
     */
    private static String filePart(String contentType, byte[] body) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new IOException("not multipart");
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim();
        String text = new String(body, StandardCharsets.UTF_8);
        int partStart = text.indexOf(boundary);
        int headersEnd = text.indexOf("\r\n\r\n", partStart);
        int partEnd = text.indexOf("\r\n" + boundary, headersEnd);
        if (partStart < 0 || headersEnd < 0 || partEnd < 0) {
            throw new IOException("no file part");
        }
        return text.substring(headersEnd + 4, partEnd);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
