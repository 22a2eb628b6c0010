/*
 * Selection listener that opens the map XML viewer over the main shell, passing it the XML text
 * stored at index 8 of the shared map-size table.
 */
package nmc.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SwtMapFilesClosure9 extends SelectionAdapter {

	final SwtMapFiles owner;

	SwtMapFilesClosure9(SwtMapFiles files) {
		owner = files;
	}

	public void widgetSelected(SelectionEvent e) {
		SwtMapFiles.swtDialog.viewMapXml(SwtMain.shell, SwtMain.display, SwtMapFiles.mapSize.getXmlText(8));
	}
}
