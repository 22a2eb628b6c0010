/*
 * Shows the CrossRef-Size figures from a storage statistics XML string as one row of a
 * seven-column grid, with the fill percentage drawn as a bar. The constructor parses the XML and
 * keeps the six values as text. viewCrossRefSize then builds a heading row and a value row on the
 * given shell, and graphCrossRefSize paints the canvas in the value row. The constructor must
 * succeed first, and viewCrossRefSize must run before the no-argument graphCrossRefSize, which
 * draws on the canvas it creates.
 */
package nmc.gui;

import nmc.access.DomAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * CrossRef-Size情報のグラフィック処理を行うクラス
 */
public class SwtCrossRefSize {

	private Composite	composite;
	private Canvas		canvas;

	/**
	 * This field is static, unlike the other values, so every instance shares it: the bar drawn by
	 * any instance shows the percentage of the most recently constructed one.
	 */
	private static String	percent;

	private String physical;
	private String current;
	private String unique;
	private String freelist;
	private String need;

	/**
	 * コンストラクタ
	 * 
	 * @param xmlStorage
	 * @throws Exception
	 */
	public SwtCrossRefSize(String xmlStorage) throws Exception {

		try {
			DomAccess dom = new DomAccess();
			Document doc = dom.parseString(xmlStorage);
			// Only the first CrossRef-Size element is read; each of the six child elements below
			// must exist and hold text, otherwise the constructor throws.
			NodeList root = doc.getDocumentElement().getElementsByTagName("CrossRef-Size");
			Element element = (Element) root.item(0);

			NodeList nodeList = element.getElementsByTagName("Percent-Full");
			Element nodeElem = (Element) nodeList.item(0);
			percent = nodeElem.getFirstChild().getNodeValue().trim();

			nodeList = element.getElementsByTagName("Physical");
			nodeElem = (Element) nodeList.item(0);
			physical = nodeElem.getFirstChild().getNodeValue().trim();

			nodeList = element.getElementsByTagName("Current");
			nodeElem = (Element) nodeList.item(0);
			current = nodeElem.getFirstChild().getNodeValue().trim();

			nodeList = element.getElementsByTagName("Unique-Entries");
			nodeElem = (Element) nodeList.item(0);
			unique = nodeElem.getFirstChild().getNodeValue().trim();

			nodeList = element.getElementsByTagName("Freelist-Count");
			nodeElem = (Element) nodeList.item(0);
			freelist = nodeElem.getFirstChild().getNodeValue().trim();

			nodeList = element.getElementsByTagName("Needs-Growth");
			nodeElem = (Element) nodeList.item(0);
			need = nodeElem.getFirstChild().getNodeValue().trim();

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * グラフィックで表示と使用状況情報を表示する
	 * 
	 * @param pShell
	 * @throws Exception
	 */
	public void viewCrossRefSize(Shell pShell) throws Exception {

		try {
			composite = new Composite(pShell, SWT.NONE);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			composite.setLayoutData(gridData);
			GridLayout gridLayout = new GridLayout();
			// Seven columns make two rows: seven headings with the first one blank, then the name,
			// two sizes, the bar canvas and three counters in the same order.
			gridLayout.numColumns = 7;
			composite.setLayout(gridLayout);

			Label titleName = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalAlignment = GridData.CENTER;
			titleName.setLayoutData(gridData);

			Label titlePhysical = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalAlignment = GridData.CENTER;
			titlePhysical.setLayoutData(gridData);
			titlePhysical.setText("物理サイズ");

			Label titleCurrent = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalAlignment = GridData.CENTER;
			titleCurrent.setLayoutData(gridData);
			titleCurrent.setText("使用サイズ");

			Label titleGraph = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalAlignment = GridData.CENTER;
			titleGraph.setLayoutData(gridData);
			titleGraph.setText("使用率");

			Label titleUnique = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalAlignment = GridData.CENTER;
			titleUnique.setLayoutData(gridData);
			titleUnique.setText("Unique-Entries");

			Label titleFreelist = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalAlignment = GridData.CENTER;
			titleFreelist.setLayoutData(gridData);
			titleFreelist.setText("Freelist-Count");

			Label titleNeed = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalAlignment = GridData.CENTER;
			titleNeed.setLayoutData(gridData);
			titleNeed.setText("Needs-Growth");

			Label labelName = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = GridData.BEGINNING;
			gridData.horizontalAlignment = GridData.BEGINNING;
			labelName.setLayoutData(gridData);
			labelName.setText("CrossRef-Size");

			Label labelPhysical = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = GridData.BEGINNING;
			gridData.horizontalAlignment = GridData.END;
			labelPhysical.setLayoutData(gridData);
			labelPhysical.setText(physical);

			Label labelCurrent = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = GridData.BEGINNING;
			gridData.horizontalAlignment = GridData.END;
			labelCurrent.setLayoutData(gridData);
			labelCurrent.setText(current);

			canvas = new Canvas(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = GridData.BEGINNING;
			gridData.horizontalAlignment = GridData.BEGINNING;
			// The 234-pixel width leaves room for the 200-pixel bar plus the percentage text drawn
			// from x=201; the height of 12 matches the bar height.
			gridData.widthHint = 234;
			gridData.heightHint = 12;
			canvas.setLayoutData(gridData);
			// The bar is redrawn on every paint event, so it comes back after the window is
			// covered or resized. A failure is only printed, because paintControl cannot throw the
			// checked exception graphCrossRefSize declares.
			canvas.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {

					try {
						graphCrossRefSize(canvas);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});

			Label labelUnique = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = GridData.BEGINNING;
			gridData.horizontalAlignment = GridData.END;
			labelUnique.setLayoutData(gridData);
			labelUnique.setText(unique);

			Label labelFreelist = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = GridData.BEGINNING;
			gridData.horizontalAlignment = GridData.END;
			labelFreelist.setLayoutData(gridData);
			labelFreelist.setText(freelist);

			Label labelNeed = new Label(composite, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = GridData.BEGINNING;
			// Needs-Growth is centred under its heading, while the numeric values in this row are
			// right-aligned with END.
			gridData.horizontalAlignment = GridData.CENTER;
			labelNeed.setLayoutData(gridData);
			labelNeed.setText(need);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 保持しているcanvasに使用率のグラフを書く
	 */
	public void graphCrossRefSize() throws Exception {

		try {
			// Requires viewCrossRefSize to have run first, because canvas stays null until then.
			graphCrossRefSize(canvas);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 指定したcanvasに使用率のグラフを書く
	 * 
	 * @param pCanvas
	 * @throws Exception
	 */
	private static void graphCrossRefSize(Canvas pCanvas) throws Exception {

		try {
			GC gc = new GC(pCanvas);
			Color green = new Color(null, 0, 240, 0);	// 緑
			gc.setBackground(green);
			// The whole 200-by-12 bar is filled green first, and the used share is then painted
			// red over its left part.
			gc.fillRectangle(0, 0, 200, 12);

			Color red = new Color(null, 250, 0, 0);	// 赤
			gc.setBackground(red);
			// This cast truncates the percent scaled to 200 pixels: "37.9" gives 200 * 0.379 =
			// 75.8, so 75 pixels are red and the other 125 stay green. Text that is not a number
			// throws NumberFormatException.
			int filledWidth = (int) (200 * (Double.parseDouble(percent)/100));
			gc.fillRectangle(0, 0, filledWidth, 12);

			Color black = new Color(null, 0, 0, 0); // 黒
			gc.setBackground(black);
			gc.dispose();
			// 色は描画のたびに作るので、描き終えたら解放する
			green.dispose();
			red.dispose();
			black.dispose();

			// A second GC draws the value with a percent sign just right of the bar, so "37.9"
			// appears as "37.9%" starting at x=201.
			gc = new GC(pCanvas);
			gc.drawText(percent.concat("%"), 201, 0);
			gc.dispose();
		} catch (Exception e) {
			throw e;
		}
	}
}
