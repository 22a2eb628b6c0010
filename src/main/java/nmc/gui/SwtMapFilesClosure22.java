package nmc.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the XML text stored at index 21, so that list must hold at least 22 entries first.
 */
final class SwtMapFilesClosure22 extends SelectionAdapter {

	final SwtMapFiles owner;

	SwtMapFilesClosure22(SwtMapFiles files) {
		owner = files;
	}

	public void widgetSelected(SelectionEvent e) {
		// The index is the class number less one, here 21; shifting list entries changes what
		// opens.
		SwtMapFiles.swtDialog.viewMapXml(SwtMain.shell, SwtMain.display, SwtMapFiles.mapSize.getXmlText(21));
	}
}
