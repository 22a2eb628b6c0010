package nmc.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the XML text stored at index 30, so that list must hold at least 31 entries first.
 */
final class SwtMapFilesClosure31 extends SelectionAdapter {

	final SwtMapFiles owner;

	SwtMapFilesClosure31(SwtMapFiles files) {
		owner = files;
	}

	public void widgetSelected(SelectionEvent e) {
		// The index is the class number less one, here 30; shifting list entries changes what
		// opens.
		SwtMapFiles.swtDialog.viewMapXml(SwtMain.shell, SwtMain.display, SwtMapFiles.mapSize.getXmlText(30));
	}
}
