/*
 * Holds layout resource ids in two groups: fixed literal numbers and values read from the
 * generated app.R.layout class. The class is abstract and has only static fields, so it is used
 * purely by field name. The fields are not final, so any code can reassign them, and readers see
 * whatever value is current at the time of the read.
 */
package app.res;

public abstract class LayoutIds {
	/**
	 * EditableItemAdapter inflates editableItem for every row, so it must hold the label, spinner,
	 * edit text and up, down and delete views, or a cast or click binding fails.
	 */
	public static int editableItem = 0x7f0b001c;
	/**
	 * Literal numbers like these stay the same when the resources change, so any layout they name
	 * must keep the id each number gives it.
	 */
	public static int layoutB = 0x7f0b001d;
	public static int layoutC = 0x7f0b001e;
	public static int layoutD = 0x7f0b0020;
	public static int layoutE = 0x7f0b0021;
	public static int layoutF = 0x7f0b0022;
	public static int layoutG = 0x7f0b0023;
	public static int layoutH = 0x7f0b0024;
	public static int layoutI = 0x7f0b0026;
	public static int layoutJ = 0x7f0b0027;
	public static int layoutK = 0x7f0b0028;
	public static int layoutL = 0x7f0b0029;
	public static int layoutM = 0x7f0b002a;
	public static int layoutN = 0x7f0b002b;
	public static int layoutO = 0x7f0b002c;
	public static int layoutP = 0x7f0b002d;
	public static int layoutQ = 0x7f0b0034;
	public static int layoutR = 0x7f0b0035;
	public static int layoutS = 0x7f0b0036;
	public static int layoutT = 0x7f0b0037;
	public static int layoutU = 0x7f0b003b;
	public static int layoutV = 0x7f0b003c;
	public static int layoutW = 0x7f0b003f;
	/**
	 * From here on, each value is read from app.R.layout when this class is initialised, so these
	 * ids follow the generated resource table.
	 */
	public static int activityHistoryDetails = app.R.layout.activity_history_details;
	public static int codeItem = app.R.layout.code_item;
	public static int customTypeFragment = app.R.layout.custom_type_fragment;
	public static int customTypeRow = app.R.layout.custom_type_row;
	public static int dialogExport = app.R.layout.dialog_export;
	public static int dialogFileBrowser = app.R.layout.dialog_file_browser;
	public static int dialogMeasurement = app.R.layout.dialog_measurement;
	public static int dialogNewFile = app.R.layout.dialog_new_file;
	public static int exportEmailDialog = app.R.layout.export_email_dialog;
	public static int fileActionDialog = app.R.layout.file_action_dialog;
	public static int fileItem = app.R.layout.file_item;
	public static int fragmentFileList = app.R.layout.fragment_file_list;
	public static int fragmentHistoryDetails = app.R.layout.fragment_history_details;
	public static int fragmentMainMenu = app.R.layout.fragment_main_menu;
	public static int layoutPromo = app.R.layout.promo;
	public static int layoutSettings = app.R.layout.settings;
	public static int layoutSupportInfo = app.R.layout.support_info;
	public static int layoutUnlockDialog = app.R.layout.unlock_dialog;
	public static int main = app.R.layout.main;
	public static int typesListFooter = app.R.layout.types_list_footer;
	public static int typesListFragment = app.R.layout.types_list_fragment;
	public static int valueInputDialog = app.R.layout.value_input_dialog;
}
