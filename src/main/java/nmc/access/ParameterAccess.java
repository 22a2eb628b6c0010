/*
 * Reads connection settings from an XML parameter file into static fields shared by the whole
 * program. The file is parsed only while paramHost is still null, so the first successful
 * construction fixes the values and later ones reuse them.
 */
package nmc.access;

import nmc.gui.SwtDialog;
import nmc.gui.SwtMain;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * パラメータファイルを読み込むクラス ObtaLioStatus.xmlを読み込む
 */
public class ParameterAccess {

	private static final String	parameterfile	= "ObtaLioStatus.xml";

	public static String		paramHost		= null;
	public static int			paramPort;
	public static String		paramUser		= null;
	public static String		paramPass		= null;

	/**
	 * コンストラクタ
	 * 
	 * @throws Exception
	 */
	public ParameterAccess() throws Exception {
		this(parameterfile);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param paramfile
	 * @throws Exception
	 */
	public ParameterAccess(String paramfile) throws Exception {

		try {
			if (paramHost == null) {
				DomAccess dom = new DomAccess();
				Document doc = dom.parseFile(paramfile);
				// Only the first Connect element is read, and from it the first Host, Port, User
				// and Password descendants; a missing element, or one without text, makes this
				// throw.
				NodeList list = doc.getDocumentElement().getElementsByTagName("Connect");
				Element element = (Element) list.item(0);

				NodeList nodeList = element.getElementsByTagName("Host");
				Element nodeElem = (Element) nodeList.item(0);
				paramHost = nodeElem.getFirstChild().getNodeValue().trim();

				nodeList = element.getElementsByTagName("Port");
				nodeElem = (Element) nodeList.item(0);
				String buf = nodeElem.getFirstChild().getNodeValue().trim();
				// Non-numeric text such as "80a" throws NumberFormatException, which is shown in
				// the dialog below and then rethrown.
				paramPort = Integer.parseInt(buf);

				nodeList = element.getElementsByTagName("User");
				nodeElem = (Element) nodeList.item(0);
				paramUser = nodeElem.getFirstChild().getNodeValue().trim();

				nodeList = element.getElementsByTagName("Password");
				nodeElem = (Element) nodeList.item(0);
				paramPass = nodeElem.getFirstChild().getNodeValue().trim();
			}
		} catch (Exception e) {
			SwtDialog swtDialog = new SwtDialog();
			swtDialog.errorDialog(SwtMain.shell, "パラメータファイルが開けません\n\n" + e.getMessage());
			throw e;
		}
	}
}
