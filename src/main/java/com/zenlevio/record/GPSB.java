/*
 * Plain holder of an id and seven text fields.
 */
package com.zenlevio.record;

public class GPSB{
	String id;
	String Gtxt;
	String Ptxt;
	String Stxt;
	String Btxt;

	String Domicle;
	String Occapetion;
	String Travel;
}
