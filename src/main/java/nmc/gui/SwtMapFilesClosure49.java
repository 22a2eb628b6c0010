package nmc.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the XML text stored at index 48, so that list must hold at least 49 entries first.
 */
final class SwtMapFilesClosure49 extends SelectionAdapter {

	final SwtMapFiles owner;

	SwtMapFilesClosure49(SwtMapFiles files) {
		owner = files;
	}

	public void widgetSelected(SelectionEvent e) {
		// The index is the class number less one, here 48; shifting list entries changes what
		// opens.
		SwtMapFiles.swtDialog.viewMapXml(SwtMain.shell, SwtMain.display, SwtMapFiles.mapSize.getXmlText(48));
	}
}
