/*
 * Request body for a new shared cart holding a name, an actor name and a description. There are no
 * setters, so the values are fixed at construction, and the no-argument form leaves all three
 * null.
 */
package com.beltanix.network.request.type;

public final class BXCartSharedNewRequestType
{
    private String name;
    private String actorName;
    private String description;

    public BXCartSharedNewRequestType()
    {
    }

    public BXCartSharedNewRequestType( String name, String actorName, String description )
    {
        this.name = name;
        this.actorName = actorName;
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public String getActorName()
    {
        return actorName;
    }

    public String getDescription()
    {
        return description;
    }
}
