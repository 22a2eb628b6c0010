/*
 * Shows the program's dialogs: confirmation, version and error message boxes built on SWT
 * MessageBox, and two resizable child windows that show an XML string as text. The two text
 * windows differ only in size. Each one runs its own event loop, so the call returns only after
 * the user closes the window.
 */
package nmc.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * ダイヤログを表示するクラス
 */
public class SwtDialog {

	/**
	 * 確認ダイヤログを表示する
	 * 
	 * @param pShell
	 * @return OK:32 キャンセル:256
	 */
	public int endConfirmDialog(Shell pShell) {

		// 確認ダイアログを表示
		MessageBox msg = new MessageBox(pShell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
		msg.setText("確認メッセージ");
		msg.setMessage("終了しますか");
		// Returns the id of the button the user pressed; the call blocks until the box is closed.
		return msg.open();
	}

	/**
	 * バージョン情報ダイヤログを表示する
	 * 
	 * @param pShell
	 */
	public void versionDialog(Shell pShell) {
		MessageBox ver = new MessageBox(pShell, SWT.ICON_INFORMATION | SWT.OK);
		ver.setText("バージョン情報");
		ver.setMessage("ObtaLioStatus Version 0.0.1");
		ver.open();
	}

	/**
	 * エラーメッセージを表示する
	 * 
	 * @param pShell
	 * @param errmsg
	 */
	public void errorDialog(Shell pShell, String errmsg) {
		MessageBox msg = new MessageBox(pShell, SWT.ICON_ERROR | SWT.OK);
		msg.setText("エラーメッセージ");
		// The message is shown unchanged, so callers put any line breaks into errmsg, such as the
		// blank line before exception text.
		msg.setMessage(errmsg);
		msg.open();
	}

	/**
	 * 無編集Xmlをテキストで表示する
	 * 
	 * @param pShell
	 * @param pDisplay
	 * @param xml
	 */
	public void viewXmlText(Shell pShell, Display pDisplay, String xml) {
		// A child of pShell with a close button, title bar and resizable border; the single-column
		// grid makes the text area fill it.
		Shell cShell = new Shell(pShell, SWT.CLOSE | SWT.TITLE | SWT.RESIZE);

		cShell.setText("ObtaLioStatus");
		cShell.setSize(600, 600);

		// メインwindowのレイアウト
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;

		cShell.setLayout(gridLayout);

		// テキストエリア情報
		Text text = new Text(cShell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		text.setLayoutData(gridData);
		text.setText(xml);

		// センター表示
		cShell.setLocation((pDisplay.getBounds().width - cShell.getSize().x) / 2,
				(pDisplay.getBounds().height - cShell.getSize().y) / 2);

		// The window is opened only after it has been sized and centred; integer division puts a
		// 600x600 window on a 1920x1080 display at (660, 240).
		cShell.open();
		// This local event loop keeps dispatching events for every window of the display, and it
		// ends when closing the window disposes it.
		while (!cShell.isDisposed()) {
			if (!cShell.getDisplay().readAndDispatch())
				cShell.getDisplay().sleep();
		}

		cShell.dispose();
	}

	/**
	 * Xmlを小さいウィンドウにテキストで表示する
	 * 
	 * @param pShell
	 * @param pDisplay
	 * @param xml
	 */
	public void viewMapXml(Shell pShell, Display pDisplay, String xml) {
		Shell cShell = new Shell(pShell, SWT.CLOSE | SWT.TITLE | SWT.RESIZE);

		cShell.setText("ObtaLioStatus");
		// A smaller window for shorter XML, centred the same way: a 540x253 window on a 1920x1080
		// display goes to (690, 413), since 827/2 truncates.
		cShell.setSize(540, 253);

		// メインwindowのレイアウト
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;

		cShell.setLayout(gridLayout);

		// テキストエリア情報
		Text text = new Text(cShell, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		text.setLayoutData(gridData);
		text.setText(xml);

		// センター表示
		cShell.setLocation((pDisplay.getBounds().width - cShell.getSize().x) / 2,
				(pDisplay.getBounds().height - cShell.getSize().y) / 2);

		cShell.open();
		while (!cShell.isDisposed()) {
			if (!cShell.getDisplay().readAndDispatch())
				cShell.getDisplay().sleep();
		}

		cShell.dispose();
	}
}
