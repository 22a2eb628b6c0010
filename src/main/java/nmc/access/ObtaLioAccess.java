/*
 * Holds one NeoConnection and the session id its login returned, and fetches server statistics as
 * XML strings through that session. connect must succeed before any getter is called, because each
 * getter passes the stored session id and a category code to getServerStatistics. close logs out
 * and clears both fields, so a later connect opens a fresh connection. Connection failures are
 * shown in an error dialog on SwtMain.shell rather than thrown, while getter and logout failures
 * reach the caller.
 */
package nmc.access;

import com.obtalio.httpclient.NeoConnection;

import nmc.gui.SwtDialog;
import nmc.gui.SwtMain;

/**
 * NeoCoreへ接続を行い、ステータス情報を取得するクラス
 */
public class ObtaLioAccess {
	private NeoConnection	obtalio		= null;
	private String			sessionId	= null;

	/**
	 * NeoCoreに接続する
	 * 
	 * @param host
	 * @param port
	 * @param user
	 * @param pass
	 * @return 接続成功の場合はtrue 接続出来なかった場合はfalse
	 */
	public boolean connect(String host, int port, String user, String pass) {

		try {
			// An existing connection is reused and the arguments are ignored, so a second call
			// returns true without contacting the server.
			if (obtalio == null) {
				obtalio = new NeoConnection(host, port);
				sessionId = obtalio.login(user, pass);
			}
			return true;
		} catch (Exception e) {
			SwtDialog swtDialog = new SwtDialog();
			swtDialog.errorDialog(SwtMain.shell, "NeoCoreとの接続に失敗しました\n\n" + e.getMessage());
			// Both fields are reset so the next connect call starts from scratch instead of
			// reusing a half-opened connection.
			obtalio = null;
			sessionId = null;
			return false;
		}

	}

	/**
	 * 全てのステータス情報を取得する
	 * 
	 * @return 全てのステータスXML
	 * @throws Exception
	 */
	public String getServerStatisticsAll() throws Exception {

		String str = null;
		try {
			// Code 0 requests every category; the getters below differ only in the code they pass,
			// 1 through 6.
			str = obtalio.getServerStatistics(sessionId, 0);
		} catch (Exception e) {
			throw e;
		}
		return str;
	}

	/**
	 * 管理系統計情報を取得する
	 * 
	 * @return 管理系の統計情報を含むステータスXML
	 * @throws Exception
	 */
	public String getServerStatisticsAdmin() throws Exception {

		String str = null;
		try {
			str = obtalio.getServerStatistics(sessionId, 1);
		} catch (Exception e) {
			throw e;
		}
		return str;
	}

	/**
	 * ストレージ統計情報を取得する
	 * 
	 * @return ストレージの統計情報を含むステータスXML
	 * @throws Exception
	 */
	public String getServerStatisticsStorage() throws Exception {

		String str = null;
		try {
			str = obtalio.getServerStatistics(sessionId, 2);
		} catch (Exception e) {
			throw e;
		}
		return str;
	}

	/**
	 * 接続系統計情報を取得する
	 * 
	 * @return 接続系の統計情報を含むステータスXML
	 * @throws Exception
	 */
	public String getServerStatisticsAccess() throws Exception {

		String str = null;
		try {
			str = obtalio.getServerStatistics(sessionId, 3);
		} catch (Exception e) {
			throw e;
		}
		return str;
	}

	/**
	 * バッファ系統計情報の取得
	 * 
	 * @return バッファ系の統計情報を含むステータスXML
	 * @throws Exception
	 */
	public String getServerStatisticsBuffer() throws Exception {

		String str = null;
		try {
			str = obtalio.getServerStatistics(sessionId, 4);
		} catch (Exception e) {
			throw e;
		}
		return str;
	}

	/**
	 * トランザクション系統計情報を取得する
	 * 
	 * @return トランザクション系の統計情報を含むステータスXML
	 * @throws Exception
	 */
	public String getServerStatisticsTransaction() throws Exception {

		String str = null;
		try {
			str = obtalio.getServerStatistics(sessionId, 5);
		} catch (Exception e) {
			throw e;
		}
		return str;
	}

	/**
	 * アプリケーション系統計情報を取得する
	 * 
	 * @return アプリケーション系の統計情報を含むステータスXML
	 * @throws Exception
	 */
	public String getServerStatisticsWindow() throws Exception {

		String str = null;
		try {
			str = obtalio.getServerStatistics(sessionId, 6);
		} catch (Exception e) {
			throw e;
		}
		return str;
	}

	/**
	 * NeoCoreとの接続を切断する
	 * 
	 * @throws Exception
	 */
	public void close() throws Exception {

		try {
			// Acts only after a successful login; the fields are cleared after logout returns, so
			// if logout throws they stay set.
			if (sessionId != null) {
				obtalio.logout(sessionId);
				sessionId = null;
				obtalio = null;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * オブジェクトを削除する時に呼び出される この時自動的に接続を切断する
	 */
	protected void finalize() throws Throwable {
		// This runs only when the garbage collector finalizes the object, so the logout time
		// cannot be predicted; call close directly to end the session at a known point.
		close();
	}
}
