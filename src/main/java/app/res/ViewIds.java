/*
 * Maps names to the view ids that code passes to findViewById, in two groups: fields set from
 * literal numbers and fields set from the generated app.R.id class. The class is abstract and has
 * only static fields, so it can't be instantiated and is used purely as a holder. The six item
 * fields are the ones EditableItemAdapter uses to find each part of an editable row, and the view
 * types it casts them to must match the editableItem layout.
 */
package app.res;

public abstract class ViewIds {
	/**
	 * Each field is static and not final, so any code can reassign it, and readers see the value
	 * current at the time of the read. Fields set from literals keep their numbers when resources
	 * change, unlike the app.R.id fields further down.
	 */
	public static int viewA = 0x7f090066;
	public static int viewA0 = 0x7f0900ce;
	public static int viewA1 = 0x7f090154;
	public static int viewB = 0x7f090068;
	public static int viewB0 = 0x7f0900d0;
	public static int viewB1 = 0x7f090155;
	public static int viewC = 0x7f090069;
	public static int viewC0 = 0x7f0900d1;
	public static int viewC1 = 0x7f090156;
	public static int viewD = 0x7f09006a;
	public static int viewD0 = 0x7f0900d2;
	public static int viewD1 = 0x7f090157;
	public static int viewE = 0x7f09006b;
	public static int viewE0 = 0x7f0900d3;
	public static int viewE1 = 0x7f090159;
	public static int viewF = 0x7f09006c;
	public static int viewF0 = 0x7f0900d4;
	public static int viewF1 = 0x7f09015a;
	public static int viewG = 0x7f09006d;
	public static int viewG0 = 0x7f0900d5;
	public static int viewG1 = 0x7f09015b;
	public static int viewH = 0x7f09006e;
	public static int viewH0 = 0x7f0900d6;
	public static int viewH1 = 0x7f09015c;
	public static int viewI = 0x7f09006f;
	public static int viewI0 = 0x7f0900d7;
	public static int viewI1 = 0x7f09015d;
	public static int viewJ = 0x7f090070;
	public static int viewJ0 = 0x7f0900d8;
	public static int viewJ1 = 0x7f09015e;
	public static int viewK = 0x7f090075;
	public static int viewK0 = 0x7f0900d9;
	/**
	 * EditableItemAdapter casts the view with this id to TextView and writes the 1-based row
	 * number into it, so in editableItem it must be a TextView.
	 */
	public static int itemNumber = 0x7f09015f;
	public static int viewL = 0x7f090076;
	public static int viewL0 = 0x7f0900da;
	public static int viewL1 = 0x7f090160;
	public static int viewM = 0x7f090077;
	public static int viewM0 = 0x7f0900db;
	public static int viewM1 = 0x7f090161;
	public static int viewN = 0x7f090078;
	public static int viewN0 = 0x7f0900dc;
	public static int viewN1 = 0x7f090165;
	public static int viewO = 0x7f090079;
	public static int viewO0 = 0x7f0900dd;
	public static int viewO1 = 0x7f090166;
	public static int viewP = 0x7f09007a;
	public static int viewP0 = 0x7f0900de;
	public static int viewP1 = 0x7f090167;
	public static int viewQ = 0x7f09007b;
	public static int viewQ0 = 0x7f0900e0;
	public static int viewQ1 = 0x7f090168;
	public static int viewR = 0x7f09007c;
	public static int viewR0 = 0x7f0900e3;
	public static int viewR1 = 0x7f09016b;
	public static int viewS = 0x7f09007d;
	public static int viewS0 = 0x7f0900e5;
	public static int viewS1 = 0x7f090175;
	public static int viewT = 0x7f09007e;
	public static int viewT0 = 0x7f0900e6;
	public static int viewU = 0x7f09007f;
	public static int viewU0 = 0x7f0900e7;
	public static int viewV = 0x7f090080;
	public static int viewV0 = 0x7f0900e8;
	public static int viewW = 0x7f090081;
	public static int viewW0 = 0x7f0900ed;
	public static int viewX = 0x7f09008e;
	public static int viewX0 = 0x7f0900f5;
	public static int viewY = 0x7f090091;
	public static int viewY0 = 0x7f0900f6;
	public static int viewZ = 0x7f090092;
	public static int viewZ0 = 0x7f0900f7;
	/**
	 * Declaration order doesn't follow numeric order, and item fields sit among the others, so
	 * code should find ids by field name and never by position in this list.
	 */
	public static int viewLowerA = 0x7f090002;
	/**
	 * Cast to EditText by EditableItemAdapter; it is hidden in read-only mode, and otherwise a
	 * text watcher copies every edit into the row's Cell name.
	 */
	public static int itemName = 0x7f090093;
	public static int viewLowerA1 = 0x7f0900fc;
	public static int viewLowerB = 0x7f090004;
	public static int viewLowerB0 = 0x7f090094;
	public static int viewLowerB1 = 0x7f0900fd;
	public static int viewLowerC = 0x7f09000a;
	public static int viewLowerC0 = 0x7f090096;
	public static int viewLowerC1 = 0x7f0900fe;
	public static int viewLowerD = 0x7f09002f;
	public static int viewLowerD0 = 0x7f090097;
	public static int viewLowerD1 = 0x7f0900ff;
	public static int viewLowerE = 0x7f090037;
	public static int viewLowerE0 = 0x7f090098;
	public static int viewLowerE1 = 0x7f090100;
	public static int viewLowerF = 0x7f09003b;
	public static int viewLowerF0 = 0x7f090099;
	public static int viewLowerF1 = 0x7f090101;
	public static int viewLowerG = 0x7f09003c;
	public static int viewLowerG0 = 0x7f09009a;
	public static int viewLowerG1 = 0x7f090102;
	public static int viewLowerH = 0x7f090044;
	public static int viewLowerH0 = 0x7f09009b;
	public static int viewLowerH1 = 0x7f090103;
	public static int viewLowerI = 0x7f090045;
	public static int viewLowerI0 = 0x7f09009c;
	public static int viewLowerI1 = 0x7f090104;
	public static int viewLowerJ = 0x7f090046;
	public static int viewLowerJ0 = 0x7f09009d;
	public static int viewLowerJ1 = 0x7f090105;
	public static int viewLowerK = 0x7f090047;
	public static int viewLowerK0 = 0x7f09009e;
	/**
	 * Cast to Spinner by EditableItemAdapter; the index chosen in it is stored as the Cell type,
	 * and the Cell type is used to set its selection.
	 */
	public static int itemType = 0x7f090121;
	public static int viewLowerL = 0x7f090056;
	public static int viewLowerL0 = 0x7f09009f;
	public static int viewLowerL1 = 0x7f090122;
	public static int viewLowerM = 0x7f090057;
	public static int viewLowerM0 = 0x7f0900a5;
	public static int viewLowerM1 = 0x7f090123;
	public static int viewLowerN = 0x7f090058;
	public static int viewLowerN0 = 0x7f0900ae;
	public static int viewLowerN1 = 0x7f090124;
	public static int viewLowerO = 0x7f090059;
	/**
	 * Cast to ImageView and looked up only when the adapter is editable; it swaps the row with the
	 * one below and is hidden on the last row.
	 */
	public static int itemDown = 0x7f0900bb;
	public static int viewLowerO1 = 0x7f090125;
	public static int viewLowerP = 0x7f09005a;
	public static int viewLowerP0 = 0x7f0900bc;
	public static int viewLowerP1 = 0x7f090126;
	public static int viewLowerQ = 0x7f09005b;
	/**
	 * Cast to ImageView and looked up only when editable; it swaps the row with the one above and
	 * is hidden on row 0.
	 */
	public static int itemUp = 0x7f0900bd;
	public static int viewLowerQ1 = 0x7f090144;
	public static int viewLowerR = 0x7f09005c;
	public static int viewLowerR0 = 0x7f0900be;
	public static int viewLowerR1 = 0x7f090146;
	public static int viewLowerS = 0x7f09005d;
	public static int viewLowerS0 = 0x7f0900c0;
	public static int viewLowerS1 = 0x7f090147;
	public static int viewLowerT = 0x7f09005e;
	/**
	 * Cast to ImageView and looked up only when editable; a click hides the cell's type in
	 * ScanningHistoryDatabase and then removes the row.
	 */
	public static int itemDelete = 0x7f0900c1;
	public static int viewLowerT1 = 0x7f090149;
	public static int viewLowerU = 0x7f090060;
	public static int viewLowerU0 = 0x7f0900c2;
	public static int viewLowerU1 = 0x7f09014a;
	public static int viewLowerV = 0x7f090061;
	public static int viewLowerV0 = 0x7f0900c3;
	public static int viewLowerV1 = 0x7f09014b;
	public static int viewLowerW = 0x7f090062;
	public static int viewLowerW0 = 0x7f0900c4;
	public static int viewLowerW1 = 0x7f09014c;
	public static int viewLowerX = 0x7f090063;
	public static int viewLowerX0 = 0x7f0900c5;
	public static int viewLowerX1 = 0x7f09014d;
	public static int viewLowerY = 0x7f090064;
	public static int viewLowerY0 = 0x7f0900c6;
	public static int viewLowerY1 = 0x7f090152;
	public static int viewLowerZ = 0x7f090065;
	public static int viewLowerZ0 = 0x7f0900c7;
	public static int viewLowerZ1 = 0x7f090153;
	/**
	 * From here on, each value is read from app.R.id when this class is initialised, so these ids
	 * follow the generated resource table.
	 */
	public static int actionContinueFile = app.R.id.action_continue_file;
	public static int actionExportDialog = app.R.id.action_export_dialog;
	public static int actionSaveToFolder = app.R.id.action_save_to_folder;
	public static int actionSendEmail = app.R.id.action_send_email;
	public static int addTypeLayout = app.R.id.add_type_layout;
	public static int autoScan = app.R.id.auto_scan;
	public static int barcodeText = app.R.id.barcode_text;
	public static int browserCancel = app.R.id.browser_cancel;
	public static int browserFileList = app.R.id.browser_file_list;
	public static int browserFileName = app.R.id.browser_file_name;
	public static int browserFilter = app.R.id.browser_filter;
	public static int browserNewFolder = app.R.id.browser_new_folder;
	public static int browserPath = app.R.id.browser_path;
	public static int browserSave = app.R.id.browser_save;
	public static int buttonBack = app.R.id.button_back;
	public static int buttonCancelSend = app.R.id.button_cancel_send;
	public static int buttonNo = app.R.id.button_no;
	public static int buttonSave = app.R.id.button_save;
	public static int buttonScan = app.R.id.button_scan;
	public static int buttonSend = app.R.id.button_send;
	public static int buttonYes = app.R.id.button_yes;
	public static int cellImage = app.R.id.cell_image;
	public static int cellLabel = app.R.id.cell_label;
	public static int cellText = app.R.id.cell_text;
	public static int checkBox = app.R.id.check_box;
	public static int codeInput = app.R.id.code_input;
	public static int codeLabel = app.R.id.code_label;
	public static int codeLayout = app.R.id.code_layout;
	public static int customTypeContainer = app.R.id.custom_type_container;
	public static int dateLabel = app.R.id.date_label;
	public static int dateLayout = app.R.id.date_layout;
	public static int daySpinner = app.R.id.day_spinner;
	public static int decimalLabel = app.R.id.decimal_label;
	public static int decimalText = app.R.id.decimal_text;
	public static int detailsContainer = app.R.id.details_container;
	public static int dialogMessage = app.R.id.dialog_message;
	public static int emailInput = app.R.id.email_input;
	public static int emptyText = app.R.id.empty_text;
	public static int exportCsv = app.R.id.export_csv;
	public static int exportJson = app.R.id.export_json;
	public static int exportProgress = app.R.id.export_progress;
	public static int exportText = app.R.id.export_text;
	public static int fieldsLayout = app.R.id.fields_layout;
	public static int fileActionsButton = app.R.id.file_actions_button;
	public static int fileList = app.R.id.file_list;
	public static int fileName = app.R.id.file_name;
	public static int fileNameText = app.R.id.file_name_text;
	public static int fileSelectIcon = app.R.id.file_select_icon;
	public static int flash = app.R.id.flash;
	public static int fragment_container = app.R.id.fragment_container;
	public static int groupOpenButton = app.R.id.group_open_button;
	public static int groupRow = app.R.id.group_row;
	public static int groupSelectButton = app.R.id.group_select_button;
	public static int history = app.R.id.history;
	public static int historyEmpty = app.R.id.history_empty;
	public static int historyList = app.R.id.history_list;
	public static int historyProgress = app.R.id.history_progress;
	public static int hourInput = app.R.id.hour_input;
	public static int itemRow = app.R.id.item_row;
	public static int measurementBarcode = app.R.id.measurement_barcode;
	public static int measurementCancel = app.R.id.measurement_cancel;
	public static int measurementConfirm = app.R.id.measurement_confirm;
	public static int measurementLength = app.R.id.measurement_length;
	public static int measurementWidth = app.R.id.measurement_width;
	public static int menuAlt = app.R.id.menu_alt;
	public static int menuBanner = app.R.id.menu_banner;
	public static int menuCalibrate = app.R.id.menu_calibrate;
	public static int menuExport = app.R.id.menu_export;
	public static int menuHelp = app.R.id.menu_help;
	public static int menuHistory = app.R.id.menu_history;
	public static int menuNewScan = app.R.id.menu_new_scan;
	public static int menuOpenFile = app.R.id.menu_open_file;
	public static int menuSettings = app.R.id.menu_settings;
	public static int menuShare = app.R.id.menu_share;
	public static int menuSingle = app.R.id.menu_single;
	public static int minuteInput = app.R.id.minute_input;
	public static int monthSpinner = app.R.id.month_spinner;
	public static int nameText = app.R.id.name_text;
	public static int newFileCancel = app.R.id.new_file_cancel;
	public static int newFileConfirm = app.R.id.new_file_confirm;
	public static int newFileName = app.R.id.new_file_name;
	public static int numberInput = app.R.id.number_input;
	public static int numberLabel = app.R.id.number_label;
	public static int numberRow = app.R.id.number_row;
	public static int numberText = app.R.id.number_text;
	public static int openButton = app.R.id.open_button;
	public static int orientation = app.R.id.orientation;
	public static int photoButton = app.R.id.photo_button;
	public static int photoLabel = app.R.id.photo_label;
	public static int photoLayout = app.R.id.photo_layout;
	public static int photoView = app.R.id.photo_view;
	public static int progressBar = app.R.id.progress_bar;
	public static int rowDivider = app.R.id.row_divider;
	public static int rowSelectButton = app.R.id.row_select_button;
	public static int scanButton = app.R.id.scan_button;
	public static int selectButton = app.R.id.select_button;
	public static int serialLabel = app.R.id.serial_label;
	public static int serialText = app.R.id.serial_text;
	public static int subjectInput = app.R.id.subject_input;
	public static int textInput = app.R.id.text_input;
	public static int textLabel = app.R.id.text_label;
	public static int textRow = app.R.id.text_row;
	public static int timeLabel = app.R.id.time_label;
	public static int timeLayout = app.R.id.time_layout;
	public static int toolbar = app.R.id.toolbar;
	public static int typesList = app.R.id.types_list;
	public static int valueInput = app.R.id.value_input;
	public static int viewCancel = app.R.id.view_cancel;
	public static int viewCode = app.R.id.view_code;
	public static int viewCode128 = app.R.id.view_code_128;
	public static int viewCode39 = app.R.id.view_code_39;
	public static int viewCode93 = app.R.id.view_code_93;
	public static int viewDataMatrix = app.R.id.view_data_matrix;
	public static int viewDelay = app.R.id.view_delay;
	public static int viewEan13 = app.R.id.view_ean_13;
	public static int viewEan8 = app.R.id.view_ean_8;
	public static int viewHelp = app.R.id.view_help;
	public static int viewItf = app.R.id.view_itf;
	public static int viewLeftPanel = app.R.id.view_left_panel;
	public static int viewMinus = app.R.id.view_minus;
	public static int viewMode0 = app.R.id.view_mode_0;
	public static int viewMode1 = app.R.id.view_mode_1;
	public static int viewMode2 = app.R.id.view_mode_2;
	public static int viewMode3 = app.R.id.view_mode_3;
	public static int viewMode4 = app.R.id.view_mode_4;
	public static int viewModeGroup = app.R.id.view_mode_group;
	public static int viewModePanel = app.R.id.view_mode_panel;
	public static int viewOk = app.R.id.view_ok;
	public static int viewPdf417 = app.R.id.view_pdf_417;
	public static int viewPlus = app.R.id.view_plus;
	public static int viewProSection = app.R.id.view_pro_section;
	public static int viewPromoClose = app.R.id.view_promo_close;
	public static int viewPromoMessage = app.R.id.view_promo_message;
	public static int viewPromoTitle = app.R.id.view_promo_title;
	public static int viewQrCode = app.R.id.view_qr_code;
	public static int viewReset = app.R.id.view_reset;
	public static int viewRightPanel = app.R.id.view_right_panel;
	public static int viewSaveCheck = app.R.id.view_save_check;
	public static int viewSettings = app.R.id.view_settings;
	public static int viewSpinner = app.R.id.view_spinner;
	public static int viewSpinnerLayout = app.R.id.view_spinner_layout;
	public static int viewSupportWeb = app.R.id.view_support_web;
	public static int viewUpcA = app.R.id.view_upc_a;
	public static int viewUpcE = app.R.id.view_upc_e;
	public static int yearSpinner = app.R.id.year_spinner;
}
