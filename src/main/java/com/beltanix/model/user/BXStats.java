/*
 * Holds the user's lifetime savings as a read-only double; serialVersionUID is fixed because Java
 * serialization rejects stored instances whose stored id differs.
 */
package com.beltanix.model.user;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public final class BXStats implements Serializable {

	private static final long serialVersionUID = -7726738954768964733L;


	private double lifetimeSavings;

	public double getLifetimeSavings()
	{
		return lifetimeSavings;
	}
}
