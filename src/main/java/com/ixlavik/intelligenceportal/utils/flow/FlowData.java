/*
 * Holds the step labels and the current step, counted from 1, that FlowAdapter renders.
 */
package com.ixlavik.intelligenceportal.utils.flow;

final class FlowData {

	String[] labels;
	int currentStep;
	private int columns = 3;

	public FlowData(final int step, final String[] labels) {
		this.currentStep = step;
		this.labels = labels;
	}
}
