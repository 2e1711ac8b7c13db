package com.elverel.health.performancecounter;

/// <summary>
/// Specifies how to interpret the value returned by a performance counter.
/// </summary>
public enum ValueSemantics {
	/// <summary>
	/// The value is constant.
	/// </summary>
	CONSTANT,

	/// <summary>
	/// The value is free running (such as a percentage metric which may go up and down).
	/// </summary>
	FREE_RUNNING,

	/// <summary>
	/// The value is a monotonically increasing counter.
	/// </summary>
	MONOTONICALLY_INCREASING,

	/// <summary>
	/// The value is an average taken over a period of time.
	/// </summary>
	AVERAGE,

	/// <summary>
	/// The value is a percent.
	/// </summary>
	PERCENT
}
