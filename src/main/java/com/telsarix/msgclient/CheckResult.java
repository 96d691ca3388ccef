/*
 * Holds the outcome of one check: a list of category ids, a parallel list of scores, a flagged
 * bit, and a status that is 0 when the server answered and otherwise carries an error code.
 */
package com.telsarix.msgclient;

import java.util.ArrayList;

public class CheckResult
{
	private boolean flaggedState;
	private ArrayList<Integer> ids;
	private int status;

	private ArrayList<Integer> codes;

	public CheckResult()
	{
		// A result with no data: the single id 100, no codes, unflagged and status 0.
		// MsgAnalyzer.collectBatch uses it for messages that have no items.
		ArrayList<Integer> newErrorList = new ArrayList<Integer>();
		newErrorList.add(100);

		setIds(newErrorList);
		setCodes(null);
		setFlagged(false);
		setStatus(0);
	}

	public CheckResult(ArrayList<Integer> errors, ArrayList<Integer> scores, int resultType, int status)
	{
		this.setIds(errors);
		this.setCodes(scores);
		// Only resultType 1 counts as flagged; MsgAnalyzer passes 2 for unflagged results.
		this.setFlagged(resultType == 1);
		this.setStatus(status);
	}

	public ArrayList<Integer> getIds()
	{
		return ids;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setIds(ArrayList<Integer> ids)
	{
		this.ids = ids;
	}

	public void setFlagged(boolean flagged)
	{
		this.flaggedState = flagged;
	}

	public ArrayList<Integer> getCodes()
	{
		return codes;
	}

	public void setCodes(ArrayList<Integer> scores)
	{
		this.codes = scores;
	}

	public boolean isFlagged()
	{
		return flaggedState;
	}

	public int getStatus()
	{
		return status;
	}
}
