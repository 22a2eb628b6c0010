package nmc.access;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * XMLファイルまたは文字列からDOMに変換するクラス
 */
public class DomAccess {

	DocumentBuilderFactory	dbfactory	= null;
	DocumentBuilder			builder		= null;

	/**
	 * コンストラクタ
	 * 
	 * @throws Exception
	 */
	public DomAccess() throws Exception {

		try {
			// The features below stop the parser from fetching external entities and external
			// DTDs, so parsing never reads files or URLs that a document names.
			dbfactory = DocumentBuilderFactory.newInstance();
			// 外部エンティティ・外部DTDを読み込まない
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay as nodes in the tree instead of being replaced by their text.
			dbfactory.setExpandEntityReferences(false);
			builder = dbfactory.newDocumentBuilder();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 文字列をXML文字列に変換し、インスタンスをDOM文書として返す
	 * 
	 * @param str
	 * @return XMLファイルを変換したDOM文書
	 * @throws Exception
	 */
	public Document parseString(String str) throws Exception {

		Document doc = null;

		try {
			ByteArrayOutputStream baosIn = new ByteArrayOutputStream();
			// The string is encoded as UTF-8, the encoding the parser reads when the XML declares
			// none or UTF-8, whatever the platform default charset is.
			baosIn.write(str.getBytes("UTF-8"));
			InputStream is = new ByteArrayInputStream(baosIn.toByteArray());
			doc = parseStream(is);
		} catch (Exception e) {
			throw e;
		}
		return doc;
	}

	/**
	 * 入力ストリームを解析して、インスタンスをDOM文書として返す
	 * 
	 * @param is
	 * @return XMLを変換したDOM文書
	 * @throws Exception
	 */
	public Document parseStream(InputStream is) throws Exception {

		Document doc = null;

		try {
			doc = builder.parse(is);
		} catch (Exception e) {
			throw e;
		}
		return doc;
	}

	/**
	 * 指定したXMLファイルを解析して、インスタンスをDOM文書として返す
	 * 
	 * @param xmlfile
	 * @return XMLファイルを変換したDOM文書
	 * @throws Exception
	 */
	public Document parseFile(String xmlfile) throws Exception {

		Document doc = null;

		try {
			// xmlfile is taken as a URI or file path and resolved by the parser.
			doc = builder.parse(xmlfile);
		} catch (Exception e) {
			throw e;
		}
		return doc;
	}
}
