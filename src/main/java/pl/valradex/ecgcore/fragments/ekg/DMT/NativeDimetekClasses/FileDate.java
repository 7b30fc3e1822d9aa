/*
 * Serializable holder of public fields: two name strings, the isDowload flag, date and time parts
 * kept as strings, and an ECGInfo.
 */
package pl.valradex.ecgcore.fragments.ekg.DMT.NativeDimetekClasses;

import java.io.Serializable;

import pl.valradex.ecgcore.ekgdataprocessing.ECGInfo;

public class FileDate implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String fileName;
	public boolean isDowload;
	public String month;
	public String time;
	public String day;
	public String year;
	/**
	 * Serializing an instance with a non-null ecgInfo requires ECGInfo to be Serializable as well.
	 */
	public ECGInfo ecgInfo;
}
