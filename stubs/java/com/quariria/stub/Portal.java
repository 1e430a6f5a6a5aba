/*
 * Each POST to api/videos rereads videos.tsv, so edits show up without a restart; other methods
 * get 405. A file missing under media/ gives 404, and an empty body is sent with length -1,
 * meaning no body at all.
 */
package com.quariria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the web portal (Default.HOSTNAME), which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the one call the app makes, POST api/videos, with the videos its folder
 * holds, and serves their files under media/. The folder's videos.tsv has a line a video: id,
 * title and the name of its file in media/, separated by tabs; a missing field is left out of
 * the answer. Start: Portal PORT [FOLDER], the folder being stubs/portal by default.
 */
public class Portal {

	private final HttpServer server;
	private final Path folder;

	public Portal(int port, Path folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/videos", this::videos);
		server.createContext("/media/", this::media);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void videos(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, new byte[0]);
			return;
		}
		JSONArray videos = new JSONArray();
		try {
			for (String line : Files.readAllLines(folder.resolve("videos.tsv"))) {
				String[] fields = line.split("\t");
				JSONObject video = new JSONObject().put("id", fields[0]);
				if (fields.length > 1)
					video.put("title", fields[1]);
				if (fields.length > 2)
					video.put("video_path", url() + "media/" + fields[2]);
				videos.put(video);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		answer(exchange, 200, videos.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void media(HttpExchange exchange) throws IOException {
		Path file = folder.resolve("media").resolve(exchange.getRequestURI().getPath().substring("/media/".length()));
		if (Files.isRegularFile(file))
			answer(exchange, 200, Files.readAllBytes(file));
		else
			answer(exchange, 404, new byte[0]);
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		Portal portal = new Portal(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/portal"));
		System.out.println("Portal stand-in at " + portal.url());
	}
}
