/*
 * STAND-IN for the XML database server that NeoConnection talks to. The real server cannot be
 * had here; this small JDK-only program listens on loopback and answers the HTTP requests of
 * com.obtalio.httpclient.NeoConnection: one user with its password, sessions by the "sid"
 * header, documents kept in memory and queried with the JDK's XPath, transactions that can be
 * rolled back, and the statistics read from the file it is started with.
 *
 * Start: java stubs/NeoServerStub.java PORT USER PASSWORD STATISTICS-FILE
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NeoServerStub {

	/** An error answer that becomes the numbered <Error> block. */
	static class StubError extends Exception {
		final int number;

		StubError(int number, String message) {
			super(message);
			this.number = number;
		}
	}

	/** What the server keeps for one session. */
	static class Session {
		String user;
		List<Document> snapshot;	// documents as they were when the open transaction started
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, String> passwords = new HashMap<>();	// user -> MD5 hex
	private final Map<String, Session> sessions = new HashMap<>();
	private List<Document> documents = new ArrayList<>();
	private final Document statistics;
	private int requests;
	private int committed;
	private String traceLevels = "";
	private boolean accessControl;

	public NeoServerStub(int port, String user, String password, String statisticsFile) throws Exception {
		passwords.put(user, md5(password));
		statistics = parse(new String(java.nio.file.Files.readAllBytes(new File(statisticsFile).toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		// a thread a connection: the client leaves some sockets open after their answer
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		NeoServerStub stub = new NeoServerStub(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("NeoServerStub listening on 127.0.0.1:" + stub.getPort());
	}

	/* ---------------------------------------------------------------- HTTP */

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			Map<String, String> params = new HashMap<>();
			addForm(params, ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String text = new String(body, StandardCharsets.UTF_8);
			if (type != null && type.startsWith("multipart/form-data")) {
				addParts(params, text, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				addForm(params, text.trim());
			}
			String cmd = params.containsKey("CMD") ? params.get("CMD") : params.getOrDefault("cmd", "");
			answer = command(cmd, ex.getRequestHeaders().getFirst("sid"), params);
		} catch (StubError e) {
			answer = "<Error>\n\t<Name>Stand-in Error</Name>\n\t<Message>" + escape(e.getMessage())
					+ "</Message>\n\t<Exception-Number>" + e.number + "</Exception-Number>\n</Error>";
		} catch (Exception e) {
			answer = "<Error>\n\t<Name>Server Error</Name>\n\t<Message>" + escape(String.valueOf(e))
					+ "</Message>\n\t<Exception-Number>8</Exception-Number>\n</Error>";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void addForm(Map<String, String> params, String form) {
		if (form == null)
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** The parts of a multipart body by name; headers end at the first empty line. */
	private static void addParts(Map<String, String> params, String body, String boundary) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int end = part.indexOf("\n\r\n");
			if (end == -1)
				continue;
			Matcher m = name.matcher(part.substring(0, end));
			if (m.find())
				params.put(m.group(1), part.substring(end + 3).replaceAll("(\r\n)+$", ""));
		}
	}

	/* ------------------------------------------------------------ commands */

	private synchronized String command(String cmd, String sid, Map<String, String> p) throws Exception {
		requests++;
		if (cmd.equals("GETSESSION")) {
			String user = p.get("user");
			if (user == null || !md5Equals(passwords.get(user), p.get("passwd")))
				throw new StubError(2, "Authorization failed for user " + user);
			Session s = new Session();
			s.user = user;
			String newSid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(newSid, s);
			return "<Session>\n<sid>" + newSid + "</sid>\n</Session>";
		}
		Session s = (sid == null) ? null : sessions.get(sid);
		if (cmd.equals("ISVALID_SESSION") && sid != null)
			return s != null ? "<true/>" : "<false/>";
		if (s == null)
			throw new StubError(4, "Invalid session: " + sid);
		String input = p.get("input");
		String data = p.get("data");
		switch (cmd) {
			case "ENDSESSION":
				if (s.snapshot != null)
					documents = s.snapshot;
				sessions.remove(sid);
				return "<Session-Ended>" + sid + "</Session-Ended>";
			case "GETSTATS":
				return serialize(statistics.getDocumentElement());
			case "GETSTATS_ADMIN":
			case "GETSTATS_STORAGE":
			case "GETSTATS_ACCESS":
			case "GETSTATS_BUFFER":
			case "GETSTATS_TRANSACTION":
			case "GETSTATS_WINDOW":
				return statisticsGroup(cmd.substring(9));
			case "CLEARSTATS":
				requests = 0;
				committed = 0;
				return "<Statistics-Cleared/>";
			case "VERSION":
				return "<Version>NeoServerStub 1.0 (stand-in)</Version>";
			case "SETPASSWD":
				passwords.put(p.get("user"), p.get("passwd").trim());
				return "<Password-Set>" + escape(p.get("user")) + "</Password-Set>";
			case "TRCLVL":
				traceLevels = p.getOrDefault("RHTRCLVL", "");
				return "<Trace-Levels>" + escape(traceLevels) + "</Trace-Levels>";
			case "GETTRCLVL":
				return "<Trace-Levels>" + escape(traceLevels) + "</Trace-Levels>";
			case "ACTIVATEAC":
				accessControl = true;
				return "<Access-Control>active</Access-Control>";
			case "FLUSH_TX_LOGS":
				String flushed = "<Flushed-Transactions>" + committed + "</Flushed-Transactions>";
				committed = 0;
				return flushed;
			case "TRANSACTION_START":
				if (s.snapshot != null)
					throw new StubError(10, "A transaction is already open");
				s.snapshot = copy(documents);
				return "<Transaction-Started>" + escape(input == null ? "" : input) + "</Transaction-Started>";
			case "TRANSACTION_COMMIT":
			case "TRANSACTION_ROLLBACK":
				if (s.snapshot == null)
					throw new StubError(10, "No transaction is open");
				if (cmd.endsWith("ROLLBACK"))
					documents = s.snapshot;
				else
					committed++;
				s.snapshot = null;
				return "<Transaction-Ended>" + cmd.substring(12) + "</Transaction-Ended>";
			case "TRANSACTION_ISOLATION":
				if (!input.matches("READ_COMMITTED|READ_UNCOMMITTED|REPEATABLE_READ|SERIALIZABLE"))
					throw new StubError(1, "Unknown isolation level: " + input);
				return "<Isolation-Level>" + input + "</Isolation-Level>";
			case "GLOBAL_LOCK":
				return "<Global-Lock>" + escape(input) + "</Global-Lock>";
			case "STORE":
				return store(p);
			case "QUERY":
			case "QUERYUPDATE":
				return results("Query-Results", select(input), false);
			case "FLAT":
			case "FLATUPDATE":
				return results("Flat-Results", select(input), true);
			case "TREE":
				return tree(select(input));
			case "COUNT":
			case "COUNTNOTACID":
				return "<Count>" + select(input).size() + "</Count>";
			case "DATAQUERY":
				return results("Query-Results", select("//*[not(*) and normalize-space(.)="
						+ literal(input.trim()) + "]"), false);
			case "QUERY_CHUNKED":
			case "QUERYUPDATE_CHUNKED":
				return chunked(select(input), data);
			case "INSERT":
			case "MODIFY":
				return update(cmd, select(input), data);
			case "DELETE":
				return delete(select(input));
			case "COPY":
				return copyOut(select(input));
			default:
				throw new StubError(8, "Unknown command: " + cmd);
		}
	}

	/** A statistics group of the file, with the stand-in's own counts in Access and its access control state in Admin. */
	private String statisticsGroup(String name) throws Exception {
		String group = name.charAt(0) + name.substring(1).toLowerCase();
		NodeList list = statistics.getElementsByTagName(group);
		if (list.getLength() == 0)
			throw new StubError(8, "No statistics group " + group);
		Element element = (Element) list.item(0).cloneNode(true);
		if (group.equals("Access")) {
			live(element, "Requests", requests);
			live(element, "Sessions-Active", sessions.size());
		} else if (group.equals("Admin")) {
			live(element, "Access-Control", accessControl);
		}
		return "<Statistics>" + serialize(element) + "</Statistics>";
	}

	private static void live(Element group, String name, Object value) {
		Element e = group.getOwnerDocument().createElement(name);
		e.setTextContent(String.valueOf(value));
		group.appendChild(e);
	}

	private String store(Map<String, String> p) throws Exception {
		String xml = p.get("xmlsourcefile");
		if (xml == null || xml.trim().isEmpty())
			throw new StubError(6, "No XML source");
		documents.add(parse(xml.trim()));
		return "<Store-Results>\n<Documents-Processed>1</Documents-Processed>\n<Last-Doc-ID>"
				+ documents.size() + "</Last-Doc-ID>\n</Store-Results>";
	}

	/** The nodes the XPath selects in every stored document, in document order. */
	private List<Node> select(String xpath) throws Exception {
		if (xpath == null || xpath.trim().isEmpty())
			throw new StubError(1, "No query");
		XPathExpression expr;
		try {
			expr = XPathFactory.newInstance().newXPath().compile(xpath);
		} catch (XPathExpressionException e) {
			throw new StubError(7, "Malformed XPath: " + xpath);
		}
		List<Node> nodes = new ArrayList<>();
		for (Document doc : documents) {
			try {
				NodeList list = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
				for (int i = 0; i < list.getLength(); i++)
					nodes.add(list.item(i));
			} catch (XPathExpressionException e) {
				// not a node-set: the value of the expression stands as a text node
				nodes.add(doc.createTextNode(expr.evaluate(doc)));
			}
		}
		return nodes;
	}

	private String results(String tag, List<Node> nodes, boolean flat) throws Exception {
		StringBuilder sb = new StringBuilder("<" + tag + ">\n");
		for (Node n : nodes)
			sb.append(flat ? escape(n.getTextContent()) : serialize(n)).append('\n');
		return sb.append("</").append(tag).append('>').toString();
	}

	/** Each result inside the chain of its ancestors, up to the document element. */
	private String tree(List<Node> nodes) throws Exception {
		StringBuilder sb = new StringBuilder("<Query-Results>\n");
		Document out = parse("<Tree/>");
		for (Node n : nodes) {
			Node built = out.importNode(n, true);
			for (Node a = n.getParentNode(); a instanceof Element; a = a.getParentNode()) {
				Node wrap = out.importNode(a, false);
				wrap.appendChild(built);
				built = wrap;
			}
			sb.append(serialize(built)).append('\n');
		}
		return sb.append("</Query-Results>").toString();
	}

	private String chunked(List<Node> nodes, String profile) throws Exception {
		int perChunk = 1;
		if (profile != null) {
			NodeList list = parse(profile).getElementsByTagName("Results-Per-Chunk");
			if (list.getLength() > 0)
				perChunk = Integer.parseInt(list.item(0).getTextContent().trim());
		}
		if (perChunk < 1)
			throw new StubError(1, "Results-Per-Chunk must be at least 1");
		int chunks = (nodes.size() + perChunk - 1) / perChunk;
		return "<Query-Results-Chunked>\n<Total-Results>" + nodes.size() + "</Total-Results>\n<Total-Result-Chunks>"
				+ chunks + "</Total-Result-Chunks>\n</Query-Results-Chunked>";
	}

	/** INSERT appends the data as the last child of each selected element; MODIFY replaces it. */
	private String update(String cmd, List<Node> nodes, String data) throws Exception {
		Element fragment = parse(data == null ? "" : data.trim()).getDocumentElement();
		int count = 0;
		for (Node n : nodes) {
			Node copy = n.getOwnerDocument().importNode(fragment, true);
			if (cmd.equals("INSERT") && n instanceof Element) {
				n.appendChild(copy);
			} else if (cmd.equals("MODIFY") && n.getParentNode() != null) {
				n.getParentNode().replaceChild(copy, n);
			} else {
				continue;
			}
			count++;
		}
		String tag = cmd.equals("INSERT") ? "Insert-Nodes" : "Modified-Nodes";
		return "<" + tag + ">" + count + "</" + tag + ">";
	}

	private String delete(List<Node> nodes) {
		int count = 0;
		for (Node n : nodes) {
			if (n.getParentNode() instanceof Document)
				documents.remove(n.getParentNode());
			else if (n.getParentNode() != null)
				n.getParentNode().removeChild(n);
			else
				continue;
			count++;
		}
		return "<Deleted-Nodes>" + count + "</Deleted-Nodes>";
	}

	/** Each selected element is stored again as a document of its own. */
	private String copyOut(List<Node> nodes) throws Exception {
		int count = 0;
		for (Node n : nodes) {
			if (n instanceof Element) {
				documents.add(parse(serialize(n)));
				count++;
			}
		}
		return "<Copies>" + count + "</Copies>";
	}

	/* ------------------------------------------------------------- helpers */

	private static Document parse(String xml) throws Exception {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (org.xml.sax.SAXException e) {
			throw new StubError(6, "Malformed XML: " + e.getMessage());
		}
	}

	private static List<Document> copy(List<Document> docs) {
		List<Document> result = new ArrayList<>();
		for (Document d : docs)
			result.add((Document) d.cloneNode(true));
		return result;
	}

	private static String serialize(Node node) throws Exception {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE || node.getNodeType() == Node.TEXT_NODE)
			return escape(node.getNodeValue());
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter sw = new StringWriter();
		t.transform(new DOMSource(node), new StreamResult(sw));
		return sw.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An XPath string literal for any text. */
	private static String literal(String s) {
		if (s.indexOf('\'') == -1)
			return "'" + s + "'";
		return "concat('" + s.replace("'", "',\"'\",'") + "')";
	}

	private static boolean md5Equals(String stored, String sent) {
		return stored != null && sent != null && stored.equals(sent.trim());
	}

	/** MD5 hex of the password's characters, each sent as its high byte (if any) and low byte. */
	static String md5(String password) throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		for (char c : password.toCharArray()) {
			if ((c & 0xFF00) != 0)
				bytes.write((c >> 8) & 0xFF);
			bytes.write(c & 0xFF);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes.toByteArray()))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
