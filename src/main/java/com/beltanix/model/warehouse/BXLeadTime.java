package com.beltanix.model.warehouse;

import java.io.Serializable;

/**
 * How many hours a warehouse needs before it can ship, for one kind of shipping. Has no getters:
 * the warehouse only carries the list.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class BXLeadTime implements Serializable
{
    private static final long serialVersionUID = -8812190354372095346L;

    private int speedType;

    private int hours;
}
