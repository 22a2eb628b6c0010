package nmc.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the XML text stored at index 24, so that list must hold at least 25 entries first.
 */
final class SwtMapFilesClosure25 extends SelectionAdapter {

	final SwtMapFiles owner;

	SwtMapFilesClosure25(SwtMapFiles files) {
		owner = files;
	}

	public void widgetSelected(SelectionEvent e) {
		// The index is the class number less one, here 24; shifting list entries changes what
		// opens.
		SwtMapFiles.swtDialog.viewMapXml(SwtMain.shell, SwtMain.display, SwtMapFiles.mapSize.getXmlText(24));
	}
}
