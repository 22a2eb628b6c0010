/*
 * Starts the status window. main reads the parameters and connects. It then fetches the storage
 * statistics once and builds the cross-reference size and map files views from that one string,
 * then adds the menus and runs the event loop. The view menu turns each choice into a request
 * through getServerStatistics. Closing the window asks for confirmation and then closes the
 * connection.
 */
package nmc.gui;

import nmc.access.ObtaLioAccess;
import nmc.access.ParameterAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * ObtaLioStatusを起動するクラス
 */
public class SwtMain {

	/**
	 * Assigned at the start of main. Other classes in this package read these two to open their
	 * dialogs on the same shell.
	 */
	public static Display		display;
	public static Shell			shell;

	private static ObtaLioAccess	obtalio;
	private static SwtDialog		swtDialog	= new SwtDialog();

	/**
	 * パラメータファイルを読み込み、NeoCoreに接続してメイン画面を表示する
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		display = Display.getDefault();
		shell = new Shell(display);
		shell.setText("ObtaLioStatus");
		shell.setLayout(new GridLayout());
		try {
			// パラメータファイル・接続のエラーはダイヤログを表示済み
			new ParameterAccess();
			obtalio = new ObtaLioAccess();
			// When connect returns false, no window is shown and the finally block disposes the
			// display.
			if (obtalio.connect(ParameterAccess.paramHost, ParameterAccess.paramPort,
					ParameterAccess.paramUser, ParameterAccess.paramPass)) {
				String xml = obtalio.getServerStatisticsStorage();
				new SwtCrossRefSize(xml).viewCrossRefSize(shell);
				new SwtMapFiles(xml).viewMapFiles(shell);
				createMenu();
				shell.pack();
				shell.open();
				while (!shell.isDisposed()) {
					if (!display.readAndDispatch())
						display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including a refused connection or a thrown exception, so the
			// display is released.
			display.dispose();
		}
	}

	/**
	 * メニューバーと終了確認を作成する
	 */
	private static void createMenu() {

		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);

		Menu file = addMenu(bar, "ファイル(&F)");
		MenuItem exit = new MenuItem(file, SWT.PUSH);
		exit.setText("終了(&X)");
		exit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		Menu view = addMenu(bar, "表示(&V)");
		// Each array index is the type passed to getServerStatistics, so the label order must
		// match its switch. For example, index 3 asks for the access statistics.
		String[] labels = { "全ての統計情報", "管理系統計情報", "ストレージ統計情報", "接続系統計情報",
				"バッファ系統計情報", "トランザクション系統計情報", "アプリケーション系統計情報" };
		for (int i = 0; i < labels.length; i++) {
			final int type = i;
			MenuItem item = new MenuItem(view, SWT.PUSH);
			item.setText(labels[i]);
			item.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						swtDialog.viewXmlText(shell, display, getServerStatistics(type));
					} catch (Exception ex) {
						swtDialog.errorDialog(shell, "統計情報の取得に失敗しました\n\n" + ex.getMessage());
					}
				}
			});
		}

		Menu help = addMenu(bar, "ヘルプ(&H)");
		MenuItem version = new MenuItem(help, SWT.PUSH);
		version.setText("バージョン情報(&A)");
		version.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				swtDialog.versionDialog(shell);
			}
		});

		// 終了メニューとウィンドウのクローズボックスの両方で確認する
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				// Setting doit to false vetoes the close and keeps the window open. The exit
				// item's shell.close() raises this same event.
				if (swtDialog.endConfirmDialog(shell) != SWT.OK) {
					event.doit = false;
					return;
				}
				// A failure while closing the connection is only printed; the window still closes.
				try {
					obtalio.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static Menu addMenu(Menu bar, String text) {
		MenuItem item = new MenuItem(bar, SWT.CASCADE);
		item.setText(text);
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		item.setMenu(menu);
		return menu;
	}

	/**
	 * 表示メニューの番号の統計情報を取得する
	 */
	private static String getServerStatistics(int type) throws Exception {

		switch (type) {
			case 0:
				return obtalio.getServerStatisticsAll();
			case 1:
				return obtalio.getServerStatisticsAdmin();
			case 2:
				return obtalio.getServerStatisticsStorage();
			case 3:
				return obtalio.getServerStatisticsAccess();
			case 4:
				return obtalio.getServerStatisticsBuffer();
			case 5:
				return obtalio.getServerStatisticsTransaction();
			// Index 6, the last label, and any other value return the window statistics.
			default:
				return obtalio.getServerStatisticsWindow();
		}
	}
}
