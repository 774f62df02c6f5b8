package app.res;

public abstract class ArrayIds {
	/**
	 * fieldTypes feeds the EditableItemAdapter spinner; its order fixes what each Cell type means.
	 */
	public static int arrayA = 0x7f030000;
	public static int exportHeaders = 0x7f030001;
	public static int arrayC = 0x7f030002;
	public static int fieldTypes = 0x7f030003;
	public static int arrayBarcodeFormats = app.R.array.barcode_formats;
	public static int exportExtensions = app.R.array.export_extensions;
}
