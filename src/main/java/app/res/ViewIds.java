package app.res;

/**
 * Every id here shares the 0x7f09 high half with ExtraIds.extraA, so values must stay distinct
 * across both classes. Fields are not final: reassigning one changes what every later findViewById
 * call receives. Name order does not follow value order, so adjacent names need not have adjacent
 * ids.
 */
public abstract class ViewIds {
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
	 * EditableItemAdapter casts the view found by this id to TextView and writes the row number
	 * into it.
	 */
	public static int viewK1 = 0x7f09015f;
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
	public static int viewLowerA = 0x7f090002;
	/**
	 * EditableItemAdapter casts this to EditText; it is visible only when the adapter is not
	 * read-only.
	 */
	public static int viewLowerA0 = 0x7f090093;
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
	 * EditableItemAdapter casts this to Spinner; its selected index becomes the Cell type.
	 */
	public static int viewLowerK1 = 0x7f090121;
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
	 * Down button in EditableItemAdapter rows; it is looked up only when editable and is hidden on
	 * the last row.
	 */
	public static int viewLowerO0 = 0x7f0900bb;
	public static int viewLowerO1 = 0x7f090125;
	public static int viewLowerP = 0x7f09005a;
	public static int viewLowerP0 = 0x7f0900bc;
	public static int viewLowerP1 = 0x7f090126;
	public static int viewLowerQ = 0x7f09005b;
	/**
	 * Up button in EditableItemAdapter rows; it is looked up only when editable and is hidden on
	 * the first row.
	 */
	public static int viewLowerQ0 = 0x7f0900bd;
	public static int viewLowerQ1 = 0x7f090144;
	public static int viewLowerR = 0x7f09005c;
	public static int viewLowerR0 = 0x7f0900be;
	public static int viewLowerR1 = 0x7f090146;
	public static int viewLowerS = 0x7f09005d;
	public static int viewLowerS0 = 0x7f0900c0;
	public static int viewLowerS1 = 0x7f090147;
	public static int viewLowerT = 0x7f09005e;
	/**
	 * Delete button in EditableItemAdapter rows; it is looked up only when the adapter is
	 * editable.
	 */
	public static int viewLowerT0 = 0x7f0900c1;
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
}
