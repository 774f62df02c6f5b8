package app.res;

/**
 * The textLower series runs from 0x7f0e002c to 0x7f0e0078, all below textA at 0x7f0e0079, while
 * textLowerA0 at 0x7f0e00b7 is the largest. Ids also skip values, e.g. textA 0x7f0e0079 then textB
 * 0x7f0e007b. Do not compute one id from another by offset.
 */
public abstract class TextIds {
	public static int textA = 0x7f0e0079;
	public static int textB = 0x7f0e007b;
	public static int textC = 0x7f0e0080;
	public static int textD = 0x7f0e0082;
	public static int textE = 0x7f0e0083;
	public static int textF = 0x7f0e0089;
	public static int textG = 0x7f0e008d;
	public static int textH = 0x7f0e008f;
	public static int textI = 0x7f0e0090;
	public static int textJ = 0x7f0e0092;
	public static int textK = 0x7f0e0093;
	public static int textL = 0x7f0e0095;
	public static int textM = 0x7f0e0096;
	public static int textN = 0x7f0e0099;
	public static int textO = 0x7f0e009a;
	public static int textP = 0x7f0e009e;
	public static int textQ = 0x7f0e009f;
	public static int textR = 0x7f0e00a1;
	public static int textS = 0x7f0e00a8;
	public static int textT = 0x7f0e00a9;
	public static int textU = 0x7f0e00ac;
	public static int textV = 0x7f0e00ad;
	public static int textW = 0x7f0e00ae;
	public static int textX = 0x7f0e00b4;
	public static int textY = 0x7f0e00b5;
	public static int textZ = 0x7f0e00b6;
	public static int textLowerA = 0x7f0e002c;
	public static int textLowerA0 = 0x7f0e00b7;
	public static int textLowerB = 0x7f0e002f;
	public static int textLowerC = 0x7f0e0030;
	public static int textLowerD = 0x7f0e0032;
	public static int textLowerE = 0x7f0e0033;
	public static int textLowerF = 0x7f0e0037;
	public static int textLowerG = 0x7f0e003d;
	public static int textLowerH = 0x7f0e003e;
	public static int textLowerI = 0x7f0e003f;
	public static int textLowerJ = 0x7f0e0043;
	public static int textLowerK = 0x7f0e0059;
	public static int textLowerL = 0x7f0e005b;
	public static int textLowerM = 0x7f0e005c;
	public static int textLowerN = 0x7f0e005d;
	public static int textLowerO = 0x7f0e005f;
	public static int textLowerP = 0x7f0e0061;
	public static int textLowerQ = 0x7f0e0063;
	public static int textLowerR = 0x7f0e0065;
	public static int textLowerS = 0x7f0e0066;
	public static int textLowerT = 0x7f0e006f;
	public static int textLowerU = 0x7f0e0070;
	public static int textLowerV = 0x7f0e0071;
	public static int textLowerW = 0x7f0e0072;
	public static int textLowerX = 0x7f0e0074;
	public static int textLowerY = 0x7f0e0075;
	public static int textLowerZ = 0x7f0e0078;
}
