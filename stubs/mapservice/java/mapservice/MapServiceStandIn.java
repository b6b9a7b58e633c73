/*
 * Stand-in for the map web service that the library calls, which can't be had here: own code
 * written from the library's callers. An HTTP server on a loopback port that accepts one token
 * and answers Search, SearchCount, BufferSearch and BufferSearchCount from the places in
 * stubs/mapservice/data/places.json, shortPath over the road network in roads.json (its search
 * handed to JGraphT), and getthemeMap with an image made from the request. It also answers a
 * request in proxy form (the whole URL in the request line), so a JVM whose http.proxyHost and
 * http.proxyPort point at it reaches it whatever host a URL names.
 *
 * Start it alone (README): mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=mapservice.MapServiceStandIn -Dexec.args="PORT TOKEN"
 */
package mapservice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jgrapht.Graph;
import org.jgrapht.GraphPath;
import org.jgrapht.alg.shortestpath.DijkstraShortestPath;
import org.jgrapht.graph.WeightedPseudograph;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapServiceStandIn implements Runnable
{
	/** The most results that a search hands out, whatever it matches. */
	private static final int MAX_COUNT = 500;

	private final ServerSocket serverSocket;
	private final String token;
	private final JSONArray places;
	private final JSONObject roads;

	public MapServiceStandIn(int port, String token) throws IOException, JSONException
	{
		this.token = token;
		places = new JSONArray(readResource("/places.json"));
		roads = new JSONObject(readResource("/roads.json"));
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts a server on the port (0 for any free one) in the background. */
	public static MapServiceStandIn start(int port, String token) throws IOException, JSONException
	{
		MapServiceStandIn server = new MapServiceStandIn(port, token);
		Thread thread = new Thread(server, "map-service-stand-in");
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		MapServiceStandIn server = new MapServiceStandIn(Integer.parseInt(args[0]), args[1]);
		System.out.println("map service stand-in on http://127.0.0.1:" + server.getPort());
		server.run();
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException
	{
		serverSocket.close();
	}

	@Override
	public void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				final Socket socket = serverSocket.accept();
				Thread thread = new Thread(() -> handle(socket));
				thread.setDaemon(true);
				thread.start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	private void handle(Socket socket)
	{
		try (Socket s = socket)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = in.readLine();
			String header;
			while ((header = in.readLine()) != null && !header.isEmpty())
			{
				// Headers are not read.
			}
			Reply reply;
			try
			{
				reply = answer(requestLine);
			}
			catch (Exception e)
			{
				reply = Reply.error(400, e.toString());
			}
			OutputStream out = s.getOutputStream();
			out.write(String.format("HTTP/1.1 %d %s\r\nContent-Type: %s\r\nContent-Length: %d\r\nConnection: close\r\n\r\n",
					reply.status, reply.status == 200 ? "OK" : "Error", reply.contentType, reply.body.length)
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply.body);
			out.flush();
		}
		catch (IOException e)
		{
			// The client went away.
		}
	}

	private Reply answer(String requestLine) throws Exception
	{
		String target = requestLine.split(" ")[1];
		// Proxy form: http://host[:port]/path?query
		if (target.startsWith("http://"))
			target = target.substring(target.indexOf('/', "http://".length()));
		int mark = target.indexOf('?');
		String path = mark < 0 ? target : target.substring(0, mark);
		Map<String, String> query = parseQuery(mark < 0 ? "" : target.substring(mark + 1));
		String operation = path.substring(path.lastIndexOf('/') + 1);
		boolean tokenOK = token.equals(query.get("token"));
		switch (operation)
		{
			case "getthemeMap":
				return tokenOK ? themeMap(query) : Reply.error(403, "invalid token");
			case "Search":
			case "SearchCount":
			case "BufferSearch":
			case "BufferSearchCount":
				return Reply.json(tokenOK ? search(operation, query) : failure("invalid token"));
			case "shortPath":
				return Reply.json(tokenOK ? shortPath(query) : failure("invalid token"));
			default:
				return Reply.error(404, "no operation " + operation);
		}
	}

	private JSONObject search(String operation, Map<String, String> query) throws JSONException
	{
		boolean buffer = operation.startsWith("Buffer");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < places.length(); i++)
		{
			JSONObject place = places.getJSONObject(i);
			if (matches(place, query, buffer))
				found.add(place);
		}
		int maxCount = Math.min(found.size(), MAX_COUNT);
		JSONObject message = new JSONObject();
		message.put("count", found.size());
		message.put("maxCount", maxCount);
		if (!operation.endsWith("Count"))
		{
			JSONArray features = new JSONArray();
			int stop = Math.min(intParam(query, "StopIndex", 10), maxCount);
			for (int i = intParam(query, "StartIndex", 0); i < stop; i++)
			{
				JSONObject place = found.get(i);
				JSONArray attributes = new JSONArray();
				for (String field : new String[] {"id", "x", "y", "name", "type", "region", "county", "phone", "address"})
					attributes.put(place.get(field));
				features.put(new JSONObject().put("attributes", attributes));
			}
			message.put("features", features);
		}
		return new JSONObject().put("success", true).put("message", message);
	}

	private static boolean matches(JSONObject place, Map<String, String> query, boolean buffer) throws JSONException
	{
		String keyname = query.getOrDefault("keyname", "");
		boolean nameMatches = place.getString("name").contains(keyname)
				|| (!"true".equals(query.get("isOnlyName")) && place.getString("address").contains(keyname));
		String typeCode = query.getOrDefault("typeCode", "");
		if (!nameMatches || (!typeCode.isEmpty() && !typeCode.equals(place.getString("type"))))
			return false;
		double x = place.getDouble("x");
		double y = place.getDouble("y");
		if (buffer)
			return meters(Double.parseDouble(query.get("centerX")), Double.parseDouble(query.get("centerY")), x, y)
					<= Double.parseDouble(query.get("radius"));
		String region = query.getOrDefault("DiQuKey", "");
		String county = query.getOrDefault("QuXianKey", "");
		String envelope = query.getOrDefault("SearchEnvelope", "");
		if ((!region.isEmpty() && !region.equals(place.getString("region")))
				|| (!county.isEmpty() && !county.equals(place.getString("county"))))
			return false;
		if (envelope.isEmpty())
			return true;
		// xmin,ymin,xmax,ymax
		String[] box = envelope.split(",");
		return x >= Double.parseDouble(box[0]) && y >= Double.parseDouble(box[1])
				&& x <= Double.parseDouble(box[2]) && y <= Double.parseDouble(box[3]);
	}

	private JSONObject shortPath(Map<String, String> query) throws JSONException
	{
		String column = query.getOrDefault("powerColumnName", "");
		Graph<JSONObject, JSONObject> graph = new WeightedPseudograph<JSONObject, JSONObject>(JSONObject.class);
		Map<String, JSONObject> nodes = new HashMap<String, JSONObject>();
		JSONArray nodeArray = roads.getJSONArray("nodes");
		for (int i = 0; i < nodeArray.length(); i++)
		{
			JSONObject node = nodeArray.getJSONObject(i);
			nodes.put(node.getString("id"), node);
			graph.addVertex(node);
		}
		JSONArray edgeArray = roads.getJSONArray("edges");
		for (int i = 0; i < edgeArray.length(); i++)
		{
			JSONObject edge = edgeArray.getJSONObject(i);
			double weight = edge.optDouble(column);
			if (Double.isNaN(weight))
				return failure("the road network has no weight column " + column);
			graph.addEdge(nodes.get(edge.getString("from")), nodes.get(edge.getString("to")), edge);
			graph.setEdgeWeight(edge, weight);
		}
		JSONObject start = nearest(nodes, Double.parseDouble(query.get("StartX")), Double.parseDouble(query.get("starty")));
		JSONObject stop = nearest(nodes, Double.parseDouble(query.get("stopx")), Double.parseDouble(query.get("stopy")));
		GraphPath<JSONObject, JSONObject> route = DijkstraShortestPath.findPathBetween(graph, start, stop);
		if (route == null)
			return failure("no route");
		JSONArray path = new JSONArray();
		for (JSONObject node : route.getVertexList())
			path.put(new JSONArray().put(node.getDouble("x")).put(node.getDouble("y")));
		JSONArray directions = new JSONArray();
		double cumulativeLength = 0;
		List<JSONObject> edges = route.getEdgeList();
		for (int i = 0; i < edges.size(); i++)
		{
			JSONObject edge = edges.get(i);
			JSONObject from = route.getVertexList().get(i);
			double length = edge.getDouble("length");
			cumulativeLength += length;
			directions.put(new JSONObject()
					.put("decription", String.format("沿%s行驶%.0f米", edge.getString("name"), length))
					.put("length", length)
					.put("cumulativeLength", cumulativeLength)
					.put("dircetionLocation", new JSONObject().put("x", from.getDouble("x")).put("y", from.getDouble("y"))));
		}
		JSONObject message = new JSONObject()
				.put("route", new JSONObject().put("paths", new JSONArray().put(path)))
				.put("directions", directions);
		return new JSONObject().put("success", true).put("message", message);
	}

	private static JSONObject nearest(Map<String, JSONObject> nodes, double x, double y) throws JSONException
	{
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JSONObject node : nodes.values())
		{
			double d = meters(x, y, node.getDouble("x"), node.getDouble("y"));
			if (d < best)
			{
				best = d;
				nearest = node;
			}
		}
		return nearest;
	}

	private static Reply themeMap(Map<String, String> query) throws IOException
	{
		int width = Integer.parseInt(query.get("width"));
		int height = Integer.parseInt(query.get("height"));
		String format = query.get("format");
		String imageType = "image/png".equals(format) ? "png" : "image/jpeg".equals(format) ? "jpg" : null;
		if (imageType == null || query.get("BBOX") == null)
			return Reply.error(400, "format or BBOX missing");
		boolean clear = "png".equals(imageType) && "true".equals(query.get("transparent"));
		String bgcolor = query.getOrDefault("bgcolor", "");
		Color color = new Color(bgcolor.isEmpty() ? 0xFFFFFF : Integer.parseInt(bgcolor.substring(2), 16));
		BufferedImage image = new BufferedImage(width, height, clear ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		if (!clear)
		{
			Graphics2D g = image.createGraphics();
			g.setColor(color);
			g.fillRect(0, 0, width, height);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, imageType, out);
		return new Reply(200, format, out.toByteArray());
	}

	private static JSONObject failure(String why) throws JSONException
	{
		return new JSONObject().put("success", false).put("message", why);
	}

	private static int intParam(Map<String, String> query, String name, int otherwise)
	{
		String value = query.get(name);
		return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
	}

	private static Map<String, String> parseQuery(String query) throws IOException
	{
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	/** Great-circle distance in metres between two longitude/latitude points. */
	private static double meters(double x1, double y1, double x2, double y2)
	{
		double phi1 = Math.toRadians(y1);
		double phi2 = Math.toRadians(y2);
		double a = Math.pow(Math.sin((phi2 - phi1) / 2), 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static String readResource(String name) throws IOException
	{
		try (InputStream in = MapServiceStandIn.class.getResourceAsStream(name))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	private static class Reply
	{
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, byte[] body)
		{
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply json(JSONObject json)
		{
			return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply error(int status, String why)
		{
			return new Reply(status, "text/plain; charset=utf-8", why.getBytes(StandardCharsets.UTF_8));
		}
	}
}
