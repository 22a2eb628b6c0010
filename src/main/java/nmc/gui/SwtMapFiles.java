/*
 * Reads map-file statistics out of an XML string and shows them as a table of SWT controls, one
 * row per map. The constructor parses the XML with getMapFiles, which fills the static TypeMapSize
 * holder and the count field, and then sizes the two canvas arrays from that count. viewMapFiles
 * then builds a seven-column grid on a given shell: a header row, then for each map a button, two
 * formatted sizes, a usage bar, a fragmentation bar and two flag labels. The bars are painted
 * later by graphPercent and graphFragmented, which read the same static holder and the canvases
 * stored by viewMapFiles, so viewMapFiles must run before any paint. Because the dialog and the
 * holder are static, constructing another instance replaces the data that the listeners and bars
 * of an earlier one read.
 */
package nmc.gui;

import java.text.DecimalFormat;

import nmc.access.DomAccess;
import nmc.module.TypeMapSize;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

/**
 * ＭＡＰファイルの状態を表示する。
 */
public class SwtMapFiles {

    /** ダイアログ表示用のクラス */
    static SwtDialog swtDialog;

    /** パラメータ格納用コンポジット */
    private Composite composite;

    /** 使用率表示用キャンバス配列(パーセント) */
    private Canvas[] canvasPercent;

    /** 使用率表示用キャンバス配列(フラグメント) */
    private Canvas[] canvasFragmented;

    /** ＭＡＰファイルの数 */
    private int number;

    /** 最大エントリー数 */
    private String maxMap;

    /** 最大サイズ */
    private String highWater;

    /** パラメータ値格納用クラス */
    static TypeMapSize mapSize;

    /**
     * ＭＡＰ情報を取得する。
     */
    public SwtMapFiles(String xmlStorage) throws Exception {
        // Order matters here: number is only set inside getMapFiles, so the canvas arrays can be
        // sized only after it returns. Any exception is printed and rethrown to the caller.
        try {
            // The dialog goes into a static field, so each construction replaces the one that
            // listeners attached by an earlier instance will use when clicked.
            swtDialog = new SwtDialog();
            getMapFiles(xmlStorage);
            // Each array gets number slots, but viewMapFiles and the graph methods fill and read
            // only indices 0 to number - 2, matching the number - 1 maps read from the XML. A
            // negative count makes this allocation throw NegativeArraySizeException.
            canvasPercent = new Canvas[number];
            canvasFragmented = new Canvas[number];
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /** ＭＡＰ情報から必要な値を取得する */
    private void getMapFiles(String xmlStorage) throws Exception {
        /*-------------------*/
        /* 定数定義          */
        /*-------------------*/
        final String ROOT_FILE = "Map-Files";
        // Tag names are matched exactly and case-sensitively by getElementsByTagName. KEY_HIGH
        // names the maximum-entries tag, which feeds maxMap, and KEY_WATER names the
        // high-water-mark tag, which feeds highWater.
        final String KEY_NUMBER = "Number-Of-Map-Files";
        final String KEY_HIGH = "Max-Entries-Per-Map-File";
        final String KEY_WATER = "Map-High-Water-Mark";
        // Prefix of the per-map element name, completed in the loop as Map-, then a number, then
        // -Size.
        final String KEY_MAP = "Map-";
        final String KEY_PHYSICAL = "Physical";
        final String KEY_CURRENT = "Current";
        final String KEY_ENTRIES = "Entries";
        final String KEY_AVAILABLE = "Available";
        final String KEY_DOCUMENTS = "Documents";
        final String KEY_JUMP = "Inserted-Jump-Entries";
        final String KEY_INVALID = "Invalid-Entries";
        final String KEY_DELETED = "Deleted-Entries";
        final String KEY_PERCENT = "Percent-Full";
        final String KEY_FRAGMENTED = "Percent-Fragmented";
        final String KEY_RECLAMATION = "Needs-Reclamation";
        final String KEY_GROWTH = "Needs-Growth";
        final String KEY_TAG_DTMEM = "Associated-Tag-DTMem";
        final String KEY_DATA_DTMEM = "Associated-Data-DTMem";
        final String KEY_TAG_PLUS = "Associated-TagPlusData-DTMem";
        /*-------------------*/
        /* ＤＯＭを取得する  */
        /*-------------------*/
        try {
            // Parsing is handed to DomAccess. Any failure there, or any tag missing below, which
            // leaves item(0) null so the next call on it throws, ends in the catch at the bottom
            // of this method.
            DomAccess dom = new DomAccess();
            Document doc = dom.parseString(xmlStorage);
            /*-------------------*/
            /* ＭＡＰファイル    */
            /*-------------------*/
            NodeList root = doc.getDocumentElement().getElementsByTagName(ROOT_FILE);
            // getElementsByTagName searches all descendants of the document element in document
            // order. The first Map-Files element anywhere below the root is therefore used,
            // whether or not it is a direct child.
            Element element = (Element)root.item(0);
            /*-------*/
            /* number*/
            /*-------*/
            NodeList nodeList = element.getElementsByTagName(KEY_NUMBER);
            // Each scalar comes from the text of the first child node of the first matching
            // element, trimmed of surrounding whitespace.
            Element nodeElem = (Element)nodeList.item(0);
            // Number-Of-Map-Files is one more than the count of maps read below: a value of 5
            // yields the rows Map-2-Size through Map-5-Size. Text that is not an integer makes
            // parseInt throw NumberFormatException.
            number = Integer.parseInt(nodeElem.getFirstChild().getNodeValue().trim());
            /*-------*/
            /* maxMap*/
            /*-------*/
            nodeList = element.getElementsByTagName(KEY_HIGH);
            nodeElem = (Element)nodeList.item(0);
            // Stored as trimmed text without parsing, unlike number.
            maxMap = nodeElem.getFirstChild().getNodeValue().trim();
            /*-----------*/
            /* highWater */
            /*-----------*/
            nodeList = element.getElementsByTagName(KEY_WATER);
            nodeElem = (Element)nodeList.item(0);
            highWater = nodeElem.getFirstChild().getNodeValue().trim();
            /*-----------------------------------*/
            /* 各ＭＡＰファイル情報をクラスに格納*/
            /*-----------------------------------*/
            mapSize = new TypeMapSize();
            // Runs number - 1 times. With number 0 or 1, no map is read and the table later shows
            // only its header row.
            for (int i = 0; i < number - 1; i++) {
                // Index i maps to element i + 2, so i = 0 looks up Map-2-Size and i = 3 looks up
                // Map-5-Size. The full element name is also the caption of the row's button.
                String elementName = new StringBuffer(KEY_MAP).append(i + 2).append("-Size").toString();
                // The per-map element is searched from the document element, so it need not sit
                // inside Map-Files. root now holds this map's element list, which the serializer
                // below reuses.
                root = doc.getDocumentElement().getElementsByTagName(elementName);
                element = (Element)root.item(0);
                mapSize.setName(i, elementName);
                // 使用パーセント
                nodeList = element.getElementsByTagName(KEY_PERCENT);
                nodeElem = (Element)nodeList.item(0);
                // Percent-Full must later parse as a double, because graphPercent turns it into a
                // bar width.
                mapSize.setPercent(i, nodeElem.getFirstChild().getNodeValue().trim());
                // 実際の大きさ
                nodeList = element.getElementsByTagName(KEY_PHYSICAL);
                nodeElem = (Element)nodeList.item(0);
                // Physical and Current are later parsed as doubles by viewMapFiles for the two
                // size columns.
                mapSize.setPhysical(i, nodeElem.getFirstChild().getNodeValue().trim());
                // 現在の大きさ
                nodeList = element.getElementsByTagName(KEY_CURRENT);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setCurrent(i, nodeElem.getFirstChild().getNodeValue().trim());
                // エントリー数
                nodeList = element.getElementsByTagName(KEY_ENTRIES);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setEntries(i, nodeElem.getFirstChild().getNodeValue().trim());
                // 利用可能数
                nodeList = element.getElementsByTagName(KEY_AVAILABLE);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setAvailable(i, nodeElem.getFirstChild().getNodeValue().trim());
                // 文書数
                nodeList = element.getElementsByTagName(KEY_DOCUMENTS);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setDocuments(i, nodeElem.getFirstChild().getNodeValue().trim());
                // 追加されたジャンプ
                nodeList = element.getElementsByTagName(KEY_JUMP);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setJump(i, nodeElem.getFirstChild().getNodeValue().trim());
                // 無効数
                nodeList = element.getElementsByTagName(KEY_INVALID);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setInvalid(i, nodeElem.getFirstChild().getNodeValue().trim());
                // 削除数
                nodeList = element.getElementsByTagName(KEY_DELETED);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setDeleted(i, nodeElem.getFirstChild().getNodeValue().trim());
                // フラグメント
                nodeList = element.getElementsByTagName(KEY_FRAGMENTED);
                nodeElem = (Element)nodeList.item(0);
                // Percent-Fragmented drives the second bar and, like Percent-Full, must parse as a
                // double when painted.
                mapSize.setFragmented(i, nodeElem.getFirstChild().getNodeValue().trim());
                // リクレーション
                nodeList = element.getElementsByTagName(KEY_RECLAMATION);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setReclamation(i, nodeElem.getFirstChild().getNodeValue().trim());
                // 成長
                nodeList = element.getElementsByTagName(KEY_GROWTH);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setGrowth(i, nodeElem.getFirstChild().getNodeValue().trim());
                // タグ
                nodeList = element.getElementsByTagName(KEY_TAG_DTMEM);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setTagDtmem(i, nodeElem.getFirstChild().getNodeValue().trim());
                // データ
                nodeList = element.getElementsByTagName(KEY_DATA_DTMEM);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setDataDtmem(i, nodeElem.getFirstChild().getNodeValue().trim());
                // タグ＋データ
                nodeList = element.getElementsByTagName(KEY_TAG_PLUS);
                nodeElem = (Element)nodeList.item(0);
                mapSize.setTagPlus(i, nodeElem.getFirstChild().getNodeValue().trim());
                // ＸＭＬデータ
                LSSerializer serializer = ((DOMImplementationLS) doc.getImplementation()).createLSSerializer();
                // Turning off xml-declaration keeps the stored text free of a leading XML
                // declaration, so it starts at the map element itself.
                serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
                // root.item(0) is the same Map-n-Size element as element, so this map's whole
                // subtree, tags included, is saved as its XML text at index i.
                mapSize.setXmlText(i, serializer.writeToString(root.item(0)));
            }
        } catch (Exception e) {
            // The constructor prints the same exception again, so one failure here is logged twice
            // before it reaches the caller.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * ＭＡＰの状態画面を表示する。
     */
    public void viewMapFiles(Shell pShell) throws Exception {
        // Builds the table on each call. A second call adds another composite to pShell and
        // overwrites the canvas references, after which the graph methods paint only the newest
        // canvases.
        Label labelPercent;
        Label labelCurrent;
        Label labelReclamation;
        Label labelGrowth;
        Label titleName;
        Label titlePhysical;
        Label titleCurrent;
        Label titleGraph;
        Label titleFragmented;
        Label titleReclamation;
        Label titleGrowth;
        Button buttonMap;

        GridLayout gridLayout;
        GridData gridData;
        DecimalFormat fm;
        /*-------------------*/
        /* 定数定義          */
        /*-------------------*/
        final int TITLE_NUMBER = 6;
        // Each bar canvas is BAR_WIDTH + BAR_MARGIN = 184 pixels wide by 12 high: 150 for the bar
        // and 34 for the percentage text drawn to its right. graphPercent and graphFragmented
        // declare 150 and 12 again, so all the copies must change together.
        final int BAR_WIDTH = 150;
        final int BAR_HEIGHT = 12;
        final int BAR_MARGIN = 34;
        try {
            // コンポジット
            composite = new Composite(pShell, SWT.NONE);
            // FILL_HORIZONTAL lets the composite stretch across the shell. Layout data like this
            // takes effect only when the shell lays out its children with a GridLayout.
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            composite.setLayoutData(gridData);

            gridLayout = new GridLayout();
            // TITLE_NUMBER + 1 gives seven columns, one for each header label below and for each
            // control added per map row. GridLayout fills cells left to right, so the header and
            // every row must each add exactly seven controls, or the later rows shift out of line.
            gridLayout.numColumns = TITLE_NUMBER + 1;
            composite.setLayout(gridLayout);

            /* MAP */
            titleName = new Label(composite, SWT.NONE);
            gridData = new GridData(GridData.BEGINNING);
            gridData.horizontalAlignment = GridData.CENTER;
            titleName.setLayoutData(gridData);
            titleName.setText("MAP");
            /* 物理サイズ */
            titlePhysical = new Label(composite, SWT.NONE);
            // FILL_HORIZONTAL also sets grabExcessHorizontalSpace, and the CENTER override keeps
            // it. The two size columns therefore absorb spare width while their titles stay
            // centred.
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalAlignment = GridData.CENTER;
            titlePhysical.setLayoutData(gridData);
            titlePhysical.setText("物理サイズ");
            /* 使用サイズ */
            titleCurrent = new Label(composite, SWT.NONE);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalAlignment = GridData.CENTER;
            titleCurrent.setLayoutData(gridData);
            titleCurrent.setText("使用サイズ");
            /* 使用率 */
            titleGraph = new Label(composite, SWT.NONE);
            // The bar columns do not grab extra space. Their width comes from the canvas width
            // hints set in each row.
            gridData = new GridData(GridData.BEGINNING);
            gridData.horizontalAlignment = GridData.CENTER;
            titleGraph.setLayoutData(gridData);
            titleGraph.setText("使用率");
            /* フラグメント発生率 */
            titleFragmented = new Label(composite, SWT.NONE);
            gridData = new GridData(GridData.BEGINNING);
            gridData.horizontalAlignment = GridData.CENTER;
            titleFragmented.setLayoutData(gridData);
            titleFragmented.setText("フラグメント発生率");
            /* Reclamation */
            titleReclamation = new Label(composite, SWT.NONE);
            gridData = new GridData(GridData.BEGINNING);
            gridData.horizontalAlignment = GridData.CENTER;
            titleReclamation.setLayoutData(gridData);
            titleReclamation.setText("Reclamation");
            /* Growth */
            titleGrowth = new Label(composite, SWT.NONE);
            gridData = new GridData(GridData.BEGINNING);
            gridData.horizontalAlignment = GridData.CENTER;
            titleGrowth.setLayoutData(gridData);
            titleGrowth.setText("Growth");
            // DecimalFormat 編集用
            fm = new DecimalFormat("###,###,###,###,###,###");

            /* 各ＭＡＰの情報を表示 */
            for (int i = 0; i < number - 1; i++) {
                // Map名
                buttonMap = new Button(composite, SWT.PUSH);
                // Each pass adds one row of seven controls in header order: button, physical size,
                // used size, usage bar, fragmentation bar, reclamation flag and growth flag.
                gridData = new GridData(GridData.BEGINNING);
                gridData.verticalAlignment = GridData.CENTER;
                gridData.horizontalAlignment = GridData.BEGINNING;
                buttonMap.setLayoutData(gridData);
                // The caption is the element name stored during parsing, for example Map-2-Size
                // for index 0.
                buttonMap.setText(mapSize.getName(i));

                // Index 0, indices 9 to 17 and every index from 52 upward attach anonymous listeners
                // that open the XML stored at the same index. The other cases use the separate
                // SwtMapFilesClosure classes, whose number is the index plus one.
                switch (i) {
                    // In the anonymous listeners the index is written as a literal, so it must
                    // equal its case label. mapSize and swtDialog are read at click time rather
                    // than when the listener is attached, so they reflect the latest construction.
                    case 0:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                // The dialog is opened on SwtMain's shell and display rather than
                                // on pShell.
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(0));
                            }
                         });
                        break;
                     case 1:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure2(this));
                        break;
                     case 2:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure3(this));
                        break;
                     case 3:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure4(this));
                        break;
                     case 4:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure5(this));
                        break;
                     case 5:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure6(this));
                        break;
                     case 6:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure7(this));
                        break;
                     case 7:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure8(this));
                        break;
                     case 8:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure9(this));
                        break;
                     case 9:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(9));
                            }
                         });
                        break;
                     case 10:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(10));
                            }
                         });
                        break;
                     case 11:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(11));
                            }
                         });
                        break;
                     case 12:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(12));
                            }
                         });
                        break;
                     case 13:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(13));
                            }
                         });
                        break;
                     case 14:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(14));
                            }
                         });
                        break;
                     case 15:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(15));
                            }
                         });
                        break;
                     case 16:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(16));
                            }
                         });
                        break;
                     case 17:
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(17));
                            }
                         });
                        break;
                     case 18:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure19(this));
                        break;
                     case 19:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure20(this));
                        break;
                     case 20:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure21(this));
                        break;
                     case 21:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure22(this));
                        break;
                     case 22:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure23(this));
                        break;
                     case 23:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure24(this));
                        break;
                     case 24:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure25(this));
                        break;
                     case 25:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure26(this));
                        break;
                     case 26:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure27(this));
                        break;
                     case 27:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure28(this));
                        break;
                     case 28:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure29(this));
                        break;
                     case 29:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure30(this));
                        break;
                     case 30:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure31(this));
                        break;
                     case 31:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure32(this));
                        break;
                     case 32:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure33(this));
                        break;
                     case 33:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure34(this));
                        break;
                     case 34:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure35(this));
                        break;
                     case 35:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure36(this));
                        break;
                     case 36:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure37(this));
                        break;
                     case 37:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure38(this));
                        break;
                     case 38:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure39(this));
                        break;
                     case 39:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure40(this));
                        break;
                     case 40:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure41(this));
                        break;
                     case 41:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure42(this));
                        break;
                     case 42:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure43(this));
                        break;
                     case 43:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure44(this));
                        break;
                     case 44:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure45(this));
                        break;
                     case 45:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure46(this));
                        break;
                     case 46:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure47(this));
                        break;
                     case 47:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure48(this));
                        break;
                     case 48:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure49(this));
                        break;
                     case 49:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure50(this));
                        break;
                     case 50:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure51(this));
                        break;
                     case 51:
                        buttonMap.addSelectionListener(new SwtMapFilesClosure52(this));
                        break;
                    // Every index from 52 upward opens the XML stored at its own index.
                    default:
                        // An anonymous class can only capture a final local, and i changes on
                        // every pass, so this row's value is copied into index.
                        final int index = i;
                        buttonMap.addSelectionListener(new SelectionAdapter () {
                            public void widgetSelected (SelectionEvent e) {
                                swtDialog.viewMapXml(SwtMain.shell,SwtMain.display,mapSize.getXmlText(index));
                            }
                         });
                }
                // 物理サイズ
                labelPercent = new Label(composite, SWT.NONE);
                gridData = new GridData(GridData.FILL_HORIZONTAL);
                gridData.verticalAlignment = GridData.CENTER;
                gridData.horizontalAlignment = GridData.END;
                labelPercent.setLayoutData(gridData);
                // The physical size is parsed as a double and shown with thousands grouping and no
                // decimals. For example, 1048576 becomes 1,048,576 and 2.5 rounds half-even to 2.
                // Text that is not a number throws NumberFormatException out of this method.
                labelPercent.setText(fm.format(Double.parseDouble(mapSize.getPhysical(i))));
                // 使用サイズ
                labelCurrent = new Label(composite, SWT.NONE);
                gridData = new GridData(GridData.FILL_HORIZONTAL);
                gridData.verticalAlignment = GridData.CENTER;
                gridData.horizontalAlignment = GridData.END;
                labelCurrent.setLayoutData(gridData);
                // The used size goes through the same parsing and grouping, so 524288.4 becomes
                // 524,288.
                labelCurrent.setText(fm.format(Double.parseDouble(mapSize.getCurrent(i))));
                // 使用率
                canvasPercent[i] = new Canvas(composite, SWT.NONE);
                gridData = new GridData(GridData.BEGINNING);
                gridData.verticalAlignment = GridData.CENTER;
                gridData.horizontalAlignment = GridData.BEGINNING;
                gridData.widthHint = BAR_WIDTH + BAR_MARGIN;
                gridData.heightHint = BAR_HEIGHT;
                // The canvas is kept at index i so that graphPercent can later pair it with
                // mapSize entry i.
                canvasPercent[i].setLayoutData(gridData);
                // A paint of this one canvas calls graphPercent(), which redraws the usage bar on
                // every row's canvas, not only this one.
                canvasPercent[i].addPaintListener(new PaintListener() {
                    public void paintControl(PaintEvent e) {
                        // paintControl cannot throw checked exceptions, so failures such as a
                        // non-numeric percentage are printed here. The loop in graphPercent stops
                        // at the failing row, so later rows go undrawn in that pass.
                        try {
                            graphPercent();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                // フラグメント発生率
                canvasFragmented[i] = new Canvas(composite, SWT.NONE);
                gridData = new GridData(GridData.BEGINNING);
                gridData.verticalAlignment = GridData.CENTER;
                gridData.horizontalAlignment = GridData.BEGINNING;
                gridData.widthHint = BAR_WIDTH + BAR_MARGIN;
                gridData.heightHint = BAR_HEIGHT;
                canvasFragmented[i].setLayoutData(gridData);
                // This mirrors the usage-bar listener: a paint of this canvas redraws every
                // fragmentation bar through graphFragmented(), and failures are printed here
                // because paintControl declares no checked exceptions.
                canvasFragmented[i].addPaintListener(new PaintListener() {
                    public void paintControl(PaintEvent e) {
                        try {
                            graphFragmented();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                // Reclamation
                labelReclamation = new Label(composite, SWT.NONE);
                gridData = new GridData(GridData.BEGINNING);
                gridData.verticalAlignment = GridData.CENTER;
                gridData.horizontalAlignment = GridData.CENTER;
                labelReclamation.setLayoutData(gridData);
                // Needs-Reclamation text is shown exactly as stored, without parsing, and the
                // growth label below does the same.
                labelReclamation.setText(mapSize.getReclamation(i));
                // Growth
                labelGrowth = new Label(composite, SWT.NONE);
                gridData = new GridData(GridData.BEGINNING);
                gridData.verticalAlignment = GridData.CENTER;
                gridData.horizontalAlignment = GridData.CENTER;
                labelGrowth.setLayoutData(gridData);
                labelGrowth.setText(mapSize.getGrowth(i));
            }
        } catch (Exception e) {
            // Exceptions are rethrown without being printed, unlike in the parsing path. Any
            // controls already added stay on the composite.
            throw e;
        }
    }

    /**
     * ＭＡＰの使用率を表示する
     */
    public void graphPercent() throws Exception {
        // Walks the same number - 1 rows that viewMapFiles built. If it runs before viewMapFiles,
        // the canvas slots are still null and creating a GC on them throws. A failure on one row
        // stops the loop and leaves later rows unpainted.
        try {
            for (int i = 0; i < number - 1; i++) {
                graphPercent(canvasPercent[i], i);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * ＭＡＰの使用率を表示する
     */
    private static void graphPercent(Canvas canvas, int index) throws Exception {

        // Static, so it reads the static mapSize holder rather than any per-instance data. index
        // selects the percentage, and the caller passes the canvas at the same index.
        GC gc;
        String percent;
        final int BAR_WIDTH = 150;
        final int BAR_HEIGHT = 12;
        int filledWidth;
        try {
            // This GC draws straight onto the canvas and is released before the text pass below.
            gc = new GC(canvas);
            // 緑色
            Color green = new Color(null, 0, 240, 0);
            // Passing null as the device makes SWT allocate the colour on the current display.
            gc.setBackground(green);
            // The whole 150 by 12 bar is filled green first, so the unused share stays green.
            gc.fillRectangle(0, 0, BAR_WIDTH, BAR_HEIGHT);
            // 赤色
            Color red = new Color(null, 250, 0, 0);
            gc.setBackground(red);
            percent = mapSize.getPercent(index);
            // The width is truncated toward zero: Percent-Full 37.5 gives 150 * 0.375 = 56.25,
            // drawn as 56 pixels. A value of 100 fills the bar, and 0 leaves it all green.
            filledWidth = (int) (BAR_WIDTH * (Double.parseDouble(percent) / 100.0));
            // The red part is drawn over the green from the left edge, so the red length shows the
            // used share.
            gc.fillRectangle(0, 0, filledWidth, BAR_HEIGHT);
            // 黒色
            Color black = new Color(null, 0, 0, 0);
            gc.setBackground(black);

            gc.dispose();
            // 色は描画のたびに作るので、描き終えたら解放する
            green.dispose();
            red.dispose();
            black.dispose();
            // テキストの描画
            gc = new GC(canvas);
            // The value plus a percent sign, such as 37.5%, starts at x = 151, one pixel past the
            // bar and inside the 34-pixel margin given by the canvas width hint.
            gc.drawText(percent.concat("%"), BAR_WIDTH + 1, 0);

            gc.dispose();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * ＭＡＰのフラグメント発生率を表示する
     */
    public void graphFragmented() throws Exception {
        // Walks the same rows as graphPercent(), but over the fragmentation canvases, and it
        // likewise needs viewMapFiles to have run first.
        try {
            for (int i = 0; i < number - 1; i++) {
                graphFragmented(canvasFragmented[i], i);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * ＭＡＰのフラグメント発生率を表示する
     */
    private static void graphFragmented(Canvas canvas, int index) throws Exception {

        // Static like the usage-bar painter, so it reads fragmentation text from the shared
        // mapSize holder.
        GC gc;
        final int BAR_WIDTH = 150;
        final int BAR_HEIGHT = 12;
        String fragmented;
        int filledWidth;
        try {
            gc = new GC(canvas);
            // 緑色
            Color green = new Color(null, 0, 240, 0);
            gc.setBackground(green);
            // Fills the full bar green first, as in the usage graph.
            gc.fillRectangle(0, 0, BAR_WIDTH, BAR_HEIGHT);
            // 赤色
            Color red = new Color(null, 250, 0, 0);
            gc.setBackground(red);
            fragmented = mapSize.getFragmented(index);
            // Percent-Fragmented 12.8 gives 150 * 0.128 = 19.2, truncated to 19 red pixels. Text
            // that is not a number throws NumberFormatException, which the paint listener prints.
            filledWidth = (int) (BAR_WIDTH * (Double.parseDouble(fragmented) / 100.0));
            gc.fillRectangle(0, 0, filledWidth, BAR_HEIGHT);
            // 黒色
            Color black = new Color(null, 0, 0, 0);
            gc.setBackground(black);
            gc.dispose();
            green.dispose();
            red.dispose();
            black.dispose();
            // テキストの描画
            gc = new GC(canvas);
            // The label, such as 12.8%, starts one pixel to the right of the 150-pixel bar.
            gc.drawText(fragmented.concat("%"), BAR_WIDTH + 1, 0);
            gc.dispose();
        } catch (Exception e) {
            throw e;
        }
    }
}
