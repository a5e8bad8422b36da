/*
 * Callback contract for reporting button positions, button ids with tooltip and mode, progress
 * values and URLs.
 */
package com.drasara.wibs_e_learning;

public interface OnDataChangeListenerNew {

	public void onDataChanged_POS(int btn_position, int TabOrder);
	public void onDataChanged_ID(int btn_ID, String toolTip, int flag_mode);
	public void onDataChanged_POSextra(int mode, int id, int posn, int progress);
	public void onDataChanged_URL(String url);
}
