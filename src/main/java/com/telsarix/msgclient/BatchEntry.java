/*
 * Tracks one submitted message within a batch request: where its result goes, and the per-item
 * categories and scores that are filled in from the response.
 */
package com.telsarix.msgclient;

import java.util.ArrayList;

/**
 * The Class BatchEntry.
 */
class BatchEntry
{
	final MsgAnalyzer analyzer;

	public int index;
	public int resultType;
	public ArrayList<Integer> categories;
	public ArrayList<Integer> scores;

	public BatchEntry(MsgAnalyzer _analyzer, int index, ArrayList errors, ArrayList scores)
	{
		this.analyzer = _analyzer;
		// Starts at 2 (unflagged) and becomes 1 once any of its chunks carries flag digit 1.
		this.resultType = 2;
		this.index = index;
		this.categories = errors;
		this.scores = scores;
	}
}
