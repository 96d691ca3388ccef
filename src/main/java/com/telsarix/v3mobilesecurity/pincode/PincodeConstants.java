package com.telsarix.v3mobilesecurity.pincode;

/**
 * Holds two string tag constants used by the pincode feature.
 */
public class PincodeConstants {

	public static final String SUBSETTING_TAG = "pcssubsetting";

	public static final String FP_TAG = "SODA_FP";
}
