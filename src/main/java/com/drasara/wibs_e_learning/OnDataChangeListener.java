/*
 * Callback contract for reporting position, progress and URL changes to a listener.
 */
package com.drasara.wibs_e_learning;

public interface OnDataChangeListener  {
	public void onDataChanged_POS(int pos, int flag);
	public void onDataChanged_POSextra(int pos, int flag,int pre_progress, int new_progress);
	public void onDataChanged_URL(String url);
}
